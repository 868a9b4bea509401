/*
 * Runs the statistics screen: a three-page pager linked to three radio tabs, shown only when the
 * user is logged in. onCreateView wires the tabs, the pager and the login view, then calls
 * onRefresh, which shows either the login view or the content based on the stored login state.
 * That state is checked again when ActLogin returns RESULT_OK and when a login or registration
 * event arrives. A logout event hides the content.
 */
package com.evdevel.petsay.ui.stat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.evdevel.petsay.R;
import com.evdevel.petsay.api.ApiMethod;
import com.evdevel.petsay.api.ApiServer;
import com.evdevel.petsay.ui.ActLogin;
import com.evdevel.petsay.ui.ActMain;
import com.evdevel.petsay.ui.BaseParamFragment;
import com.evdevel.petsay.ui.widget.LoginView;
import com.evdevel.petsay.ui.widget.MyPager;
import com.evdevel.petsay.utils.PreferenceUtils;

import de.greenrobot.event.EventBus;

public class FragmentMainStat extends BaseParamFragment implements View.OnClickListener, ViewPager.OnPageChangeListener{
	
	private MyPager mPager;
	private ApiServer mApi;
	
	/**
	 * The order matches pager positions: index i is page i, so onPageSelected can index
	 * mRadioButtons directly.
	 */
	private final int[] radioIds = {R.id.tab1,R.id.tab2,R.id.tab3};
	private RadioButton[] mRadioButtons ;
	private Context mContext;
	private LoginView mLoginView;
	private MainStatAdaper mAdapter;
	private LinearLayout mContentView; 

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Registered for the view's lifetime, as the reminders page is.
		EventBus.getDefault().register(this);
		mContext = inflater.getContext();
		mApi = ApiServer.getInstance(mContext);
		View parentView = inflater.inflate(R.layout.act_main_stat, null);
		setCurrentView(parentView);
		
		mRadioButtons = new RadioButton[radioIds.length];
		final int size = mRadioButtons.length;
		for (int i = 0; i < size; i++) {
			mRadioButtons[i] = (RadioButton)parentView.findViewById(radioIds[i]);
			mRadioButtons[i].setOnClickListener(this);
		}
		mPager = (MyPager)parentView.findViewById(R.id.view_pager);
		// With three pages, a limit of 3 keeps every page alive while swiping, so none is
		// destroyed and rebuilt.
		mPager.setOffscreenPageLimit(3);
		// The first tab is checked here because the pager starts on page 0.
		mRadioButtons[0].setChecked(true);
		mAdapter = new MainStatAdaper(getChildFragmentManager());
		mPager.setAdapter(mAdapter);
		mPager.setOnPageChangeListener(this);
		
		
		parentView.findViewById(R.id.actionbar_back_group).setOnClickListener(this);
		mLoginView = (LoginView)parentView.findViewById(R.id.longin_view);
		mLoginView.setButtonListener(this);
		mContentView = (LinearLayout)parentView.findViewById(R.id.content_view);
		// This must run after mLoginView and mContentView are found, because onRefresh uses both.
		onRefresh();
		return parentView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Matches the register in onCreateView, so events stop once the views are gone and the
		// next onCreateView can register again.
		EventBus.getDefault().unregister(this);
	}

	/**
	 * Login and registration made on any screen show the pages; logout brings the login view back.
	 */
	public void onEventMainThread(ApiMethod api) {
		switch (api) {
		case API_USER_LOGOUT:
			mLoginView.setVisibility(View.VISIBLE);
			mContentView.setVisibility(View.GONE);
			break;
		case API_USER_REGIST:
		case API_USER_LOGIN:
			onRefresh();
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tab1:
			mPager.setCurrentItem(0);
			break;
		case R.id.tab2:
			mPager.setCurrentItem(1);
			break;
		case R.id.tab3:
			mPager.setCurrentItem(2);
			break;
		case R.id.actionbar_back_group:
			((ActMain)getActivity()).getSlidingPaneLayout().openPane();
			break;
		// These are the login view's buttons. Each opens ActLogin with a different argument and
		// request code, and onActivityResult handles both codes the same way.
		case android.R.id.button1:
			startActivityForResult(ActLogin.getInstance(mContext, 0),1);
			break;
		case android.R.id.button2:
			startActivityForResult(ActLogin.getInstance(mContext, 1),2);
			break;

		default:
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
		// position runs from 0 to 2 because the adapter reports three pages, one for each radio
		// button.
		mRadioButtons[position].setChecked(true);
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The request code is not checked, and a cancelled login leaves the view unchanged.
		if(Activity.RESULT_OK == resultCode){
			onRefresh();
		}
	}
	
	private void onRefresh(){
		if(PreferenceUtils.isLogin()){
			mLoginView.setVisibility(View.GONE);
			mContentView.setVisibility(View.VISIBLE);
		}else{
			mLoginView.setVisibility(View.VISIBLE);
			mContentView.setVisibility(View.GONE);
		}
	}
}
