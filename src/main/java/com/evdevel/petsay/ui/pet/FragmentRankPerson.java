/*
 * Shows the person ranking in a pull-to-refresh list inside an ExtraListView, which also shows
 * progress, an empty message and a retry prompt. onRefresh resets mPage to 1 and goes through
 * onLoadMore, which requests that page with this fragment as callback. Both success and fail first
 * stop the list's refresh or load-more indicator and hide the progress bar. Loading more by
 * scrolling is switched off, and the retry prompt calls onRefresh again.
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
import com.evdevel.petsay.adapter.RankPersonAdapter;
import com.evdevel.petsay.api.ApiMethod;
import com.evdevel.petsay.api.ApiServer;
import com.evdevel.petsay.model.RespBaseModel;
import com.evdevel.petsay.model.ResultRankPerson;
import com.evdevel.petsay.ui.BaseFragment;
import com.evdevel.petsay.ui.widget.ExtraListView;
import com.evdevel.petsay.ui.widget.xlistview.XListView;

public class FragmentRankPerson extends BaseFragment implements XListView.IXListViewListener {

	private Context mContext;
	private XListView mListView;
	private ApiServer mApi;
	private RankPersonAdapter mAdapter;
	private ExtraListView mParent;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContext = inflater.getContext();
		mApi = ApiServer.getInstance(mContext);
		mParent = (ExtraListView) inflater.inflate(R.layout.common_list, null);
		mParent.setOnRefreshListener(new ExtraListView.OnRetryListener(){
			@Override
			public void onRetry() {
				onRefresh();
			}});

		mListView = (XListView) mParent.findViewById(android.R.id.list);
		mListView.setOnItemClickListener(mOnItemClickListener);
		mListView.setPullRefreshEnable(true);
		mListView.setPullLoadEnable(false);
		mListView.setXListViewListener(this);
		mAdapter = new RankPersonAdapter(mContext);
		mListView.setAdapter(mAdapter);
		// Loads the first page as soon as the view exists.
		onRefresh();
		return mParent;
	}

	private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			if (id == -1 || mAdapter.getCount() < 1
					|| mAdapter.getCount() > id) {
				return;
		   }

		}
	};

	@Override
	public void success(ApiMethod api, RespBaseModel response) {
		resetListView();
		// A non-zero status stops here and leaves the current rows and empty state unchanged.
		if(response.status != 0){
			return;
		}
		switch (api) {
			case API_RANK_PERSON:
				ResultRankPerson[] results = (ResultRankPerson[]) response.results;

				// Pages up to 2 count as a fresh load and replace the rows, while later pages are
				// appended. resetListView uses the same threshold to choose which indicator to
				// stop.
				if (mPage <= 2) {
					mAdapter.setData(results);
				} else {
					mAdapter.add(results);
				}
				int count = mAdapter.getCount();
				// When the adapter holds no rows, the empty message is shown on the cell
				// background; otherwise it is hidden.
				if (count == 0) {
					mParent.getEmptyView().setBackgroundResource(R.drawable.grid_cell_background);
					mParent.showEmpty("寂寞孤独冷");
				} else {
					mParent.disableEmpty();
				}
				break;
		}
	}

	@Override
	public void fail(ApiMethod api, VolleyError error) {
		resetListView();
		// Any network error shows the retry prompt, whose listener calls onRefresh.
		mParent.showRetry();
	}

	private void resetListView() {
		if(mPage <= 2){
			mListView.stopRefresh();
		}else{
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
		mApi.rankPersonList(mPage, mPSize, this);
	}
}
