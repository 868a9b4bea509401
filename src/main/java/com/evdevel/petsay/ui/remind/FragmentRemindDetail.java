/*
 * Renders one reminder as simple HTML in a WebView. The reminder travels as a Parcelable in the
 * fragment arguments, is read back in onCreate, and onCreateView builds label and value lines
 * joined by <br/> and loads them. Sections are added in a fixed order: reminder type, start and
 * end time, then pet name, sex and type, then the remind_info texts.
 */
package com.evdevel.petsay.ui.remind;

import android.app.Fragment;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.evdevel.petsay.R;
import com.evdevel.petsay.model.ResultPetInfo;
import com.evdevel.petsay.model.ResultRemind;
import com.evdevel.petsay.utils.DateUtils;

/**
 * 提醒详情Fragment
 * 
 */
public class FragmentRemindDetail extends Fragment {

	private static final String PARAM_NOTIFY = "NOTIFY";
	private ResultRemind mNotify;
	private WebView webView;

	public static FragmentRemindDetail newInstance(ResultRemind notify) {
		FragmentRemindDetail fragment = new FragmentRemindDetail();
		Bundle args = new Bundle();
		args.putParcelable(PARAM_NOTIFY, notify);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without arguments mNotify stays null. showHtml reads mNotify without a check, so the
		// fragment must be built through newInstance.
		if (getArguments() != null) {
			mNotify = getArguments().getParcelable(PARAM_NOTIFY);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.notify_detail, container, false);
		webView = (WebView) view.findViewById(R.id.webview);
		// Must come after the WebView lookup, since showHtml loads into webView.
		showHtml();
		return view;
	}

	private void showHtml() {
		final ResultRemind.RemindInfo remind_info = mNotify.remind_info;
		final ResultPetInfo pet_info = mNotify.pet_info;
		final String pet_name = String.valueOf(pet_info.name);
		final String pet_sex = String.valueOf(pet_info.sex);
		final String pet_type_name = String.valueOf(pet_info.pet_type_name);
		final String strStartExecuteTime = String.valueOf(DateUtils.shortDate(
				mNotify.start_execute_time));
		final String strEndExecuteTime = String.valueOf(DateUtils.shortDate(
				mNotify.end_execute_time));
		final String strRemindTypeName = String.valueOf(mNotify.remind_type_name);
		// Example: with only a type name X and a pet name Y present, the output is
		// "提醒类型<br/>X<br/>宠物名称<br/>Y<br/>".
		StringBuilder sb = new StringBuilder();
		if (!TextUtils.isEmpty(strRemindTypeName)) {
			sb.append("提醒类型").append("<br/>").append(strRemindTypeName).append("<br/>");
		}
		if (!TextUtils.isEmpty(strStartExecuteTime)) {
			sb.append("开始执行时间").append("<br/>").append(strStartExecuteTime).append("<br/>");
		}
		if (!TextUtils.isEmpty(strEndExecuteTime)) {
			sb.append("结束执行时间").append("<br/>").append(strEndExecuteTime).append("<br/>");
		}
		// This test reads the raw name field, so a null or empty name leaves the section out.
		if (!TextUtils.isEmpty(pet_info.name)) {
			sb.append("宠物名称").append("<br/>").append(pet_name).append("<br/>");
		}
		if (!TextUtils.isEmpty(pet_sex)) {
			sb.append("性别").append("<br/>").append(pet_sex).append("<br/>");
		}
		if (!TextUtils.isEmpty(pet_type_name)) {
			sb.append("所属类别").append("<br/>").append(pet_type_name).append("<br/>");
		}
		// The remind_info texts go in as they are, so any tags they hold, such as <br/>, act as
		// markup in the WebView.
		if (!TextUtils.isEmpty(remind_info.explain)) {
			sb.append("简介").append("<br/>").append(remind_info.explain).append("<br/>");
		}
		if (!TextUtils.isEmpty(remind_info.reason)) {
			sb.append("原因").append("<br/>").append(remind_info.reason).append("<br/>");
		}
		if (!TextUtils.isEmpty(remind_info.purpose)) {
			sb.append("目的").append("<br/>").append(remind_info.purpose).append("<br/>");
		}
		if (!TextUtils.isEmpty(remind_info.handle)) {
			sb.append("操作步骤").append("<br/>").append(remind_info.handle).append("<br/>");
		}
		if (!TextUtils.isEmpty(remind_info.notice)) {
			sb.append("注意事项").append("<br/>").append(remind_info.notice).append("<br/>");
		}
		if (!TextUtils.isEmpty(remind_info.damage)) {
			sb.append("危害").append("<br/>").append(remind_info.damage).append("<br/>");
		}
		// Loaded as plain UTF-8 HTML, so a % or # in the texts shows as it is.
		webView.loadDataWithBaseURL(null, sb.toString(), "text/html", "utf-8", null);
	}

}
