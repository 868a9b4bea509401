/*
 * The main screen: a ViewPager paired with a row of five radio tabs that mirror each other, so
 * tapping tab i shows page i and swiping to page i checks tab i. Taps on the tabs and the two
 * action bar buttons all share one click listener. Back needs two presses within three seconds
 * before it leaves. Activity results are also forwarded to the fragment the adapter gives for the
 * current page.
 */
package com.evdevel.petsay.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.evdevel.petsay.R;
import com.evdevel.petsay.adapter.MainAdaper;
import com.evdevel.petsay.api.ApiMethod;
import com.evdevel.petsay.model.RespBaseModel;
import com.evdevel.petsay.ui.pet.FragmentMainPet;

/**
 * @Description:程序主界面管理
 */
public class ActHome_bak extends BaseAct {
	private ViewPager mPager;
	private MainAdaper mAdapter;
	private Context mContext;
	private RadioButton[] mRadioButtons;
	/**
	 * Index order matters: position i in this array is page i in the pager, and onPageSelected
	 * indexes mRadioButtons by page position, so the pager must not report a position above 4.
	 */
	private final int[] radioIds = { R.id.tab1, R.id.tab2, R.id.tab3, R.id.tab4,
			R.id.tab5 };
	/**
	 * Time of the last back press that showed the toast; it starts at 0, so the first press always
	 * shows the toast instead of exiting.
	 */
	private long mTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = ActHome_bak.this;
		View parent = getLayoutInflater().inflate(R.layout.act_main, null);
		setContentView(parent);
		final int length = radioIds.length;
		mRadioButtons = new RadioButton[length];
		for (int i = 0; i < length; i++) {
			mRadioButtons[i] = (RadioButton) parent.findViewById(radioIds[i]);
			// mClickListener is a field initializer, so it already exists when onCreate runs.
			mRadioButtons[i].setOnClickListener(mClickListener);
		}
		initActionbar(parent);
		mPager = (ViewPager) parent.findViewById(R.id.main_pager);
		// Keeps up to five pages on each side of the current one, so all five tab pages stay
		// created while switching between them.
		mPager.setOffscreenPageLimit(5);
		mAdapter = new MainAdaper(getSupportFragmentManager());
		mPager.setAdapter(mAdapter);
		mPager.setOnPageChangeListener(mPageChangeListener);
		// Called once the adapter is in place, so the first tab starts out checked.
		mRadioButtons[0].setChecked(true);
	}

	/**
	 * 初使化actionbar
	 * 
	 * @param parent
	 */
	private void initActionbar(View parent) {
		parent.findViewById(R.id.actionbar_back_group).setOnClickListener(
				mClickListener);
		parent.findViewById(R.id.actionbar_more).setOnClickListener(
				mClickListener);
	}

	/**
	 * 主窗体切换滑动切换页切换底部菜单的状态
	 */
	private ViewPager.OnPageChangeListener mPageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int position) {
			// Checking a radio button here does not trigger its click listener, so this does not
			// loop back into setCurrentItem.
			mRadioButtons[position].setChecked(true);
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}
	};

	private View.OnClickListener mClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			// The tab cases move the pager, and onPageSelected then checks the matching radio
			// button.
			switch (view.getId()) {
			case R.id.menu_2:
				startActivity(new Intent(mContext, FragmentMainPet.class));
				break;
			case R.id.menu_3:
				startActivity(new Intent(mContext, FragmentSetting.class));
				break;
			case R.id.menu_4:
				startActivity(new Intent(mContext, FragmentFeedback.class));
				break;
			case R.id.menu_5:
				startActivity(new Intent(mContext, FragmentAbout.class));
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
			case R.id.tab5:
				mPager.setCurrentItem(4);
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onBackPressed() {
		// 返回当前系统时间
		long temp = System.currentTimeMillis();
		// 两次按返回键的间隔大于3秒时只提示，不退出
		if (temp - mTime > 3 * 1000) {
			Toast.makeText(this, "再按一次返回退出应用！", Toast.LENGTH_SHORT).show();
			// Only updated on the toast branch, so the three-second window counts from the press
			// that showed the toast. For example, presses at 10 s and 12 s exit, while presses at
			// 10 s and 14 s show the toast again.
			mTime = temp;
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void success(ApiMethod api, RespBaseModel response) {
	}

	@Override
	public void fail(ApiMethod api, VolleyError error) {
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes the result to whatever Fragment mAdapter.getItem returns for the current page
		// position.
		mAdapter.getItem(mPager.getCurrentItem()).onActivityResult(requestCode, resultCode, data);
	}
}
