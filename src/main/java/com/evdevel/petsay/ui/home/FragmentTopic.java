/*
 * Shows topics as a pull-to-refresh list paged from the server, and opens a topic's detail screen
 * on tap. onLoadMore requests page mPage and advances it; success and fail then read mPage to tell
 * a first-page reply (replace rows, stop refresh) from a later one (append, stop load-more). A
 * failed load steps mPage back and offers a retry that restarts at page 1.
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
import com.evdevel.petsay.adapter.TopicAdapter;
import com.evdevel.petsay.api.ApiMethod;
import com.evdevel.petsay.api.ApiServer;
import com.evdevel.petsay.model.RespBaseModel;
import com.evdevel.petsay.model.ResultTopic;
import com.evdevel.petsay.ui.ActTopicDetail;
import com.evdevel.petsay.ui.BaseFragment;
import com.evdevel.petsay.ui.widget.ExtraListView;
import com.evdevel.petsay.ui.widget.xlistview.XListView;

/**
 * 专题
 */
public class FragmentTopic extends BaseFragment implements XListView.IXListViewListener {
	private XListView mListView;
	private TopicAdapter mAdapter;
	private ExtraListView mParent;
	private ApiServer mApi;

	private Context mContext;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		mContext = inflater.getContext();
		mApi = ApiServer.getInstance(mContext);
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

		mAdapter = new TopicAdapter(mContext);
		mListView.setAdapter(mAdapter);
		onRefresh();
		return mParent;
	}

	@Override
	public void success(ApiMethod api, RespBaseModel response) {
		// Every reply, whatever its status, ends the loading indicators; rows change only when
		// status is 0.
		resetListView();
		
		if (response.status == 0) {
			switch (api) {
			case API_TOPIC:
				ResultTopic[] results = (ResultTopic[]) response.results;
				// onLoadMore already advanced mPage: a page 1 reply sees 2 and replaces the list,
				// while a page 3 reply sees 4 and is appended.
				if (mPage <= 2) {
					mAdapter.setData(results);
				} else {
					mAdapter.add(results);
				}
				int count = mAdapter.getCount();
				if (count == 0) {
					mParent.getEmptyView().setBackgroundResource(
							R.drawable.grid_cell_background);
					mParent.showEmpty("小编没有来得及整理专题");
				} else {
					mParent.disableEmpty();
				}
				// Load-more stays enabled while fewer rows are held than the server's total, for
				// example 10 of 30.
				mListView.setPullLoadEnable(count < response.total);
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void fail(ApiMethod api, VolleyError error) {
		resetListView();
		// A failed page is asked for again by the next load.
		mPage--;
		// The retry view's listener calls onRefresh, so retrying starts again at page 1.
		mParent.showRetry();

	}

	private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {

			// The row id serves as the adapter index; id -1 and ids at or past the adapter's end
			// open nothing.
			if (id != -1) {
				if (!(mAdapter.getCount() < 1)
						&& mAdapter.getCount() > id) {
					startActivity(ActTopicDetail.getInstance(mContext,
							(ResultTopic) mAdapter.getItem((int) id)));
				}
			}

		}
	};

	private void resetListView() {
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
		// Post-increment sends the current page and leaves mPage at the next one.
		mApi.topic(mPage++, mPSize, mMinId, mMaxId, this);

	}

}
