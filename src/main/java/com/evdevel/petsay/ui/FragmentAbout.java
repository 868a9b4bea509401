/*
 * About screen that shows the installed version name and, on request, asks the server for a newer
 * version. Tapping update sends CheckVersion with this fragment as listener. success then either
 * lists the version notes in a dialog, whose confirm button opens the download address in another
 * app, or says the app is current. The back control opens the sliding pane of the host activity,
 * which must be ActMain.
 */
package com.evdevel.petsay.ui;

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
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.evdevel.petsay.R;
import com.evdevel.petsay.api.ApiMethod;
import com.evdevel.petsay.api.ApiServer;
import com.evdevel.petsay.api.ResponseListener;
import com.evdevel.petsay.model.RespBaseModel;
import com.evdevel.petsay.model.ResultVersion;
import com.evdevel.petsay.utils.PackageUtil;

/**
 * 关于
 */
public class FragmentAbout extends BaseParamFragment implements ResponseListener {

	private Context mContext;
	private ApiServer mApi;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		mContext = inflater.getContext();
		mApi = ApiServer.getInstance(mContext);
		View mParent = inflater.inflate(R.layout.act_about, null);
		setCurrentView(mParent);

		TextView version = (TextView) mParent.findViewById(R.id.about_version);
		version.setText("宠爱它 V" + PackageUtil.getVersionName());

		mParent.findViewById(R.id.about_update).setOnClickListener(mClickListener);
		mParent.findViewById(R.id.actionbar_back_group).setOnClickListener(mClickListener);
		((TextView) mParent.findViewById(R.id.actionbar_title)).setText("关于我们");

		return mParent;
	}

	/**
	 * 点击事件
	 */
	private View.OnClickListener mClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			switch (v.getId()) {
				case R.id.about_update:
					Toast.makeText(getActivity(), "正在检查更新...", Toast.LENGTH_SHORT).show();
					// Only the toast appears here; the result arrives later in success or fail.
					mApi.CheckVersion(FragmentAbout.this);
					break;
				case R.id.actionbar_back_group:
					((ActMain) getActivity()).getSlidingPaneLayout().openPane();
					break;
			}
		}
	};

	@Override
	public void success(ApiMethod api, RespBaseModel response) {

		// A null results field is read as no update; any non-null array, even an empty one, opens
		// the dialog.
		if (response.results != null) {
			final ResultVersion[] resultList = (ResultVersion[]) response.results;
			String urlTemp = "";
			StringBuffer sb = new StringBuffer();
			// Each entry's notes are appended with a trailing line break, while the address is
			// overwritten on every pass, so the last entry's app_file wins. Two entries with notes
			// "a" and "b" give "a<br />b<br />" and the second entry's file.
			for (ResultVersion version : resultList) {
				sb.append(version.explain);
				sb.append("<br />");
				urlTemp = version.app_file;
			}
			// Copied into a final local so the button listener can capture it.
			final String url = urlTemp;

			View view = LayoutInflater.from(mContext).inflate(R.layout.dlg_isupdate, null);
			WebView mWebView = (WebView) view.findViewById(R.id.update_content);
			// Loaded as HTML so that the joined <br /> tags render as line breaks.
			mWebView.loadDataWithBaseURL(null, sb.toString(), "text/html", "utf-8", null);
			AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
			builder.setTitle("版本更新");
			builder.setView(view);
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Hands the address to whatever app can view it instead of downloading it
					// here.
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					startActivity(intent);
				}
			});
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			builder.show();
		} else {
			Toast.makeText(mContext, "当前版本为最新版本，不需要更新。", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void fail(ApiMethod api, VolleyError error) {
		Toast.makeText(getActivity(), "检测失败.", Toast.LENGTH_SHORT).show();
	}
}
