package com.evdevel.petsay.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.SparseArray;

import com.evdevel.petsay.ui.BaseFragment;
import com.evdevel.petsay.ui.pet.FragmentAddpetMine;
import com.evdevel.petsay.ui.pet.FragmentRankPerson;
import com.evdevel.petsay.ui.pet.FragmentRankPet;

/**
 * Supplies three pet pages to a view pager: person ranking, pet ranking and the user's own pets. A
 * fragment is built the first time its position is requested and cached in a SparseArray, so later
 * calls reuse it.
 */
public class PetAdaper extends FragmentStatePagerAdapter {

	private SparseArray<BaseFragment> mArray = new SparseArray<BaseFragment>();

	public PetAdaper(FragmentManager fm) {
		super(fm);
	}

	@Override
	public int getCount() {
		return 3;
	}

	@Override
	public Fragment getItem(int position) {
		BaseFragment baseFragment = mArray.get(position);
		if (baseFragment == null) {
			switch (position) {
			case 0:
				baseFragment = new FragmentRankPerson();
				break;
			case 1:
				baseFragment = new FragmentRankPet();
				break;
			case 2:
				baseFragment = new FragmentAddpetMine();
				break;
			default:
				baseFragment = null;
				break;
			}
			// Fragments stay cached by position for the adapter's lifetime.
			mArray.put(position, baseFragment);
		}
		return baseFragment;
	}

}
