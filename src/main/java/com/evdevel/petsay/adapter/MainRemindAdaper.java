/*
 * Supplies the four reminder pages to a view pager: medical, feeding, nursing and training. Each
 * fragment is built on first request and cached by position in a SparseArray, so repeated calls
 * for a position return the same instance.
 */
package com.evdevel.petsay.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.SparseArray;

import com.evdevel.petsay.ui.BaseFragment;
import com.evdevel.petsay.ui.remind.PetFeedRemind;
import com.evdevel.petsay.ui.remind.PetMedicalRemind;
import com.evdevel.petsay.ui.remind.PetNurseRemind;
import com.evdevel.petsay.ui.remind.PetTrainRemind;

public class MainRemindAdaper extends FragmentStatePagerAdapter {

	private SparseArray<BaseFragment> mArray = new SparseArray<BaseFragment>();

	public MainRemindAdaper(FragmentManager fm) {
		super(fm);
	}

	@Override
	public int getCount() {
		return 4;
	}

	@Override
	public Fragment getItem(int position) {
		BaseFragment baseFragment = mArray.get(position);
		if (baseFragment == null) {
			switch (position) {
			case 0:
				baseFragment = new PetMedicalRemind();
				break;
			case 1:
				baseFragment = new PetFeedRemind();
				break;
			case 2:
				baseFragment = new PetNurseRemind();
				break;
			case 3:
				baseFragment = new PetTrainRemind();
				break;
			default:
				// Only reached for positions outside 0-3, which getCount keeps the pager from
				// asking for; null is then stored and returned.
				baseFragment = null;
				break;
			}
			mArray.put(position, baseFragment);
		}
		return baseFragment;
	}

}
