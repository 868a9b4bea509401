/*
 * A picker listing the sickness types whose parent is the id given in the launching extras,
 * grouped under keys, with every group expanded and a side letter bar that jumps to a group.
 * Tapping a child looks up that child's own children. If it has any, the same activity is started
 * for the child's id. In every case the current screen then finishes, so each level replaces the
 * one before it.
 */
package com.evdevel.petsay.ui.pet.sickness.type;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.evdevel.petsay.R;
import com.evdevel.petsay.adapter.PetSicknessCategoryPickerAdapter;
import com.evdevel.petsay.db.PetSicknessTypeDao;
import com.evdevel.petsay.db.model.EntityPetSicknessType;
import com.evdevel.petsay.ui.BaseAct;
import com.evdevel.petsay.ui.widget.sidebar.SideBar;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class ActPetSicknessCategory extends BaseAct {
	private SideBar sideBar;
	private TextView dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getIntent().getExtras();
		// Falls back to 0 when there are no extras or no "id" key, and getSonOfPid(0) then
		// supplies the list.
		Integer id = 0;
		if (bundle != null) {
			id = bundle.getInt("id", 0);
		}
		View parent = getLayoutInflater().inflate(R.layout.picker_addpet, null);
		setContentView(parent);
		// 设置顶部导航
		initActionbar(parent);

		final ExpandableListView elv = (ExpandableListView) parent
				.findViewById(R.id.list);
		sideBar = (SideBar) parent.findViewById(R.id.sidrbar);
		dialog = (TextView) parent.findViewById(R.id.dialog);
		sideBar.setTextView(dialog);

		final PetSicknessCategoryPickerAdapter petSicknessPickerAdapter = new PetSicknessCategoryPickerAdapter(
				this, new PetSicknessTypeDao().getSonOfPid(id));
		elv.setAdapter(petSicknessPickerAdapter);
		// 展开所有分组
		final int groupCount = petSicknessPickerAdapter.getGroupCount();
		for (int i = 0; i < groupCount; i++) {
			elv.expandGroup(i);
		}
		// 点击主标题不会展开
		elv.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				// Returning true consumes the group click, so the pre-expanded groups can never be
				// collapsed.
				return true;
			}
		});
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
					@Override
					public void onTouchingLetterChanged(String s) {
						int position = petSicknessPickerAdapter.getLetterPosition(s);
						// -1 from getLetterPosition means there is no group for that letter, and
						// the list is left where it is.
						if (-1 != position) {
							elv.setSelectedGroup(position);
						}
					}
				});

		elv.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                Intent intent = new Intent();
                EntityPetSicknessType entityPetSicknessType = (EntityPetSicknessType) petSicknessPickerAdapter.getChild(groupPosition, childPosition);
                LinkedHashMap<String, ArrayList<EntityPetSicknessType>> entityPetSicknessTypeChild = new PetSicknessTypeDao().getSonOfPid(entityPetSicknessType.getId());
                // A null map is read as "no children": the picker just closes without opening
                // another level.
                if (entityPetSicknessTypeChild != null) {
                    Intent intent2 = new Intent(ActPetSicknessCategory.this,
                            ActPetSicknessCategory.class);
                    Bundle bundle2 = new Bundle();
                    bundle2.putInt("id", entityPetSicknessType.getId());
                    intent2.putExtras(bundle2);
                    startActivity(intent2);
                }
                // Finishing after startActivity keeps only one picker level on the back stack, so
                // Back returns to whatever opened the first picker.
                ActPetSicknessCategory.this.finish();
                return true;
            }
        });
	}

	/**
	 * 设置顶部导航
	 */
	private void initActionbar(View parent) {
		// The back group closes this picker without starting another level.
		parent.findViewById(R.id.actionbar_back_group).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						finish();
					}
				});
		parent.findViewById(R.id.actionbar_more).setVisibility(View.GONE);
		TextView main_title = (TextView) parent
				.findViewById(R.id.actionbar_title);
		main_title.setText("疾病选择");
	}
}
