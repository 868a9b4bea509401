/*
 * Loads every pet type from the local table, flattens them into FileBean records of id, parent id
 * and title, and hands them to SimpleTreeAdapter to show as a tree. Tapping a leaf node shows a
 * toast with its name, id and parent id. The listener ignores taps on other nodes.
 */
package com.evdevel.petsay.ui.pet.type;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.evdevel.petsay.R;
import com.evdevel.petsay.db.PetTypeDao;
import com.evdevel.petsay.db.model.EntityPetType;
import com.evdevel.petsay.ui.BaseAct;
import com.evdevel.petsay.ui.widget.tree.FileBean;
import com.evdevel.petsay.ui.widget.tree.Node;
import com.evdevel.petsay.ui.widget.tree.SimpleTreeAdapter;
import com.evdevel.petsay.ui.widget.tree.TreeListViewAdapter;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class ActPetCategoryTree extends BaseAct
{
	private ListView mTree;  
    private TreeListViewAdapter mAdapter;
    private ProgressBar mProgress;
    
    private List<FileBean> mDatas = new ArrayList<FileBean>(); 
    
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.act_tree);
		// Data is loaded synchronously before the views are set up, so the progress bar is hidden
		// at once and the tree is shown straight away.
		initDatas();
		
		mProgress = (ProgressBar) this.findViewById(R.id.progress);
		mTree = (ListView) this.findViewById(R.id.id_tree);
		mTree.setVisibility(View.VISIBLE);
		mProgress.setVisibility(View.GONE);
		try 
		{
			// The adapter constructor can throw IllegalAccessException; if it does, the trace is
			// printed and the list is left without an adapter.
			mAdapter = new SimpleTreeAdapter<FileBean>(mTree, this, mDatas, 0);
			mAdapter.setOnTreeNodeClickListener(new TreeListViewAdapter.OnTreeNodeClickListener() 
			{
				@Override
				public void onClick(Node node, int position) 
				{
					if (node.isLeaf()) 
					{
						Toast.makeText(ActPetCategoryTree.this.getApplicationContext(), "名称："+node.getName()+"ID："+node.getId()+"父级ID:"+node.getpId(), Toast.LENGTH_SHORT).show();
					}
				}
				
			});
			mTree.setAdapter(mAdapter);
		} 
		catch (IllegalAccessException e) 
		{
			e.printStackTrace();
		}
		
		
		
	}

	/**
	 * A null map from getAll gives size 0 and leaves mDatas empty; otherwise each bucket's entries
	 * are added in key order and then list order.
	 */
	private void initDatas() 
	{  
		PetTypeDao petTypeDao = new PetTypeDao();
        LinkedHashMap<String, ArrayList<EntityPetType>> mData = petTypeDao.getAll();
        
        int size = 0;
        if(mData == null)
        {
        	size = 0;
        }
        else
        {
        	size = mData.size();
        }
        
        String[] keys = new String[size];
        
        for (int i = 0; i < size; i++) 
        {
			mData.keySet().toArray(keys);
			int size_child = mData.get(keys[i]).size();
			for (int j = 0; j < size_child; j++) 
			{
				EntityPetType info = mData.get(keys[i]).get(j);
				// Only the id, parent id and title are carried into the tree records.
				mDatas.add(new FileBean(info.getId(),info.getPid(),info.getTitle()));
			}
		}
    }
}
