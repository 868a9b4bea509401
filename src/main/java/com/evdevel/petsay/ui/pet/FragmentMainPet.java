/*
 * Hosts a three-tab pager whose pages come from PetAdaper, and keeps the tab radio buttons and the
 * pager in step both ways. A tab click moves the pager, and a page change checks the matching
 * button. The action-bar back group opens the sliding pane of the hosting ActMain, and activity
 * results go on to the fragment for the visible page.
 */
package com.evdevel.petsay.ui.pet;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import com.evdevel.petsay.R;
import com.evdevel.petsay.adapter.PetAdaper;
import com.evdevel.petsay.ui.ActMain;
import com.evdevel.petsay.ui.BaseParamFragment;
import com.evdevel.petsay.ui.widget.MyPager;

public class FragmentMainPet extends BaseParamFragment {
	private PetAdaper mAdapter;
	private MyPager mPager;
	private RadioButton[] mRadioButtons;
	/**
	 * Tab order is page order: radioIds[i] selects page i, and page i checks mRadioButtons[i].
	 */
	private final int[] radioIds = new int[] { R.id.tab1, R.id.tab2, R.id.tab3};
	private ActMain activity;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View parent = inflater.inflate(R.layout.act_pet, null);
		this.setCurrentView(parent);
		final int length = radioIds.length;
		mRadioButtons = new RadioButton[length];
		for (int i = 0; i < length; i++) {
			mRadioButtons[i] = (RadioButton) parent.findViewById(radioIds[i]);
			mRadioButtons[i].setOnClickListener(mClickListener);
		}
		initActionbar(parent);
		mPager = (MyPager) parent.findViewById(R.id.main_pager);
		// Keeps up to three pages on each side of the current one alive, so switching tabs does
		// not rebuild the other pages.
		mPager.setOffscreenPageLimit(3);
		mRadioButtons[0].setChecked(true);
	    parent.findViewById(R.id.actionbar_back_group).setOnClickListener(this.mClickListener);
		// The cast requires the hosting activity to be an ActMain, and the back-group click relies
		// on it.
		this.activity = (ActMain) getActivity();
		mAdapter = new PetAdaper(this.getChildFragmentManager());
		mPager.setAdapter(mAdapter);
		mPager.setOnPageChangeListener(mPageChangeListener);
		return parent;
	}

    private void initActionbar(View parent) {
       parent.findViewById(R.id.actionbar_back_group).setOnClickListener(this.mClickListener);
       parent.findViewById(R.id.actionbar_more).setOnClickListener(this.mClickListener);
    }

    private ViewPager.OnPageChangeListener mPageChangeListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageSelected(int position) {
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
				    activity.getSlidingPaneLayout().openPane();
				break;

			}
		}
	};
    @Override
	public void onActivityResult(int requestCode, int resultCode, Intent data){
    	super.onActivityResult(requestCode, resultCode, data);
    	// Forwards the result to whatever fragment the adapter returns for the visible page, so
    	// that page handles it whichever page started the request.
    	mAdapter.getItem(mPager.getCurrentItem()).onActivityResult(requestCode, resultCode, data);
    }
}
