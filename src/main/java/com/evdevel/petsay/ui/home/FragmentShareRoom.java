/*
 * Shows the share feed as a pull-to-refresh list paged from the server, and opens a detail screen
 * when a row is tapped. Each load goes through onLoadMore, which asks ApiServer for page mPage and
 * then advances it. The reply arrives in success or fail, which use mPage to tell a first page
 * (replace rows, stop refresh) from a later one (append, stop load-more). Creating the view also
 * starts a version check whose reply may show an update dialog. Between onCreate and onDestroy,
 * posted ApiMethod events either reload the feed or redraw its rows.
 */
package com.evdevel.petsay.ui.home;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;

import com.android.volley.VolleyError;
import com.evdevel.petsay.R;
import com.evdevel.petsay.adapter.ShareRoomAdapter;
import com.evdevel.petsay.api.ApiMethod;
import com.evdevel.petsay.api.ApiServer;
import com.evdevel.petsay.model.RespBaseModel;
import com.evdevel.petsay.model.ResultShareRoom;
import com.evdevel.petsay.model.ResultVersion;
import com.evdevel.petsay.ui.ActShareDetail;
import com.evdevel.petsay.ui.BaseFragment;
import com.evdevel.petsay.ui.widget.ExtraListView;
import com.evdevel.petsay.ui.widget.xlistview.XListView;

import de.greenrobot.event.EventBus;

public class FragmentShareRoom extends BaseFragment implements
		XListView.IXListViewListener {
	private XListView mListView;
	private ShareRoomAdapter mAdapter;
	private ExtraListView mParent;
	private ApiServer mApi;
	private Context mContext;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registration here pairs with the unregister in onDestroy, so events arrive only while
		// the fragment exists.
		EventBus.getDefault().register(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	// Called on the main thread when an ApiMethod event is posted
	public void onEventMainThread(ApiMethod api) {
		// A new text or image share reloads from the first page; any other posted method only
		// redraws the rows already held.
		switch (api) {
		case API_SHARE_TEXT:// 发文字动态
		case API_SHARE_MULTIPART:// 发图片动作
			// 重新加载首页
			onRefresh();
			break;
		default:
			mAdapter.notifyDataSetChanged();
			break;
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContext = inflater.getContext();
		mApi = ApiServer.getInstance(mContext);
		mParent = (ExtraListView) inflater.inflate(R.layout.common_list, null);
		// The reply comes back through success as API_VERSION_CHECK_VERSION, separate from the
		// feed load started below.
		mApi.CheckVersion(this);
		mParent.setOnRefreshListener(new ExtraListView.OnRetryListener() {
			@Override
			public void onRetry() {
				onRefresh();
			}

		});

		mListView = (XListView) mParent.findViewById(android.R.id.list);
		mListView.setOnItemClickListener(mOnItemClickListener);
		mListView.setPullRefreshEnable(true);
		// Load-more stays off until a reply shows more rows on the server than the adapter holds.
		mListView.setPullLoadEnable(false);
		mListView.setXListViewListener(this);

		mAdapter = new ShareRoomAdapter(mContext);
		mListView.setAdapter(mAdapter);
		onRefresh();
		return mParent;
	}

	@Override
	public void success(ApiMethod api, RespBaseModel response) {
		// Only a page reply ends the loading; the version check answers on its own.
		if (api == ApiMethod.API_SHARE_ROOM)
			resetListView();
		switch (api) {
		case API_SHARE_ROOM:
			if (response.status == 0) {
				ResultShareRoom[] results = (ResultShareRoom[]) response.results;
				// onLoadMore has already advanced mPage, so a reply to page 1 sees mPage 2 and
				// replaces the rows, while a reply to page 2 sees 3 and is appended.
				if (mPage <= 2) {
					mAdapter.setData(results);
				} else {
					mAdapter.add(results);
				}
				int count = mAdapter.getCount();
				if (count == 0) {
					mParent.getEmptyView().setBackgroundResource(
							R.drawable.grid_cell_background);
					mParent.showEmpty("分享大厅寂寞孤独冷");
				} else {
					mParent.disableEmpty();
				}
				// For example, holding 20 rows of 45 total keeps load-more on; once 45 are held it
				// turns off.
				mListView.setPullLoadEnable(count < response.total);
			}
			break;
		case API_VERSION_CHECK_VERSION:// 检查版本更新
			if (response.status == 600) {// 有新版本需要更新

				ResultVersion[] resultList = (ResultVersion[]) response.results;
				String urlTemp = "";
				StringBuffer sb = new StringBuffer();
				// The notes of all entries are joined as HTML lines for the WebView, while the
				// download link is the last entry's app_file.
				for (ResultVersion version : resultList) {
					sb.append(version.explain);
					sb.append("<br />");
					urlTemp = version.app_file;
				}
				final String url = urlTemp;

				View view = LayoutInflater.from(mContext).inflate(R.layout.dlg_isupdate, null);
				WebView mWebView = (WebView) view.findViewById(R.id.update_content);

				 mWebView.loadDataWithBaseURL(null, sb.toString(), "text/html", "utf-8", null);

				AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
				builder.setTitle("版本更新");

				builder.setView(view);
				builder.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								Intent intent = new Intent(Intent.ACTION_VIEW,
										Uri.parse(url));
								startActivity(intent);
							}
						});
				builder.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
				builder.show();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void fail(ApiMethod api, VolleyError error) {
		// A failed version check leaves the feed as it is. A failed page is asked for again by
		// the next load.
		if (api == ApiMethod.API_SHARE_ROOM) {
			resetListView();
			mPage--;
			mParent.showRetry();
		}
	}

	private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {

			// The row id, not the list position, serves as the adapter index; id -1 and ids at or
			// past the adapter's end open nothing.
			if (id != -1) {
				if (!(mAdapter.getCount() < 1)
						&& mAdapter.getCount() > id) {
					startActivity(ActShareDetail.getInstance(mContext,
							(ResultShareRoom) mAdapter.getItem((int) id), false));
				}
			}

		}
	};

	private void resetListView() {
		// Same mPage test as in success: 2 or less means the reply was to page 1, so the pull-down
		// refresh is ended; otherwise the load-more footer is.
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
		// Post-increment sends the current page and leaves mPage pointing at the next one.
		mApi.shareRoom(mPage++, mPSize, mMinId, mMaxId, this);
	}
}
