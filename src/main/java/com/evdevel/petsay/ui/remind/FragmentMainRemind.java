/*
 * Main reminder page. It shows the login view when no user is signed in; otherwise it fetches the
 * user's pets into a spinner above a four-tab pager of reminder fragments. onRefresh is the one
 * reload path, called on view creation, on unhide, on login and registration events, on an OK
 * activity result and on a FragmentRemind event with flag 1. The petList response arrives in
 * success, which refills the spinner. Choosing a pet posts a FragmentRemind with flag 0 and that
 * pet's id over EventBus.
 */
package com.evdevel.petsay.ui.remind;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.evdevel.petsay.R;
import com.evdevel.petsay.adapter.MainRemindAdaper;
import com.evdevel.petsay.adapter.SpinnerPetAdapter;
import com.evdevel.petsay.api.ApiMethod;
import com.evdevel.petsay.api.ApiServer;
import com.evdevel.petsay.api.ResponseListener;
import com.evdevel.petsay.model.RespBaseModel;
import com.evdevel.petsay.model.ResultPetInfo;
import com.evdevel.petsay.ui.ActLogin;
import com.evdevel.petsay.ui.ActMain;
import com.evdevel.petsay.ui.BaseParamFragment;
import com.evdevel.petsay.ui.widget.LoginView;
import com.evdevel.petsay.ui.widget.MyPager;
import com.evdevel.petsay.utils.PreferenceUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 提醒主页面
 * 
 */
