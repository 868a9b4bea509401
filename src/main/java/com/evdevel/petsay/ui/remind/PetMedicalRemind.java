/*
 * Shows the medical reminders of one pet as an expandable list, grouped by the reminder types
 * stored under FragmentMainRemind.REMIND_YI_LIAO. A FragmentRemind event sets the pet id, reads
 * those types on a background thread, then installs a fresh adapter with them as groups and
 * requests the pet's reminders once per type. success adds each reply to the adapter under its
 * type, and tapping a child starts the detail screen. The view, context and API client set in
 * onCreateView are used by the event handler, so that method has to have run first.
 */
package com.evdevel.petsay.ui.remind;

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

/**
 * 就医
 */
public class PetMedicalRemind extends BaseFragment implements ExpandableListView.OnChildClickListener {
    /**
     * 0 until the first event; while it stays 0 the types are listed with no reminder requests.
     */
    private long mPetId = 0;
    private ExpandableListView mView;
    private RemindAdapter mAdapter;
    private Context mContext;
    private ApiServer mApi;

    public PetMedicalRemind() {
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

        mView = (ExpandableListView) inflater.inflate(R.layout.expandlistview, null);
        mView.setOnChildClickListener(this);

        return mView;
    }

    @Override
    public void success(ApiMethod api, RespBaseModel response) {
        // An unsuccessful response leaves the list unchanged.
        if (response.isSuccess()) {
            switch (api) {
                case API_PET_REMIND_LIST:
                    List<ResultRemind> reminds = (List<ResultRemind>) response.results;
                    if (reminds != null && reminds.size() > 0 && reminds.get(0).pet_info.id == mPetId) { // 一次请求的结果属于同一提醒类型
                        // The first item's remind_type_id is the key under which the whole list is
                        // added.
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

    public void onEventMainThread(FragmentRemind evt) {
        // Set before loading so success filters replies against this pet.
        mPetId = evt.mPetId;

        new AsyncTask<Void, Void, List<EntityPetRemindType>>() {

            @Override
            protected List<EntityPetRemindType> doInBackground(Void... params) {
                return PetRemindTypeDao.getInstance().getSonOfPid(FragmentMainRemind.REMIND_YI_LIAO);
            }

            @Override
            protected void onPostExecute(List<EntityPetRemindType> entityNotifies) {
                // Stops when the read gave nothing or the fragment was detached meanwhile, leaving
                // the previous adapter in place.
                if (entityNotifies == null || isDetached()) return;
                // A new adapter per event, and success dropping late replies for another pet, keep
                // children of an earlier pet from mixing with the new ones.
                mAdapter = new RemindAdapter(mContext);
                mView.setAdapter(mAdapter);

                // Types become groups straight away, so they show before any reply arrives.
                mAdapter.setData(entityNotifies, null);
                mAdapter.notifyDataSetChanged();

                if (mPetId != 0) {
                    for (int i = 0, size = entityNotifies.size(); i < size; i++) {
                        EntityPetRemindType type = entityNotifies.get(i);
                        // Sent only for a chosen pet, one per type, with this fragment receiving
                        // each reply in success.
                        mApi.petRemindList(mPetId, type.getId().intValue(), 0, PetMedicalRemind.this);
                    }
                }
            }
        }.execute();
    }


    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        // Returns the ResultRemind added by success at that group and position; null leads to no
        // action.
        ResultRemind model = (ResultRemind) mAdapter.getChild(groupPosition, childPosition);
        if (model != null) {
            Intent intent = new Intent(mContext, RemindDetailActivity.class);
            intent.putExtra("remind_tag", model);
            // Started from the context rather than for a result, so nothing comes back to this
            // fragment.
            mContext.startActivity(intent);
        }

        // The click is reported handled whether or not a detail screen opened.
        return true;

    }
}
