/*
 * Lists leaf sickness types grouped under index keys with a side letter bar, then fetches a tapped
 * type's details from the server. The leaf map is read from PetSicknessTypeDao on a background
 * thread. Once it arrives, the list, group and letter listeners are wired, every group is expanded
 * and the list replaces the progress bar. A child tap shows a progress dialog and calls
 * PetSicknessTypeDetail with this fragment as callback. Success dismisses the dialog and opens
 * PetSicknessDetailActivity with the result; fail dismisses it and shows a toast.
 */
package com.evdevel.petsay.ui.pet.sickness.type;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.evdevel.petsay.R;
import com.evdevel.petsay.adapter.PetSicknessCategoryPickerAdapter;
import com.evdevel.petsay.api.ApiMethod;
import com.evdevel.petsay.api.ApiServer;
import com.evdevel.petsay.db.PetSicknessTypeDao;
import com.evdevel.petsay.db.model.EntityPetSicknessType;
import com.evdevel.petsay.model.RespBaseModel;
import com.evdevel.petsay.model.ResultPetSicknessType;
import com.evdevel.petsay.ui.BaseFragment;
import com.evdevel.petsay.ui.widget.sidebar.SideBar;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class FragmentPetSicknessSpelling extends BaseFragment {
    private Context mContext;
    private ApiServer mApi;
    private ProgressBar mProgress;
    /**
     * Shared between the child-click handler, which shows it, and the success and fail callbacks,
     * which dismiss it.
     */
    private ProgressDialog mProgressDlg;
    private SideBar sideBar;
    private TextView dialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mContext = inflater.getContext();
        mApi = ApiServer.getInstance(mContext);
        View view = inflater.inflate(R.layout.indexable_listview, null);
        mProgress = (ProgressBar) view.findViewById(R.id.progress);
        mProgressDlg = new ProgressDialog(mContext);
        mProgressDlg.setMessage("加载中...");

        final ExpandableListView elv = (ExpandableListView) view
                .findViewById(R.id.list);
        sideBar = (SideBar) view.findViewById(R.id.sidrbar);
        dialog = (TextView) view.findViewById(R.id.dialog);
        sideBar.setTextView(dialog);
        // The DAO read runs in doInBackground off the main thread. The views are touched only in
        // onPostExecute, which runs back on the main thread.
        new AsyncTask<Void, Void, LinkedHashMap<String, ArrayList<EntityPetSicknessType>>>() {
            @Override
            protected LinkedHashMap<String, ArrayList<EntityPetSicknessType>> doInBackground(Void... voids) {
                return new PetSicknessTypeDao().getAllLeaves();

            }

            @Override
            protected void onPostExecute(LinkedHashMap<String, ArrayList<EntityPetSicknessType>> hashMap) {
                // If the map is null or the fragment has been detached, nothing is wired and the
                // progress bar is never hidden.
                if (null != hashMap && !isDetached()) {
                    final PetSicknessCategoryPickerAdapter adapter = new PetSicknessCategoryPickerAdapter(mContext, hashMap);
                    elv.setAdapter(adapter);
                    // 展开所有分组
                    final int groupCount = adapter.getGroupCount();
                    for (int i = 0; i < groupCount; i++) {
                        elv.expandGroup(i);
                    }
                    // 点击主标题不会展开
                    elv.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                        @Override
                        public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                            // Consuming the group click keeps every expanded group open.
                            return true;
                        }
                    });
                    sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
                        @Override
                        public void onTouchingLetterChanged(String s) {
                            int position = adapter.getLetterPosition(s);
                            // -1 from getLetterPosition means there is no group for that letter,
                            // so the list does not move.
                            if (-1 != position) {
                                elv.setSelectedGroup(position);
                            }
                        }
                    });

                    elv.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

                        @Override
                        public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                            // Shown before the request, it stays up until success or fail
                            // dismisses it.
                            mProgressDlg.show();
                            EntityPetSicknessType item = (EntityPetSicknessType) adapter.getChild(groupPosition,
                                    childPosition);
                            mApi.PetSicknessTypeDetail(item.getId(), FragmentPetSicknessSpelling.this);
                            // Returning false leaves the click unconsumed, so the list's default
                            // child-click handling still runs.
                            return false;
                        }
                    });
                    mProgress.setVisibility(View.GONE);
                    elv.setVisibility(View.VISIBLE);
                    sideBar.setVisibility(View.VISIBLE);
                }
            }
        }.execute();
        return view;
    }

    @Override
    public void success(ApiMethod api, RespBaseModel response) {
        if (mProgressDlg.isShowing()) mProgressDlg.dismiss();
        // The api argument is not checked. The cast relies on PetSicknessTypeDetail being the only
        // request this fragment issues, and on its results being a ResultPetSicknessType.
        ResultPetSicknessType item = (ResultPetSicknessType) response.results;
        Intent intent = new Intent(mContext, PetSicknessDetailActivity.class);
        // putExtra accepts the object only as Serializable or Parcelable, so ResultPetSicknessType
        // must be one of them.
        intent.putExtra("sickness_tag", item);
        mContext.startActivity(intent);
    }

    @Override
    public void fail(ApiMethod api, VolleyError error) {
        if (mProgressDlg.isShowing()) mProgressDlg.dismiss();
        Toast.makeText(mContext, "获取疾病详情失败，请稍后再试", Toast.LENGTH_SHORT).show();
    }

}
