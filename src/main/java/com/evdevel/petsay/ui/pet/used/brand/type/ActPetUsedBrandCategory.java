/*
 * Shows the drug-brand type entries whose parent id comes from the "id" extra as a letter-grouped
 * list, with a side letter bar for jumping between groups. Every group is kept expanded. Tapping
 * an entry looks up that entry's own children. When that lookup returns a map, the same screen is
 * opened again for the entry's id, so the tree is walked one level per screen. In every case the
 * current screen then closes.
 */
package com.evdevel.petsay.ui.pet.used.brand.type;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.evdevel.petsay.R;
import com.evdevel.petsay.adapter.PetUsedBrandCategoryPickerAdapter;
import com.evdevel.petsay.db.PetUsedBrandTypeDao;
import com.evdevel.petsay.db.model.EntityPetUsedBrandType;
import com.evdevel.petsay.ui.BaseAct;
import com.evdevel.petsay.ui.widget.sidebar.SideBar;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * 所用药品品牌-二级菜单
 * 
 */
public class ActPetUsedBrandCategory extends BaseAct {
	private SideBar sideBar;
	private TextView dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getIntent().getExtras();
		// Stays 0 when the activity is started without extras, and getInt also falls back to 0
		// when the key is missing, so both paths load the entries whose parent id is 0.
		Integer id = 0;
		if (bundle != null)
			id = bundle.getInt("id", 0);
		View parent = getLayoutInflater().inflate(R.layout.picker_addpet, null);
		setContentView(parent);
		initActionbar(parent);

		final ExpandableListView elv = (ExpandableListView) parent
				.findViewById(R.id.list);
		sideBar = (SideBar) parent.findViewById(R.id.sidrbar);
		dialog = (TextView) parent.findViewById(R.id.dialog);
		sideBar.setTextView(dialog);

		final PetUsedBrandCategoryPickerAdapter petUsedBrandCategoryPickerAdapter = new PetUsedBrandCategoryPickerAdapter(
				this, new PetUsedBrandTypeDao().getSonOfPid(id));
		elv.setAdapter(petUsedBrandCategoryPickerAdapter);
		// Every group is expanded as soon as the adapter is set; together with the group-click
		// handler below, which consumes clicks, the list can never collapse.
		int groupCount = petUsedBrandCategoryPickerAdapter.getGroupCount();
		for (int i = 0; i < groupCount; i++) {
			elv.expandGroup(i);
		}

		elv.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				return true;
			}
		});

		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

			@Override
			public void onTouchingLetterChanged(String s) {
				int position = petUsedBrandCategoryPickerAdapter
						.getLetterPosition(s);
				// getLetterPosition may answer -1; that value is skipped, so touching such a
				// letter leaves the list where it is.
				if (-1 != position) {
					elv.setSelectedGroup(position);
				}
			}
		});

		elv.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				final Intent it = new Intent();
				EntityPetUsedBrandType entityPetUsedBrandType = (EntityPetUsedBrandType) petUsedBrandCategoryPickerAdapter
						.getChild(groupPosition, childPosition);
				// The tapped entry's own children are looked up to decide whether there is another
				// level. Only a null map stops the walk, so an empty map still opens a new screen.
				LinkedHashMap<String, ArrayList<EntityPetUsedBrandType>> entityPetUsedBrandTypeChild = new PetUsedBrandTypeDao()
						.getSonOfPid(entityPetUsedBrandType.getId());
				if (entityPetUsedBrandTypeChild != null) {
					Intent intent = new Intent(ActPetUsedBrandCategory.this,
							ActPetUsedBrandCategory.class);
					Bundle bundle = new Bundle();
					bundle.putInt("id", entityPetUsedBrandType.getId());
					intent.putExtras(bundle);
					startActivity(intent);
				}
				// Runs on both paths, so each level closes once an entry is tapped, and the back
				// stack keeps no earlier levels of this picker.
				finish();
				return true;
			}
		});

	}

	/**
	 * The back button closes this screen, the more button is hidden and the title is set.
	 */
	private void initActionbar(View parent) {
		parent.findViewById(R.id.actionbar_back_group).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
		parent.findViewById(R.id.actionbar_more).setVisibility(View.GONE);
		((TextView) parent.findViewById(R.id.actionbar_title)).setText("药品选择");
	}

}