public class FragmentMainRemind extends BaseParamFragment implements
		View.OnClickListener, ViewPager.OnPageChangeListener,
		AdapterView.OnItemSelectedListener, ResponseListener {

	/** 提醒：医疗 */
	public static final int REMIND_YI_LIAO = 1;
	/** 提醒：疫苗 */
	public static final int REMIND_YI_MIAO = 2;
	/** 提醒：体内驱虫*/
	public static final int REMIND_TI_NEI_QU_CHONG = 4;
	/** 提醒：体外驱虫*/
	public static final int REMIND_TI_WAI_QU_CHONG = 5;
	/** 提醒：基础体检*/
	public static final int REMIND_JI_CHU_TI_JIAN = 6;
	/** 提醒：全面体检 */
	public static final int REMIND_QUAN_MIAN_TI_JIAN = 7;
	/** 提醒：喂养 */
	public static final int REMIND_WEI_YANG = 200;
	/** 提醒：喂食 */
	public static final int REMIND_WEI_SHI = 201;
	/** 提醒：护理 */
	public static final int REMIND_HU_LI = 300;
	/** 提醒：断尾 */
	public static final int REMIND_DUAN_WEI = 301;
	/** 提醒：洗澡 */
	public static final int REMIND_XI_ZAO = 302;
	/** 提醒：修剪指甲 */
	public static final int REMIND_XIU_JIAN_ZHI_JIA = 303;
	/** 提醒：修剪脚底 */
	public static final int REMIND_XIU_JIAN_JIAO_DI = 304;
	/** 提醒：清理肛门 */
	public static final int REMIND_QING_LI_GANG_MEN = 305;
	/** 提醒：修剪胎毛 */
	public static final int REMIND_XIU_JIAN_TAI_MAO = 306;
	/** 提醒：耳道 */
	public static final int REMIND_HU_LI_ER_DAO = 307;
	/** 提醒：眼睛 */
	public static final int REMIND_HU_LI_YAN_JING = 308;
	/** 提醒：拔耳毛 */
	public static final int REMIND_BA_ER_MAO = 309;
	/** 提醒：全套护理美容 */
	public static final int REMIND_QUAN_TAO_MEI_RONG = 310;
	/** 提醒：训练 */
	public static final int REMIND_XUN_LIAN = 500;

	private Context mContext;
	private List<ResultPetInfo> mList = new ArrayList<ResultPetInfo>();
	private MyPager mPager;
	private RadioButton[] mRadioButtons;
	/**
	 * Index i here matches pager page i: onClick moves the pager to the tab's page and
	 * onPageSelected checks radio button i, so the two must stay in the same order.
	 */
	private final int[] radioIds = new int[] { R.id.tab1, R.id.tab2, R.id.tab3,
			R.id.tab4, };
	private MainRemindAdaper mAdapter;
	private Spinner mSpinner;
	private SpinnerPetAdapter mPetAdapter;
	private LoginView mLoginView;
	private LinearLayout mContentView;
	private ProgressBar mProgressBar;
	private ApiServer mApi;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Registered here and unregistered in onDestroyView, so events are received only while the
		// view exists.
		EventBus.getDefault().register(this);
		mContext = inflater.getContext();
		mApi = ApiServer.getInstance(mContext);
		final View view = inflater.inflate(R.layout.act_main_remind, null);
		setCurrentView(view);

		int length = radioIds.length;// 获取长度
		mRadioButtons = new RadioButton[length];
		for (int i = 0; i < length; i++) {
			mRadioButtons[i] = (RadioButton) view.findViewById(radioIds[i]);
			mRadioButtons[i].setOnClickListener(this);
		}
		mPager = (MyPager) view.findViewById(R.id.view_pager);
		// With four pages and a limit of 4, every reminder page stays alive while the user
		// switches tabs.
		mPager.setOffscreenPageLimit(4);
		mRadioButtons[0].setChecked(true);

		mAdapter = new MainRemindAdaper(getChildFragmentManager());
		mPager.setAdapter(mAdapter);
		mPager.setOnPageChangeListener(this);
		view.findViewById(R.id.actionbar_back_group).setOnClickListener(this);
		mLoginView = (LoginView) view.findViewById(R.id.longin_view);
		mLoginView.setButtonListener(this);
		mContentView = (LinearLayout) view.findViewById(R.id.content_view);

		mPetAdapter = new SpinnerPetAdapter(mContext, mList);
		mSpinner = (Spinner) view.findViewById(R.id.pet_spinner);
		mSpinner.setOnItemSelectedListener(this);
		mSpinner.setAdapter(mPetAdapter);
		mProgressBar = (ProgressBar) view.findViewById(R.id.progress);
		// Runs last because it touches mLoginView, mContentView, mProgressBar and mApi, which must
		// already be set.
		onRefresh();
		return view;
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		EventBus.getDefault().unregister(this);
	}

	public void onEventMainThread(FragmentRemind remind) {
		if (remind != null) {
			// This fragment also receives the flag 0 events it posts itself from onItemSelected
			// and on logout; the flag check makes it ignore them.
			if (remind.mFlag == 1) {
				onRefresh();
			}
		}
	}

	/**
	 * Login and registration made on any screen reload the pets. Logout drops the user's pets and
	 * their reminders and brings the login view back, so the next user's first pet is selected
	 * anew.
	 */
	public void onEventMainThread(ApiMethod api) {
		switch (api) {
		case API_USER_LOGOUT:
			mList.clear();
			mPetAdapter.notifyDataSetChanged();
			// Subscribers are told the selected pet id is now 0, because the list they were
			// showing belongs to the user who just left.
			EventBus.getDefault().post(new FragmentRemind(0, 0));
			mLoginView.setVisibility(View.VISIBLE);
			mContentView.setVisibility(View.GONE);
			break;
		case API_USER_REGIST:
		case API_USER_LOGIN:
			onRefresh();
			break;
		}
	}

	/**
	 * ActMain only hides and shows this page, so coming back to it reloads the user's pets.
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			onRefresh();
		}
	}

	/**
	 * 监听点击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {// 判断点中的控件
		// button1 and button2 come from the LoginView, wired through setButtonListener.
		// onActivityResult ignores the request code, so either screen returning RESULT_OK triggers
		// a refresh.
		case android.R.id.button1:
			startActivityForResult(ActLogin.getInstance(mContext, 0), 1);
			break;
		case android.R.id.button2:
			startActivityForResult(ActLogin.getInstance(mContext, 1), 2);
			break;

		case R.id.tab1:
			mPager.setCurrentItem(0);
			break;
		case R.id.tab2:
			mPager.setCurrentItem(1);
			break;
		case R.id.tab3:
			mPager.setCurrentItem(2);
			break;
		case R.id.tab4:
			mPager.setCurrentItem(3);
			break;
		case R.id.actionbar_back_group: {
			((ActMain) getActivity()).getSlidingPaneLayout().openPane();
		}
			break;

		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int position) {
		// Keeps the checked tab in step when the user swipes; position is always below 4 because
		// the pager has four pages.
		mRadioButtons[position].setChecked(true);

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (Activity.RESULT_OK == resultCode) {
			onRefresh();
		}

	}

	private void onRefresh() {
		// Chooses between the login view and the content view. When logged in, the pet list
		// request is asynchronous and answers through success or fail, with this fragment as the
		// listener.
		if (PreferenceUtils.isLogin()) {
			mLoginView.setVisibility(View.GONE);
			mContentView.setVisibility(View.VISIBLE);
			mProgressBar.setVisibility(View.VISIBLE);
			mApi.petList(0L, 0, 0, 1, Integer.MAX_VALUE, this);
		} else {
			mLoginView.setVisibility(View.VISIBLE);
			mContentView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// mList is the list the spinner adapter was built on, so a spinner position indexes it
		// directly.
		final ResultPetInfo pet = mList.get(position);
		if (pet != null){ 
			EventBus.getDefault().post(new FragmentRemind(0, pet.id));
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	@Override
	public void success(ApiMethod api, RespBaseModel response) {
		// An expired login shows the login view, but the method still goes on to read the results
		// below.
		if (!response.isAuthOK()) {
			Toast.makeText(mContext, "登陆口令失效了，请重新登陆。", Toast.LENGTH_SHORT)
					.show();
			mLoginView.setVisibility(View.VISIBLE);
			mContentView.setVisibility(View.GONE);
		}
		mProgressBar.setVisibility(View.GONE);
		// The cast assumes results holds a ResultPetInfo array for this call.
		final ResultPetInfo[] pets = (ResultPetInfo[]) response.results;
		// A null or empty result leaves mList as it was and only hides the spinner. A non-empty
		// result replaces the list entirely before the adapter is notified.
		if (pets != null && pets.length > 0) {
			mList.clear();
			int count = pets.length;
			for (int i = 0; i < count; i++) {
				mList.add(pets[i]);
			}
			mSpinner.setVisibility(View.VISIBLE);
			mPetAdapter.notifyDataSetChanged();
		} else {
			mSpinner.setVisibility(View.GONE);
		}
	}

	@Override
	public void fail(ApiMethod api, VolleyError error) {
		// On failure only the progress bar is hidden; the list and the visible views stay as they
		// were.
		mProgressBar.setVisibility(View.GONE);
	}
}
