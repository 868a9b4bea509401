/*
 * Shows the feeding reminders of one pet as an expandable list whose groups are the reminder types
 * stored under FragmentMainRemind.REMIND_WEI_YANG. Each FragmentRemind event sets the pet id,
 * reads those types on a background thread, installs a fresh adapter with them as groups, then
 * asks the server once per type for that pet's reminders. Replies arrive in success, which adds
 * each list to the adapter under its type. Tapping a child opens its detail screen for a result.
 * The view, context and API client set in onCreateView are used by the event handler, so that
 * method has to have run first.
 */
package com.evdevel.petsay.ui.remind;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.android.volley.VolleyError;
import com.evdevel.petsay.R;
import com.evdevel.petsay.adapter.RemindAdapter;
import com.evdevel.petsay.api.ApiMethod;
import com.evdevel.petsay.api.ApiServer;
import com.evdevel.petsay.db.PetRemindTypeDao;
import com.evdevel.petsay.db.model.EntityPetRemindType;
import com.evdevel.petsay.model.RespBaseModel;
import com.evdevel.petsay.model.ResultRemind;
import com.evdevel.petsay.ui.BaseFragment;

import de.greenrobot.event.EventBus;

import java.util.List;

// 喂养
public class PetFeedRemind extends BaseFragment implements ExpandableListView.OnChildClickListener {
    /**
     * Request code sent with the detail screen so onActivityResult can tell its result apart.
     */
    private static final int REQUEST_CODE_HANDLE_REMIND = 20;

    private Context mContext;
    private ExpandableListView mView;
    private RemindAdapter mAdapter;
    private ApiServer mApi;
    /**
     * Pet whose reminders are shown; while it is 0 the types are listed but no reminder requests
     * are sent.
     */
    private long mPetId = 0;

    public PetFeedRemind() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with unregister in onDestroy; without it onEventMainThread is never called.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = inflater.getContext();
        mApi = ApiServer.getInstance(mContext);
        // Inflated without a parent, so the root layout params are not taken from container.
        mView = (ExpandableListView) inflater.inflate(R.layout.expandlistview, null);
        mView.setOnChildClickListener(this);

        return mView;
    }

    @Override
    public void success(ApiMethod api, RespBaseModel response) {
        // An unsuccessful response leaves the list unchanged; only the reminder list call is
        // handled.
        if (response.isSuccess()) {
            switch (api) {
                case API_PET_REMIND_LIST:
                    List<ResultRemind> reminds = (List<ResultRemind>) response.results;
                    if (reminds != null && reminds.size() > 0 && reminds.get(0).pet_info.id == mPetId) { // 一次请求的结果属于同一提醒类型
                        // The first item's remind_type_id is the key under which the whole list is
                        // added to the adapter.
                        mAdapter.addChild(reminds.get(0).remind_type_id, reminds);
                        mAdapter.notifyDataSetChanged();
                    }
                    break;
            }
        }
    }

    @Override
    public void fail(ApiMethod api, VolleyError error) {

    }


    /**
     * 收到 FragmentRemind 事件时重新加载提醒类型和提醒数据
     */
    public void onEventMainThread(FragmentRemind evt) {
        // Stored before the async load so success compares replies against the newest pet.
        mPetId = evt.mPetId;

        new  AsyncTask<Void,Void,List<EntityPetRemindType>>(){
            @Override
            protected List<EntityPetRemindType> doInBackground(Void... params) {
                // Runs on a background thread, keeping the database read off the main thread.
                return  PetRemindTypeDao.getInstance().getSonOfPid(FragmentMainRemind.REMIND_WEI_YANG);
            }

            @Override
            protected void onPostExecute( List<EntityPetRemindType> entityNotifies) {
                // Stops when the read gave nothing or the fragment was detached meanwhile, leaving
                // the previous adapter in place.
                if(entityNotifies == null ||isDetached() )return;

                // A new adapter per event drops the children loaded for the previous pet; late
                // replies for that pet are dropped in success.
                mAdapter = new RemindAdapter(mContext);
                mView.setAdapter(mAdapter);

                // Types become groups straight away, so they show before any reply; children are
                // only added later by success.
                mAdapter.setData(entityNotifies, null);
                mAdapter.notifyDataSetChanged();

                // 请求提醒数据
                if (mPetId != 0) {
                    for (int i = 0, size = entityNotifies.size(); i < size; i++) {
                        EntityPetRemindType type = entityNotifies.get(i);
                        // One request per type, e.g. three types send three requests, each
                        // answered through success with this fragment as callback.
                        mApi.petRemindList(mPetId, type.getId().intValue(), 0, PetFeedRemind.this);
                    }
                }
            }
        }.execute();

    }

    /**
     * 点击项目,打开详情
     */
    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        // Children are the ResultRemind items handed to addChild in success; a null result leads
        // to no action.
        ResultRemind model = (ResultRemind) mAdapter.getChild(groupPosition, childPosition);
        if (model != null) {
            Intent intent = new Intent(mContext, RemindDetailActivity.class);
            intent.putExtra("remind_tag", model);
            startActivityForResult(intent, REQUEST_CODE_HANDLE_REMIND);
        }
        // Returning true marks the click as handled even when no detail screen opened.
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (Activity.RESULT_OK == resultCode) {
            switch (requestCode) {

            }
        }
    }
}
