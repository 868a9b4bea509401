package com.evdevel.petsay.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.SparseArray;

import com.evdevel.petsay.ui.BaseFragment;
import com.evdevel.petsay.ui.home.FragmentAffiche;
import com.evdevel.petsay.ui.home.FragmentLBSList;
import com.evdevel.petsay.ui.home.FragmentMyShare;
import com.evdevel.petsay.ui.home.FragmentShareRoom;
import com.evdevel.petsay.ui.home.FragmentTopic;

/**
 * Supplies the five home-screen pages to a view pager: share room, nearby places, topics,
 * announcements and my shares. Each fragment is created on first request and kept in a SparseArray
 * by position, so later calls for that position return the same instance.
 */
public class MainAdaper extends FragmentStatePagerAdapter {

	private SparseArray<BaseFragment> mArray = new SparseArray<BaseFragment>();

	public MainAdaper(FragmentManager fm) {
		super(fm);
	}

	@Override
	public int getCount() {
		return 5;
	}

	@Override
	public Fragment getItem(int position) {
		BaseFragment baseFragment = mArray.get(position);
		if (baseFragment == null) {
			switch (position) {
			case 0:
				baseFragment = new FragmentShareRoom();
				break;
			case 1:
				baseFragment = new FragmentLBSList();
				break;
			case 2:
				baseFragment = new FragmentTopic();
				break;
			case 3:
				baseFragment = new FragmentAffiche();
				break;

			// Position 4, and any other position not matched above, gets the my-shares page.
			default:
				baseFragment = new FragmentMyShare();
				break;
			}
			// Cached even after the state pager adapter removes the fragment, so a revisited page
			// reuses the same object.
			mArray.put(position, baseFragment);
		}
		return baseFragment;
	}

}
