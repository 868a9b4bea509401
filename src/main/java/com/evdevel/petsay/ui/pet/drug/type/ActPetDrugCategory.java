/*
 * Lets the user drill through a hierarchy of drug categories read from the local database. Each
 * instance reads the "id" extra, using 0 when it is absent, and asks PetDrugTypeDao for the
 * children of that id, grouped under string keys. It shows them in an always-expanded
 * ExpandableListView with a letter side bar that jumps to the matching group. Tapping a child
 * looks up that child's own children; if the DAO returns a map, the same activity is opened for
 * the child's id. The current screen finishes in either case, so only the deepest open level stays
 * on the back stack.
 */
package com.evdevel.petsay.ui.pet.drug.type;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.evdevel.petsay.R;
import com.evdevel.petsay.adapter.PetDrugCategoryPickerAdapter;
import com.evdevel.petsay.db.PetDrugTypeDao;
import com.evdevel.petsay.db.model.EntityPetDrugType;
import com.evdevel.petsay.ui.BaseAct;
import com.evdevel.petsay.ui.widget.sidebar.SideBar;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class ActPetDrugCategory extends BaseAct {

    private SideBar sideBar;
    private TextView dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 0 is the starting parent id used when no extra is given; the boxed Integer unboxes when
        // passed to getSonOfPid.
        Integer id = 0 ;

        Bundle bundle = getIntent().getExtras();

        if(bundle != null){
            id = bundle.getInt("id", 0);
        }

        View parent = getLayoutInflater().inflate(R.layout.picker_addpet, null);
        setContentView(parent);
        initActionbar(parent);

        final ExpandableListView elv = (ExpandableListView) parent.findViewById(R.id.list);
        sideBar = (SideBar) parent.findViewById(R.id.sidrbar);
        dialog = (TextView) parent.findViewById(R.id.dialog);
        // The side bar is given the dialog TextView so it has a place to show the letter being
        // touched.
        sideBar.setTextView(dialog);

        // 拿到当前id下的子集,并且生成adapter传入
        final PetDrugCategoryPickerAdapter petDrugCategoryPickerAdapter = new PetDrugCategoryPickerAdapter(this,new PetDrugTypeDao().getSonOfPid(id));

        // 给列表设置adapter
        elv.setAdapter(petDrugCategoryPickerAdapter);
        // Every group is expanded in a loop so that all children are visible at once.
        int groupCount = petDrugCategoryPickerAdapter.getGroupCount();
        // 让所有的都展开
        for (int i = 0; i < groupCount; i++) {
            elv.expandGroup(i);
        }

        // Returning true consumes group clicks, so tapping a header cannot collapse the groups
        // expanded above.
        elv.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // 返回true代表不能再点击
                return true;
            }
        });

        sideBar
                .setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
                    @Override
                    public void onTouchingLetterChanged(String s) {
                        // A result of -1 means no group matches that letter, and the list stays
                        // where it is.
                        int position = petDrugCategoryPickerAdapter.getLetterPosition(s);
                        if (-1 != position) {
                            elv.setSelectedGroup(position);
                        }
                    }
                });

        elv.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, final int childPosition, long id) {

                final Intent intent = new Intent();

                // 获取id下面是否存在子集,没有则不再开启新的activity
                EntityPetDrugType entityPetDrugType = (EntityPetDrugType) petDrugCategoryPickerAdapter.getChild(groupPosition, childPosition);
                LinkedHashMap<String, ArrayList<EntityPetDrugType>> entityPetDrugTypeChild = new PetDrugTypeDao().getSonOfPid(entityPetDrugType.getId());
                // A null map means the child has no children, so no deeper screen opens; any
                // non-null map, even one with no entries, opens another level.
                if(entityPetDrugTypeChild != null){
                    intent.setClass(ActPetDrugCategory.this,ActPetDrugCategory.class);

                    Bundle childBundle = new Bundle();
                    childBundle.putInt("id", entityPetDrugType.getId());
                    intent.putExtras(childBundle);

                    // 启动新的页面
                    startActivity(intent);
                }

                // finish runs whether or not a child screen was started, so picking a child always
                // closes this level.
                finish();

                return true;

            }
        });
    }

    private void initActionbar(View parent) {

        parent.findViewById(R.id.actionbar_back_group).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The more button is hidden; only back and the title remain in the action bar.
        parent.findViewById(R.id.actionbar_more).setVisibility(View.GONE);

        ((TextView) parent.findViewById(R.id.actionbar_title)).setText("药品选择");
    }

}
