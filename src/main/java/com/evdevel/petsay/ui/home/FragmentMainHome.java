/*
 * Hosts a pager of home fragments with a matching row of five tab buttons and keeps them in sync
 * both ways: tapping a tab moves the pager, and swiping the pager checks the tab. The action bar's
 * back group opens the main activity's sliding pane, and its more button opens the map screen.
 * Activity results are forwarded to the fragment of the current page.
 */
package com.evdevel.petsay.ui.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import com.evdevel.petsay.R;
import com.evdevel.petsay.adapter.MainAdaper;
import com.evdevel.petsay.ui.ActLBSMap;
import com.evdevel.petsay.ui.ActMain;
import com.evdevel.petsay.ui.BaseParamFragment;
import com.evdevel.petsay.ui.widget.MyPager;

public class FragmentMainHome extends BaseParamFragment {

	private ActMain activity;
	private MainAdaper mAdapter;
	private MyPager mPager;

	/**
	 * Order matters: index i in this array is both the tab and the pager page it selects.
	 */
	private final int[] radioIds = { R.id.tab1, R.id.tab2, R.id.tab3, R.id.tab4, R.id.tab5 };
	private RadioButton[] mRadioButtons;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View parent = inflater.inflate(R.layout.menu_content, null);
		setCurrentView(parent);

		int length = radioIds.length;
		mRadioButtons = new RadioButton[length];
		for (int i = 0; i < length; i++) {
			mRadioButtons[i] = (RadioButton) parent.findViewById(radioIds[i]);
			mRadioButtons[i].setOnClickListener(mClickListener);
		}
		initActionbar(parent);
		mPager = (MyPager) parent.findViewById(R.id.main_pager);
		// With a limit of 5, pages up to five away from the current one are kept rather than
		// destroyed.
		mPager.setOffscreenPageLimit(5);
		mRadioButtons[0].setChecked(true);
		parent.findViewById(R.id.actionbar_back_group).setOnClickListener(
				mClickListener);
		// The fragment must be hosted by ActMain; otherwise the cast fails, and the back group
		// needs its sliding pane.
		activity = (ActMain) getActivity();

		mAdapter = new MainAdaper(getChildFragmentManager());
		mPager.setAdapter(mAdapter);
		mPager.setOnPageChangeListener(mPageChangeListener);
		return parent;
	}

	private ViewPager.OnPageChangeListener mPageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageSelected(int position) {
			// The tab array is built before this listener is set, so each page index from 0 to 4
			// finds its button; a higher index would fall outside the array.
			mRadioButtons[position].setChecked(true);
			
		}
	};

	private View.OnClickListener mClickListener = new View.OnClickListener() {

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
			case R.id.tab4:
				mPager.setCurrentItem(3);

				break;
			case R.id.tab5:
				mPager.setCurrentItem(4);

				break;
			case R.id.actionbar_back_group: {

				activity.getSlidingPaneLayout().openPane();

				break;
			}
			case R.id.actionbar_more:
				startActivity(new Intent(getActivity(), ActLBSMap.class));
				break;
			}
		}
	};

	private void initActionbar(View parent) {
		parent.findViewById(R.id.actionbar_back_group).setOnClickListener(
				mClickListener);

		parent.findViewById(R.id.actionbar_more).setOnClickListener(
				mClickListener);

	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the current page receives the result, looked up through the adapter by the pager's
		// position.
		mAdapter.getItem(mPager.getCurrentItem()).onActivityResult(requestCode, resultCode, data);
	}

}
