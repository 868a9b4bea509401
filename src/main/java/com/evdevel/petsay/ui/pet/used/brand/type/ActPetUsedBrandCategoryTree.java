/*
 * Shows the whole drug-brand type table as a collapsible tree. The DAO returns rows as groups
 * keyed by string; initDatas flattens them into FileBean records of id, parent id and title, and
 * SimpleTreeAdapter turns these into the nodes shown in the ListView. initDatas must run before
 * the adapter is built, because the adapter receives mDatas. Tapping a leaf only shows a toast
 * with its name, id and parent id.
 */
package com.evdevel.petsay.ui.pet.used.brand.type;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.evdevel.petsay.R;
import com.evdevel.petsay.db.PetUsedBrandTypeDao;
import com.evdevel.petsay.db.model.EntityPetUsedBrandType;
import com.evdevel.petsay.ui.BaseAct;
import com.evdevel.petsay.ui.widget.tree.FileBean;
import com.evdevel.petsay.ui.widget.tree.Node;
import com.evdevel.petsay.ui.widget.tree.SimpleTreeAdapter;
import com.evdevel.petsay.ui.widget.tree.TreeListViewAdapter;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class ActPetUsedBrandCategoryTree extends BaseAct {

	private ListView mTree;
	private TreeListViewAdapter mAdapter;
	private List<FileBean> mDatas = new ArrayList<FileBean>();
	private ProgressBar mProgress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_tree);

		initDatas();
		mProgress = (ProgressBar) findViewById(R.id.progress);
		mTree = (ListView) findViewById(R.id.id_tree);
		// The data is already loaded synchronously by initDatas, so the tree is shown and the
		// progress bar hidden at once.
		mTree.setVisibility(View.VISIBLE);
		mProgress.setVisibility(View.GONE);

		try {
			mAdapter = new SimpleTreeAdapter<FileBean>(mTree, this, mDatas, 0);
			mAdapter.setOnTreeNodeClickListener(new TreeListViewAdapter.OnTreeNodeClickListener() {
				@Override
				public void onClick(Node node, int position) {
					if (node.isLeaf()) {
						Toast.makeText(
								getApplicationContext(),
								"名称：" + node.getName() + "ID：" + node.getId()
										+ "父级ID:" + node.getpId(),
								Toast.LENGTH_SHORT).show();
					}
				}

			});
			mTree.setAdapter(mAdapter);

		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}

	}

	private void initDatas() {

		LinkedHashMap<String, ArrayList<EntityPetUsedBrandType>> mData = new PetUsedBrandTypeDao()
				.getAll();
		// A null map counts as zero groups, so no records are added.
		int size = mData == null ? 0 : mData.size();
		String[] keys = new String[size];
		for (int i = 0; i < size; i++) {
			// Keys come out in the LinkedHashMap's insertion order, so keys[i] is the i-th group
			// and the flat list keeps the DAO's order: groups A with 2 rows and B with 1 row give
			// records A0, A1, B0.
			mData.keySet().toArray(keys);
			int size_child = mData.get(keys[i]).size();
			for (int j = 0; j < size_child; j++) {
				EntityPetUsedBrandType entityPetUsedBrandType = mData.get(
						keys[i]).get(j);
				mDatas.add(new FileBean(entityPetUsedBrandType.getId(),
						entityPetUsedBrandType.getPid(), entityPetUsedBrandType
								.getTitle()));
			}
		}

	}
}
