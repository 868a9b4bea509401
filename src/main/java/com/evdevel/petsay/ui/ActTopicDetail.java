/*
 * Shows the shared posts of one topic, passed in through the intent, as a pull-to-refresh list.
 * onCreate wires the list and its retry wrapper, then onRefresh resets the page counter and
 * onLoadMore asks the API for a page. The answer comes back through this activity's success or
 * fail, which stop the list's spinners and then either fill the adapter or offer a retry. The page
 * counter is advanced when a request is sent, so the callbacks read it one step ahead.
 */
package com.evdevel.petsay.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.evdevel.petsay.R;
import com.evdevel.petsay.adapter.ShareRoomAdapter;
import com.evdevel.petsay.api.ApiMethod;
import com.evdevel.petsay.api.ApiServer;
import com.evdevel.petsay.model.RespBaseModel;
import com.evdevel.petsay.model.ResultShareRoom;
import com.evdevel.petsay.model.ResultTopic;
import com.evdevel.petsay.ui.widget.ExtraListView;
import com.evdevel.petsay.ui.widget.xlistview.XListView;

public class ActTopicDetail extends BaseAct implements XListView.IXListViewListener {

	private Context mContext;
	private ApiServer mApi;
	private ResultTopic mTopic;

	private ExtraListView mExtraListView;
	private XListView mListView;

	private static final String EXTRA_DATA = "data";

	private ShareRoomAdapter mAdapter;

	/**
	 * Packs the topic under EXTRA_DATA, the same key onCreate reads back with
	 * getSerializableExtra.
	 */
	public static Intent getInstance(Context context, ResultTopic info) {
		Intent intent = new Intent(context, ActTopicDetail.class);
		intent.putExtra(EXTRA_DATA, info);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mContext = this;
		mApi = ApiServer.getInstance(this);

		View parent = getLayoutInflater().inflate(R.layout.act_topic_detail, null);
		setContentView(parent);

		setActionbar(parent);

		mExtraListView = (ExtraListView) parent.findViewById(R.id.extraListview);
		// Retry from the empty or error view restarts at the first page, just as a pull-down does.
		mExtraListView.setOnRefreshListener(new ExtraListView.OnRetryListener() {
			@Override
			public void onRetry() {
				ActTopicDetail.this.onRefresh();
			}
		});
		mListView = (XListView) mExtraListView.findViewById(android.R.id.list);

		mListView.setOnItemClickListener(mOnItemClickListener);
		mListView.setPullRefreshEnable(true);
		// Loading more stays off until a response shows that the server holds more items than the
		// adapter.
		mListView.setPullLoadEnable(false);
		mListView.setXListViewListener(this);

		mAdapter = new ShareRoomAdapter(this);
		mListView.setAdapter(mAdapter);


		// Read before onRefresh below, because onLoadMore sends nothing while mTopic is null.
		mTopic = (ResultTopic) getIntent().getSerializableExtra(EXTRA_DATA);

		onRefresh();

	}

	private void setActionbar(View parent) {
		parent.findViewById(R.id.actionbar_more).setVisibility(View.GONE);
		((TextView) parent.findViewById(R.id.actionbar_title)).setText("专题");
		((ImageView) parent.findViewById(R.id.actionbar_icon)).setImageResource(R.drawable.ic_up);
		parent.findViewById(R.id.actionbar_back_group).setOnClickListener(mClickListener);
	}

	@Override
	public void success(ApiMethod api, RespBaseModel response) {

		resetListView();
		if (response.status == 0) {
			switch (api) {
				case API_TOPICLIST:
					ResultShareRoom[] results = (ResultShareRoom[]) response.results;
					// mPage was already advanced when the request went out. A refresh asks for
					// page 1 and leaves mPage at 2, so 2 or less means the first page, which
					// replaces the data. Page 2 leaves mPage at 3, so its results are appended.
					if (mPage <= 2) {
						mAdapter.setData(results);
					} else {
						mAdapter.add(results);
					}
					int count = mAdapter.getCount();
					if (count == 0) {
						mExtraListView.showEmpty("专题中没有内容");
					} else {
						mExtraListView.disableEmpty();
					}
					// With 20 items loaded and a total of 45, loading more stays on; at 45 of 45
					// it turns off.
					mListView.setPullLoadEnable(count < response.total);

					break;
			}
		}
	}

	@Override
	public void onRefresh() {
		mPage = 1;
		onLoadMore();
	}

	@Override
	public void onLoadMore() {

		if (mTopic != null)
			mApi.topicList(mTopic.topic_id, mPage++, mPSize, 0, 0, this);
	}

	@Override
	public void fail(ApiMethod api, VolleyError error) {

		// Runs before the decrement, so resetListView sees the same advanced page number that
		// success would see.
		resetListView();
		// A failed page is asked for again by the next load.
		mPage--;
		mExtraListView.showRetry();
	}

	private void resetListView() {
		// Uses the same first-page test as success, so the spinner that was started (pull-down or
		// load-more) is the one stopped.
		if (mPage <= 2) {
			mListView.stopRefresh();
		} else {
			mListView.stopLoadMore();
		}
		mExtraListView.setProgressBar(false);
	}

	/**
	 * 点击事件
	 */
	private View.OnClickListener mClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			switch (v.getId()) {
				case R.id.actionbar_back_group:
					finish();
					break;
			}
		}
	};

	private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// the list header takes position 0
			position--;
			// After the shift, a header tap gives -1 and is ignored; any other position must fall
			// inside the adapter.
			if (position != -1 && mAdapter.getCount() >= 1 && mAdapter.getCount() > position)
				startActivity(ActShareDetail.getInstance(mContext, (ResultShareRoom) mAdapter.getItem(position), false));
		}
	};
}
