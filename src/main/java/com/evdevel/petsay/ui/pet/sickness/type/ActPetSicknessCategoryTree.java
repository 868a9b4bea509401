/*
 * Displays all sickness types as a collapsible tree. onCreate runs initDatas to flatten the
 * grouped map from PetSicknessTypeDao.getAll into mDatas. It then wraps that list in a
 * SimpleTreeAdapter, hides the progress bar, shows the ListView and attaches the adapter. Only
 * leaf nodes react to taps, with a short toast of name, id and parent id.
 */
package com.evdevel.petsay.ui.pet.sickness.type;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.evdevel.petsay.R;
import com.evdevel.petsay.db.PetSicknessTypeDao;
import com.evdevel.petsay.db.model.EntityPetSicknessType;
import com.evdevel.petsay.ui.BaseAct;
import com.evdevel.petsay.ui.widget.tree.FileBean;
import com.evdevel.petsay.ui.widget.tree.Node;
import com.evdevel.petsay.ui.widget.tree.SimpleTreeAdapter;
import com.evdevel.petsay.ui.widget.tree.TreeListViewAdapter;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class ActPetSicknessCategoryTree extends BaseAct {
    private ListView mTree;
    private TreeListViewAdapter mAdapter;
    private List<FileBean> mDatas = new ArrayList<FileBean>();
    private ProgressBar mProgress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_tree);
        // Must come before the adapter construction below, because the adapter is built from
        // mDatas as it stands at that moment.
        initDatas();
        mProgress = (ProgressBar) findViewById(R.id.progress);
        mTree = (ListView) findViewById(R.id.id_tree);
        mTree.setVisibility(View.VISIBLE);
        mProgress.setVisibility(View.GONE);
        try {
            mAdapter = new SimpleTreeAdapter<FileBean>(mTree, this, mDatas, 0);
            mAdapter.setOnTreeNodeClickListener(new TreeListViewAdapter.OnTreeNodeClickListener() {
                @Override
                public void onClick(Node node, int position) {
                    if (node.isLeaf()) {
                        Toast.makeText(getApplicationContext(), "名称：" + node.getName()
                                + "ID：" + node.getId()
                                + "父级ID:" + node.getpId(), Toast.LENGTH_SHORT).show();
                    }
                }
            });
            mTree.setAdapter(mAdapter);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    private void initDatas() {
        LinkedHashMap<String, ArrayList<EntityPetSicknessType>> mData = new PetSicknessTypeDao().getAll();
        int size = mData == null ? 0 : mData.size();
        String groups[] = new String[size];
        EntityPetSicknessType child;
        for (int i = 0; i < size; i++) {
            // groups has exactly size slots, so toArray fills it in place with the keys in the
            // map's insertion order.
            mData.keySet().toArray(groups);
            int size_child = mData.get(groups[i]).size();

            for (int j = 0; j < size_child; j++) {
                child = mData.get(groups[i]).get(j);
                // Each entity turns into a FileBean holding id, parent id and title. The group key
                // is not kept, so only id and parent id relate the entries.
                mDatas.add(new FileBean(child.getId(), child.getPid(), child.getTitle()));
            }
        }
    }
}
