/*
 * Shows reminders for the chosen pet in an expandable list. Each reminder type under the
 * FragmentMainRemind.REMIND_HU_LI parent, read from the local database, becomes a group, and the
 * reminders fetched from the server for that type become its children. A FragmentRemind event on
 * the EventBus sets the pet id and starts the load, so the fragment stays registered from onCreate
 * to onDestroy. A background task reads the types, onPostExecute installs a fresh adapter and
 * sends one list request per type, and each reply reaches success, which adds it under its type.
 * Tapping a child opens RemindDetailActivity for that reminder.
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

public class PetNurseRemind extends BaseFragment implements ExpandableListView.OnChildClickListener {

    private Context mContext;
    private ApiServer mApi;
    private RemindAdapter mAdapter;
    private ExpandableListView mView;
    /**
     * Pet whose reminders are shown. It stays 0 until an event arrives, and a 0 id sends no server
     * requests.
     */
    private long mPetId = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lasts the whole fragment lifetime so onEventMainThread gets every
        // FragmentRemind event. It is paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The event task and the click handler both use this context and ApiServer, so they depend
        // on onCreateView having run first.
        mContext = inflater.getContext();
        mApi = ApiServer.getInstance(mContext);

        // The inflated root is cast to ExpandableListView, so the layout's root must be that list.
        // It is returned as the fragment's whole view.
        mView = (ExpandableListView) inflater.inflate(R.layout.expandlistview, null);
        mView.setOnChildClickListener(this);
        return mView;
    }

    @Override
    public void success(ApiMethod api, RespBaseModel response) {
        // Only successful list replies are used, and each covers one type. A reply still in flight
        // after mPetId changed from 5 to 7 carries pet_info.id 5 and is dropped. Null or empty
        // results add nothing.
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


    /**
     * The pet id is stored before the task starts, so success() compares every later reply against
     * the new pet.
     */
    public void onEventMainThread(FragmentRemind event) {
        mPetId = event.mPetId;
        new AsyncTask<Void, Void, List<EntityPetRemindType>>() {

            @Override
            protected List<EntityPetRemindType> doInBackground(Void... params) {
                // The database read runs off the main thread. It returns the child types of the
                // REMIND_HU_LI parent, and each type becomes one group.
                return PetRemindTypeDao.getInstance().getSonOfPid(FragmentMainRemind.REMIND_HU_LI);
            }

            @Override
            protected void onPostExecute(List<EntityPetRemindType> entityNotifies) {
                // A null list, or a fragment detached while the read ran, leaves the current list
                // untouched.
                if (entityNotifies == null || isDetached()) {
                    return;
                }
                // A new adapter per event drops children left from a previously selected pet, and
                // success drops late replies for it. It is set before the requests are sent so
                // success() has an adapter to add to.
                mAdapter = new RemindAdapter(mContext);
                mView.setAdapter(mAdapter);
                mAdapter.setData(entityNotifies, null);
                mAdapter.notifyDataSetChanged();

                // One request goes out per type, and each reply is stored under its own type id.
                // With three types, three groups fill independently.
                if (mPetId != 0) {
                    for (int i = 0, size = entityNotifies.size(); i < size; i++) {
                        EntityPetRemindType type = entityNotifies.get(i);
                        // The Long type id is narrowed to int for the request.
                        mApi.petRemindList(mPetId, type.getId().intValue(), 0L, PetNurseRemind.this);
                    }
                }
            }
        }.execute();

    }


    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition,
                                long id) {
        // The tapped child is cast to ResultRemind and handed to the detail screen as a parcelable
        // extra under REMIND_TAG.
        ResultRemind item = (ResultRemind) mAdapter.getChild(groupPosition, childPosition);
        if (item != null) {
            Intent in = new Intent(mContext, RemindDetailActivity.class);
            in.putExtra(RemindDetailActivity.REMIND_TAG, item);

            mContext.startActivity(in);
        }

        // Returning true marks the click as handled.
        return true;
    }


}
