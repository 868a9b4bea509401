/*
 * Lets the user choose a pet type one level at a time from the local type table. The "id" extra
 * names the parent whose children are shown, and it is 0 when absent. The children come grouped by
 * key; every group is expanded and kept open, and the side bar jumps to the group for a touched
 * letter. Picking a type with no sub-types sends its title and id to ActAddPet's handler, while a
 * type with sub-types opens a new instance of this screen for it. In both cases this screen
 * finishes.
 */
package com.evdevel.petsay.ui.pet.type;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.evdevel.petsay.R;
import com.evdevel.petsay.adapter.PetPickerAdapter;
import com.evdevel.petsay.db.PetTypeDao;
import com.evdevel.petsay.db.model.EntityPetType;
import com.evdevel.petsay.ui.BaseAct;
import com.evdevel.petsay.ui.pet.ActAddPet;
import com.evdevel.petsay.ui.widget.sidebar.SideBar;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class ActPetCategory extends BaseAct {

	public static String name="";
	
	private SideBar sideBar;
	private TextView dialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getIntent().getExtras();
		// 0 is the parent id used when the screen is started without extras.
		Integer id=0;
		if(bundle!=null){
			 id = bundle.getInt("id",0);
		}
		
		
		View mView = this.getLayoutInflater().inflate(R.layout.picker_addpet, null);
		this.setContentView(mView);
		
		this.initActionbar(mView);
		
		final ExpandableListView elv = (ExpandableListView)mView.findViewById(R.id.list);  
		
		sideBar = (SideBar) mView.findViewById(R.id.sidrbar);  
        dialog = (TextView) mView.findViewById(R.id.dialog);  
        // The side bar shows the letter being touched in this overlay text view.
        sideBar.setTextView(dialog);  
        
        PetTypeDao petTypeDao = new PetTypeDao();
        LinkedHashMap<String, ArrayList<EntityPetType>> petTypes = petTypeDao.getSonOfPid(id);
        
        final PetPickerAdapter petPickerAdapter = new PetPickerAdapter(this, petTypes);  
        elv.setAdapter(petPickerAdapter);  
        
        // Every group is expanded up front, and the group click handler below keeps them from
        // being collapsed.
        int groupCount = petPickerAdapter.getGroupCount();  
        for (int i = 0; i < groupCount; i++) {  
            elv.expandGroup(i);  
        }  
        elv.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {  
            @Override  
            public boolean onGroupClick(ExpandableListView parent, View v,  
                    int groupPosition, long id) {  
                return true; // 我们自己处理点击事件，阻止ExpandableListView处理点击事件  
            }  
        });  
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {  
            @Override
            public void onTouchingLetterChanged(String s) {  
                // getLetterPosition gives -1 when no group matches the letter, and the list then
                // stays where it is.
                int position = petPickerAdapter.getLetterPosition(s);  
                if (-1 != position) {  
                    elv.setSelectedGroup(position);  
                }  
            }  
        });  
        
        // 点击品种处理
        elv.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
				int groupPosition, int childPosition, long id) {
				Intent intent = new Intent();
				EntityPetType entityPet = (EntityPetType) petPickerAdapter.getChild(groupPosition, childPosition);
				
				PetTypeDao petTypeDao = new PetTypeDao();
				// A null map from the DAO marks the chosen type as a leaf; any non-null map means
				// it has sub-types and another picker level is needed.
				LinkedHashMap<String, ArrayList<EntityPetType>> entityPetChild = petTypeDao.getSonOfPid(entityPet.getId());
				if(entityPetChild==null){
					//此品种下没有子品种，那直接发消息传品种给添加宠物页面，并关闭当前页面，不用跳转
					
					Message message =  ActAddPet.handler.obtainMessage();
					// The message goes to ActAddPet's static handler with what 11 and the keys
					// "title" and "pet_type_id"; sendToTarget queues it on that handler's thread.
					message.what = 11;
					Bundle bundle = new Bundle();
					bundle.putString("title", entityPet.getTitle());
					bundle.putInt("pet_type_id", entityPet.getId());
					message.setData(bundle);
					message.sendToTarget();
				}else{
					//有子品种，那跳转吧
					intent = new Intent(ActPetCategory.this,ActPetCategory.class);
					Bundle bundle = new Bundle();
					bundle.putInt("id", entityPet.getId());// 传递当前点中的品种ID
					intent.putExtras(bundle);
					startActivity(intent);
				}
				// Finishing in both branches keeps only the newest picker level open, so backing
				// out of a deeper level does not pass through the earlier ones.
				ActPetCategory.this.finish();
				return true;
			}
		});
	}
	
	/**
	 * Sets up the shared action-bar layout: back closes the picker, the more button is hidden and
	 * the title is set.
	 */
	private void initActionbar(View mView) {

		View back = mView.findViewById(R.id.actionbar_back_group);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ActPetCategory.this.finish();
			}
		});

		View more_btn = mView.findViewById(R.id.actionbar_more);
		more_btn.setVisibility(View.GONE);
		TextView tv_title = (TextView) mView.findViewById(R.id.actionbar_title);
		tv_title.setText("品种选择");
	}
}
