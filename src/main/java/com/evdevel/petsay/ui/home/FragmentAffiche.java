/*
 * Shows official announcements in a pull-to-refresh list loaded page by page from the API server,
 * opening a detail screen for a tapped row. Refresh, pull-up and retry all end in onLoadMore, and
 * the reply arrives in success or fail. The page counter shared with the base class decides which
 * spinner stops and whether results replace or extend the list.
 */
package com.evdevel.petsay.ui.home;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.android.volley.VolleyError;
import com.evdevel.petsay.R;
import com.evdevel.petsay.adapter.AfficheAdapter;
import com.evdevel.petsay.api.ApiMethod;
import com.evdevel.petsay.api.ApiServer;
import com.evdevel.petsay.model.RespBaseModel;
import com.evdevel.petsay.model.ResultShareRoom;
import com.evdevel.petsay.ui.ActShareDetail;
import com.evdevel.petsay.ui.BaseFragment;
import com.evdevel.petsay.ui.widget.ExtraListView;
import com.evdevel.petsay.ui.widget.xlistview.XListView;

/**
 * 官方公告
 */
public class FragmentAffiche extends BaseFragment  implements XListView.IXListViewListener{

	
	private Context mContext;
	private ApiServer mApi;
	private XListView mListView;
	private AfficheAdapter mAdapter;
	
	private ExtraListView mParent;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContext = inflater.getContext();
		mApi = ApiServer.getInstance(mContext);
		// The inflated layout wraps the list and supplies the progress bar, empty view and retry
		// button; its retry action restarts from page 1.
		mParent = (ExtraListView) inflater.inflate(R.layout.common_list, null);
		mParent.setOnRefreshListener(new ExtraListView.OnRetryListener() {
			
			@Override
			public void onRetry() {
				onRefresh();
			}
		});
		mListView = (XListView) mParent.findViewById(android.R.id.list);
		mListView.setOnItemClickListener(mOnItemClickListener);
		mListView.setPullRefreshEnable(true);
		mListView.setPullLoadEnable(false);
		mListView.setXListViewListener(this);
		mAdapter = new AfficheAdapter(mContext);
		mListView.setAdapter(mAdapter);
		onRefresh();
		return mParent;
	}
	
	private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// The row id is used as the adapter index, so -1 or any id at or beyond the item count
			// opens nothing.
			if (id != -1 && mAdapter.getCount() >= 1 && mAdapter.getCount() > id) {
				startActivity(ActShareDetail.getInstance(mContext,
						(ResultShareRoom) mAdapter.getItem((int) id), false));
			}
		}
		
	};
	
	private void resetListView(){
		// onLoadMore has already incremented the page, so after the first page is requested the
		// counter is 2; anything above 2 means a further page was loading.
		if (mPage <= 2)
			mListView.stopRefresh();
		else
			mListView.stopLoadMore();
		mParent.setProgressBar(false);
	}
	@Override
	public void success(ApiMethod api, RespBaseModel response) {
		resetListView();
		if (response.status == 0) {
			switch (api) {
			case API_AFFICHE:
				ResultShareRoom[] results = (ResultShareRoom[]) response.results;
				if (mPage <= 2) {
					mAdapter.setData(results);
				} else {
					mAdapter.add(results);
				}
				int count = mAdapter.getCount();
				if (count == 0) {
					mParent.getEmptyView().setBackgroundResource(R.drawable.grid_cell_background);
					mParent.showEmpty("暂时没有官方公告");
				} else {
					mParent.disableEmpty();
				}
				
				// Further pages stay reachable while fewer items are shown than the server's
				// total: 20 of 25 allows another load, while 25 of 25 turns it off.
				mListView.setPullLoadEnable(count < response.total);
				break;
			}
		}
	}

	@Override
	public void fail(ApiMethod api, VolleyError error) {
		resetListView();
		// A failed page is asked for again by the next load.
		mPage--;
		mParent.showRetry();
	}
	
	@Override
	public void onRefresh() {
		mPage = 1;
		onLoadMore();
	}

	@Override
	public void onLoadMore() {
		// Post-increment sends the current page and leaves the counter one ahead for the next
		// request.
		mApi.affiche(mPage++, mPSize, mMinId, mMaxId,  this);
	}
}
