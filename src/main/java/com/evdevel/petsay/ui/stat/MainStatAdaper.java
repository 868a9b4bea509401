/*
 * Supplies the three statistics pages to the pager. Each page fragment is created once per adapter
 * and cached by position in a SparseArray, so later getItem calls for that position return the
 * same instance.
 */
package com.evdevel.petsay.ui.stat;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.SparseArray;

import com.evdevel.petsay.ui.BaseFragment;

public class MainStatAdaper extends FragmentStatePagerAdapter {
	private SparseArray<BaseFragment> mArray;
	
	public MainStatAdaper(FragmentManager fm) {
		super(fm);
		mArray = new SparseArray<BaseFragment>();
	}

	@Override
	public Fragment getItem(int position) {
		BaseFragment fragment = mArray.get(position);
		if(fragment == null){
		switch (position) {
		case 0:
			fragment = new PetWeightStat();
			break;		
		case 1:
			fragment = new PetWidthStat();
			break;		
		case 2:
			fragment = new PetHeightStat();
			break;		
		default:
			fragment = null;
			break;
		}
		mArray.put(position, fragment);
		}
		return fragment;
	}

	@Override
	public int getCount() {
		// Fixed at three, matching the three cases in getItem and the three tabs in
		// FragmentMainStat.
		return 3;
	}

}
