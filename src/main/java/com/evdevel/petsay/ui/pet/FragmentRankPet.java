/*
 * Shows a pet ranking in a pull-to-refresh list held inside an ExtraListView container that can
 * show progress, empty and retry states. onCreateView wires the list and adapter and starts the
 * first request through onRefresh, which sets mPage to 1 and calls onLoadMore to ask ApiServer for
 * page mPage of size mPSize, with this fragment as the callback. The server answers through
 * success or fail. Both first stop the list's refresh or load-more animation and hide the progress
 * bar. Then success fills or extends the adapter, and fail shows the retry view.
 */
package com.evdevel.petsay.ui.pet;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.android.volley.VolleyError;
import com.evdevel.petsay.R;
import com.evdevel.petsay.adapter.RankPetAdapter;
import com.evdevel.petsay.api.ApiMethod;
import com.evdevel.petsay.api.ApiServer;
import com.evdevel.petsay.model.RespBaseModel;
import com.evdevel.petsay.model.ResultRankPet;
import com.evdevel.petsay.ui.BaseFragment;
import com.evdevel.petsay.ui.widget.ExtraListView;
import com.evdevel.petsay.ui.widget.xlistview.XListView;

public class FragmentRankPet extends BaseFragment implements XListView.IXListViewListener{

    private Context mContext;
    private ExtraListView mParent;
    private XListView mListView;
    private RankPetAdapter mAdapter;
    private ApiServer mApi;

    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

         @Override
         public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

             if(id != -1){
                 // id != -1的时候是有data的
                 if (mAdapter.getCount() >= 1 && mAdapter.getCount() <= id) {
                 }
             }
         }
     };

    public FragmentRankPet(){
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = inflater.getContext();
        mApi = ApiServer.getInstance(mContext);

        // The inflated root is the ExtraListView wrapper; the XListView sits inside it under
        // android.R.id.list.
        mParent = (ExtraListView) inflater.inflate(R.layout.common_list, null);

        // A retry from the error view restarts from the first page, the same as a pull-to-refresh.
        mParent.setOnRefreshListener(new ExtraListView.OnRetryListener() {
            @Override
            public void onRetry() {
                FragmentRankPet.this.onRefresh();
            }
        });

        mListView = (XListView)mParent.findViewById(android.R.id.list);

        mListView.setOnItemClickListener(mOnItemClickListener);
        mListView.setPullRefreshEnable(true);
        // Pulling up to load more is off, so in this class onLoadMore only runs from onRefresh.
        mListView.setPullLoadEnable(false);
        mListView.setXListViewListener(this);

        mAdapter = new RankPetAdapter(mContext);
        mListView.setAdapter(mAdapter);

        onRefresh();

        return mParent;
    }



    @Override
    public void success(ApiMethod api, RespBaseModel response) {
        resetListView();

        // Only status 0 is handled; any other status leaves the list unchanged once the loading
        // indicators are cleared.
        if (response.status == 0) {
            switch (api) {
                case API_RANK_PET:
                    ResultRankPet[] results = (ResultRankPet[]) response.results;

                    // A page value of 1 or 2 replaces the adapter's rows and a higher one appends.
                    // For example, after onRefresh sets mPage to 1, the results replace the old
                    // rows.
                    if (mPage <= 2) {
                        mAdapter.setData(results);
                    } else {
                        mAdapter.add(results);
                    }

                           int count = mAdapter.getCount();
                            // Emptiness is judged on the adapter's total after the merge, so an
                            // empty later page does not show the empty view while earlier rows
                            // remain.
                            if (count == 0) {
                                mParent.getEmptyView().setBackgroundResource(R.drawable.grid_cell_background);
                                mParent.showEmpty("寂寞孤独冷");

                            } else {
                             mParent.disableEmpty();

                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void fail(ApiMethod api, VolleyError error) {
        resetListView();
        mParent.showRetry();
    }

    private void resetListView() {

        // Uses the same page threshold as success to decide which XListView animation is running.
        if (mPage <= 2) {
            mListView.stopRefresh();
        } else {
            mListView.stopLoadMore();
        }
        mParent.setProgressBar(false);
    }

    @Override
    public void onRefresh() {
        mPage = 1;
        onLoadMore();
    }

    @Override
    public void onLoadMore() {
        mApi.rankPetList(mPage, mPSize, this);
    }
}
