/*
 * Builds a two-level symptom picker from the local symptom-type table and sends the chosen
 * symptoms to the server. onCreate calls initDatas first. It takes the types under parent 1 as
 * groups and fills each group's child list through getSon. The adapter then shows each group with
 * a single child row that holds a grid of that group's symptoms. Tapping a grid cell flips that
 * bean's selected flag in the shared mDataList, and the action-bar more button joins the selected
 * ids into a string and starts the search. Both success and fail close the progress dialog, and a
 * successful reply is handed to PetSicknessListActivity.
 */
package com.evdevel.petsay.ui.pet.sickness.type;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.evdevel.petsay.R;
import com.evdevel.petsay.api.ApiMethod;
import com.evdevel.petsay.api.ApiServer;
import com.evdevel.petsay.api.ResponseListener;
import com.evdevel.petsay.db.PetSicknessSymptomTypeDao;
import com.evdevel.petsay.db.model.EntityPetSicknessSymptomType;
import com.evdevel.petsay.model.RespBaseModel;
import com.evdevel.petsay.model.ResultPetSicknessType;
import com.evdevel.petsay.ui.BaseAct;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class PetSicknessDiagnosisActivity extends BaseAct implements  ResponseListener{
    /**
     * Top-level symptom groups; each bean's child list holds the selectable symptoms, and both the
     * adapter and the submit handler read the selected flags from these same objects.
     */
    private List<DiagnosisBean> mDataList = new ArrayList<DiagnosisBean>();
    private DiagonsisAdapter mAdapter;
    private ExpandableListView mList;
    private LinearLayout mBtnBack;
    private FrameLayout mBtnMore;
    private ProgressDialog mDlg;
    private ApiServer mApi;

    private Resources mResources;
    /**
     * Package name passed to getIdentifier when the group icons are looked up by name.
     */
    private static final String PACKAGENAME = "com.evdevel.petsay";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.diagnosis_detail);
        // 设置title
        TextView title = (TextView) findViewById(R.id.actionbar_title);
        title.setText("症状列表");
        mResources = getResources();
        // data
        initDatas();
        mDlg = new ProgressDialog(this);
        mDlg.setMessage("数据提交中...");
        mDlg.setIndeterminate(true);
        mApi = ApiServer.getInstance(this);

        mAdapter = new DiagonsisAdapter(this);
        mList = (ExpandableListView) findViewById(R.id.diagnosis_list);
        mList.setAdapter(mAdapter);
        mBtnBack = (LinearLayout)findViewById(R.id.actionbar_back_group);
        mBtnBack.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        mBtnMore = (FrameLayout)findViewById(R.id.actionbar_more);
        mBtnMore.setVisibility(View.VISIBLE);
        mBtnMore.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View arg0) {
                mDlg.show();
                // Each selected id is followed by a comma, so picking ids 3 and 7 gives "3,7,";
                // with nothing picked the string stays empty and is still sent.
                String s = "";
                for(DiagnosisBean bean : mDataList){
                    for(DiagnosisBean c : bean.child){
                        if(c.selected){
                            s +=  c.id + ",";
                        }
                    }
                }
                // The reply arrives in success or fail below, and both dismiss the dialog shown
                // above.
                mApi.PetSicknessSymptomSearch(1, 20, 0l, 0l, s, PetSicknessDiagnosisActivity.this);
            }});
    }

    /**
     * Turns the types under parent 1 into groups, in the map's key order and then list order, and
     * attaches each group's symptoms; a null map from the DAO leaves mDataList empty and the list
     * blank.
     */
    private void initDatas() {
        PetSicknessSymptomTypeDao dao = new PetSicknessSymptomTypeDao();
        LinkedHashMap<String, ArrayList<EntityPetSicknessSymptomType>> mData = dao.getSonOfPid(1);

        int size = 0;
        if(mData == null){
            return;
        } else {
            size = mData.size();
        }
        String[] keys = new String[mData.size()];
        for (int i = 0; i < size; i++) {
            // Copies the keys in the LinkedHashMap's insertion order, so index i always picks the
            // i-th bucket.
            mData.keySet().toArray(keys);
            int size_child = mData.get(keys[i]).size();
            for (int j = 0; j < size_child; j++) {
                EntityPetSicknessSymptomType info = mData.get(keys[i]).get(j);
                DiagnosisBean bean = new DiagnosisBean(info.getId(), info.getPid(), info.getTitle());
                bean.child = getSon(info.getId());
                mDataList.add(bean);
            }
        }
    }

    /**
     * Returns a flat list of the direct children of the given id, in key order and then list
     * order; it returns an empty list rather than null when the DAO has none, so a group with no
     * symptoms still has a usable child list.
     */
    private List<DiagnosisBean> getSon(Integer id) {
        PetSicknessSymptomTypeDao dao = new PetSicknessSymptomTypeDao();
        List<DiagnosisBean> array = new ArrayList<DiagnosisBean>();
        LinkedHashMap<String, ArrayList<EntityPetSicknessSymptomType>> mData = dao.getSonOfPid(id);
        int size = 0;
        if(mData == null){
            return array;
        } else {
            size = mData.size();
        }
        String[] keys = new String[mData.size()];
        for (int i = 0; i < size; i++) {
            mData.keySet().toArray(keys);
            int size_child = mData.get(keys[i]).size();
            for (int j = 0; j < size_child; j++) {
                EntityPetSicknessSymptomType info = mData.get(keys[i]).get(j);
                array.add(new DiagnosisBean(info.getId(),info.getPid(),info.getTitle()));
            }
        }
        return array;
    }


    /**
     * Each group row shows a name, an icon and an expand arrow. The one child row under it is a
     * grid of that group's symptoms, and this adapter also handles taps in those grids.
     */
    private class DiagonsisAdapter extends BaseExpandableListAdapter implements AdapterView.OnItemClickListener{
        private LayoutInflater mInflater;
        private Context mContext;

        public DiagonsisAdapter(Context context) {
            mContext = context;
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getGroupCount() {
            return mDataList.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // A group has exactly one child, because all of its symptoms sit in one grid row and
            // not in one row each.
            return 1;
        }

        @Override
        public DiagnosisBean getGroup(int groupPosition) {
            return mDataList.get(groupPosition);
        }

        @Override
        public DiagnosisBean getChild(int groupPosition, int childPosition) {
            return mDataList.get(groupPosition).child.get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            return mDataList.get(groupPosition).id;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return mDataList.get(groupPosition).child.get(childPosition).id;
        }

        @Override
        public boolean hasStableIds() {
            // Ids come from the beans' database ids, not list positions.
            return true;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            // A fresh view is inflated on every call and convertView is ignored, so nothing from a
            // recycled row carries over.
            View view = mInflater.inflate(R.layout.diagnosis_group_layout, null);
            DiagnosisBean bean = getGroup(groupPosition);
            // 给症状赋值
            TextView name = (TextView)view.findViewById(R.id.tv_name);
            name.setText(bean.name);
            ImageView icon = (ImageView)view.findViewById(R.id.iv_icon);
            // 名字转换为id
            icon.setImageResource(mResources.getIdentifier("symptom_" +bean.id ,"drawable",PACKAGENAME));
            ImageView arrow = (ImageView)view.findViewById(R.id.iv_arrow);
            if(isExpanded){
                arrow.setBackgroundResource(R.drawable.ic_arrow_up);
            } else {
                arrow.setBackgroundResource(R.drawable.ic_arrow_down);
            }
            return view;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            View view = mInflater.inflate(R.layout.diagnosis_child_layout,null);
            DiagnosisBean bean = getGroup(groupPosition);
            // 这里用了自定义的gridview。
            MyGridView grid =  (MyGridView)view.findViewById(R.id.fragment_gridview);
            // A new GridItemAdapter is built over the group's child list on every call, so a
            // redrawn grid is built from the beans as they stand now.
            GridItemAdapter adapter = new GridItemAdapter(mContext,bean.child);
            grid.setAdapter(adapter);
            // 注册点击的监听器,点击的方法调用Adapter里面的。
            grid.setOnItemClickListener(this);
            return view;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        /**
         * 点击症状，切换选中状态。
         */
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The casts expect the cell's tag to be a ListItemView whose itemText tag is the
            // DiagnosisBean. The toggle therefore edits the same object that the submit handler
            // reads later.
            GridItemAdapter.ListItemView v = (GridItemAdapter.ListItemView)view.getTag();
            DiagnosisBean bean = (DiagnosisBean)v.itemText.getTag();
            bean.selected = !bean.selected;
            // Redraws the expandable list, which rebuilds the child grid so it shows the new
            // selection state.
            notifyDataSetChanged();
        }
    }

    /**
     * Copies the results array into an ArrayList, because the Intent extra needs an ArrayList of
     * parcelables. It then opens the list screen with that list under the "info" key, which
     * PetSicknessListActivity reads.
     */
    @Override
    public void success(ApiMethod api, RespBaseModel response) {
        mDlg.dismiss();
        if(response.isSuccess()){
            ArrayList<ResultPetSicknessType> array = new ArrayList<ResultPetSicknessType>();
            // The cast assumes that this API's results field holds a ResultPetSicknessType array.
            ResultPetSicknessType[] temp = (ResultPetSicknessType[])response.results;
            for(ResultPetSicknessType t : temp){
                array.add(t);
            }
            Intent intent = new Intent(PetSicknessDiagnosisActivity.this, PetSicknessListActivity.class);
            intent.putParcelableArrayListExtra("info", array);
            startActivity(intent);
        }
        // Only a successful response opens the list and says so; any other says it failed.
        Toast.makeText(PetSicknessDiagnosisActivity.this, response.isSuccess() ? "提交成功." : "提交失败.", Toast.LENGTH_LONG).show();
    }

    /**
     * Network and server errors end here: the dialog closes and a failure toast shows, and the
     * selections stay as they were, so the user can submit again.
     */
    @Override
    public void fail(ApiMethod api, VolleyError error) {
        mDlg.dismiss();
        Toast.makeText(PetSicknessDiagnosisActivity.this, "提交失败.", Toast.LENGTH_LONG).show();
    }
}
