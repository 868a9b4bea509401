/*
 * Lists training-side reminders for the selected pet. Groups are the reminder types whose parent
 * is FragmentMainRemind.REMIND_XUN_LIAN, read from the local database on a background thread.
 * Children are the per-type reminder lists requested from the server. Each FragmentRemind event
 * from the EventBus replaces the pet id and reloads everything, and server replies arrive through
 * success. A tap on a child passes that ResultRemind to RemindDetailActivity. The bus subscription
 * runs from onCreate until onDestroy, while the view, context and ApiServer are set in
 * onCreateView, which the event task and click handler both rely on.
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

public class PetTrainRemind extends BaseFragment implements ExpandableListView.OnChildClickListener {

    private Context mContext;
    private ApiServer mApi;
    private RemindAdapter mAdapter;
    private ExpandableListView mView;
    /**
     * Zero means no pet is chosen yet. In that case only the empty type groups are shown and no
     * request is made.
     */
    private long mPetId = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This subscribes onEventMainThread for FragmentRemind events until the matching
        // unregister in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept for the event task, which builds adapters and sends requests with this context and
        // ApiServer.
        mContext = inflater.getContext();
        mApi = ApiServer.getInstance(mContext);

        // Inflated without a parent, so the cast root list is itself the fragment's view.
        mView = (ExpandableListView) inflater.inflate(R.layout.expandlistview, null);
        mView.setOnChildClickListener(this);
        return mView;
    }

    /**
     * Each response covers one type. Its children are stored under the type id of the first
     * result, so all results in one response must share that id. Null or empty results, or
     * results for a pet other than the one now chosen, add nothing.
     */
    @Override
    public void success(ApiMethod api, RespBaseModel response) {
        // Failed responses and other API methods fall through without touching the adapter.
        // Example: with mPetId 7, a reply whose first result has pet_info.id 3 is ignored.
        if (response.isSuccess()) {
            switch (api) {
                case API_PET_REMIND_LIST:
                    @SuppressWarnings("unchecked")
                    List<ResultRemind> results = (List<ResultRemind>) response.results;
                    if (results != null && results.size() > 0 && results.get(0).pet_info.id == mPetId) {
                        mAdapter.addChild(results.get(0).remind_type_id, results);
                        mAdapter.notifyDataSetChanged();
                    }
                    break;
                default:
                    break;

            }
        }

    }

    @Override
    public void fail(ApiMethod api, VolleyError error) {

    }


    public void onEventMainThread(FragmentRemind event) {
        // The pet id is updated at once so replies for an earlier pet are already rejected before
        // the new ones return.
        mPetId = event.mPetId;
        new AsyncTask<Void, Void, List<EntityPetRemindType>>() {

            @Override
            protected List<EntityPetRemindType> doInBackground(Void... params) {
                // This runs on a background thread and returns the child types of the
                // REMIND_XUN_LIAN parent.
                return PetRemindTypeDao.getInstance().getSonOfPid(FragmentMainRemind.REMIND_XUN_LIAN);
            }

            @Override
            protected void onPostExecute(List<EntityPetRemindType> entityNotifies) {
                // If the read produced nothing or the fragment was detached, the list shown before
                // is left alone.
                if (entityNotifies == null || isDetached()) {
                    return;
                }
                // Replacing the adapter clears children of an earlier pet, and success drops late
                // replies for it. It is attached before any request so success() can add to it.
                mAdapter = new RemindAdapter(mContext);
                mView.setAdapter(mAdapter);
                mAdapter.setData(entityNotifies, null);
                mAdapter.notifyDataSetChanged();

                // Each type triggers its own petRemindList call, passing 0L as the last argument.
                // Four types mean four separate replies to success().
                if (mPetId != 0) {
                    for (int i = 0, size = entityNotifies.size(); i < size; i++) {
                        EntityPetRemindType type = entityNotifies.get(i);
                        // The type id is a Long and is narrowed with intValue() for the call.
                        mApi.petRemindList(mPetId, type.getId().intValue(), 0L, PetTrainRemind.this);
                    }
                }
            }
        }.execute();

    }


    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition,
                                long id) {
        // The child at the tapped position is cast to ResultRemind and sent as a parcelable extra
        // under REMIND_TAG.
        ResultRemind item = (ResultRemind) mAdapter.getChild(groupPosition, childPosition);
        if (item != null) {
            Intent in = new Intent(mContext, RemindDetailActivity.class);
            in.putExtra(RemindDetailActivity.REMIND_TAG, item);

            mContext.startActivity(in);
        }

        // Always reports the click as consumed.
        return true;
    }


}
