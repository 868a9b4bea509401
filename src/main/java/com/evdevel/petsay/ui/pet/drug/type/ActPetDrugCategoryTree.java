/*
 * Shows all drug categories from PetDrugTypeDao as a collapsible tree. initDatas flattens the
 * DAO's key-to-list map into FileBean rows that carry id, parent id and title. SimpleTreeAdapter
 * builds the tree from those rows, with 0 passed as its last argument. Tapping a leaf node shows a
 * toast with its name, id and parent id.
 */
package com.evdevel.petsay.ui.pet.drug.type;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.evdevel.petsay.R;
import com.evdevel.petsay.db.PetDrugTypeDao;
import com.evdevel.petsay.db.model.EntityPetDrugType;
import com.evdevel.petsay.ui.BaseAct;
import com.evdevel.petsay.ui.widget.tree.FileBean;
import com.evdevel.petsay.ui.widget.tree.Node;
import com.evdevel.petsay.ui.widget.tree.SimpleTreeAdapter;
import com.evdevel.petsay.ui.widget.tree.TreeListViewAdapter;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class ActPetDrugCategoryTree extends BaseAct {

    private ProgressBar mProgress;
    private ListView mTree;
    private TreeListViewAdapter mAdapter;
    private List<FileBean> mDatas = new ArrayList<FileBean>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_tree);
        initDatas();
        mProgress = (ProgressBar) findViewById(R.id.progress);
        mTree = (ListView) findViewById(R.id.id_tree);
        // The list is shown and the progress bar hidden at once because initDatas has already read
        // the data synchronously.
        mTree.setVisibility(View.VISIBLE);
        mProgress.setVisibility(View.GONE);

        // The adapter constructor declares IllegalAccessException; if it is thrown, the trace is
        // printed and the tree is left without an adapter.
        try {
            mAdapter = new SimpleTreeAdapter<FileBean>(mTree, this, mDatas, 0);

            mAdapter.setOnTreeNodeClickListener(new TreeListViewAdapter.OnTreeNodeClickListener() {
                @Override
                public void onClick(Node node, int position) {
                    if (node.isLeaf()) {
                        Toast.makeText(getApplicationContext(), "名称：" + node.getName() + "ID：" + node.getId() + "父级ID:" + node.getpId(), Toast.LENGTH_SHORT).show();
                    }
                }
            });
            mTree.setAdapter(mAdapter);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

    }
    private void initDatas() {


        LinkedHashMap<String, ArrayList<EntityPetDrugType>>  mData = new PetDrugTypeDao().getAll();

        int size = 0;

        // A null map from the DAO is treated as empty and produces no rows.
        if(mData == null){
            size = 0 ;
        }else{
            size = mData.size();
        }

        String[] keys = new String[size];

        for(int i = 0 ; i < size ; i++ ){
            // Fills keys in the LinkedHashMap's insertion order; the array is refilled on each
            // pass with the same result.
            mData.keySet().toArray(keys);  // 获取所有的key


            int size_child = mData.get(keys[i]).size();

            for(int j =0 ; j < size_child ; j++){

                EntityPetDrugType child =  mData.get(keys[i]).get(j);
                // Rows follow key order, then list order. For example, keys "A" and "B" holding 2
                // and 1 entries give three FileBeans, with A's two first.
                mDatas.add(new FileBean(child.getId(),
                        child.getPid(),
                        child.getTitle()));
            }


        }
    }



}
