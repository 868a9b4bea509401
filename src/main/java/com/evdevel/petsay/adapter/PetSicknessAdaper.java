/*
 * Supplies three sickness lookup pages to a view pager: diagnosis, tree and spelling. A fragment
 * is created on first request for its position and kept in a SparseArray, so every later request
 * for that position returns the same fragment.
 */
package com.evdevel.petsay.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.SparseArray;

import com.evdevel.petsay.ui.BaseFragment;
import com.evdevel.petsay.ui.pet.sickness.type.FragmentPetSicknessDiagnosis;
import com.evdevel.petsay.ui.pet.sickness.type.FragmentPetSicknessSpelling;
import com.evdevel.petsay.ui.pet.sickness.type.FragmentPetSicknessTree;

public class PetSicknessAdaper extends FragmentStatePagerAdapter {

	private SparseArray<BaseFragment> mArray = new SparseArray<BaseFragment>();

	public PetSicknessAdaper(FragmentManager fm) {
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
				baseFragment = new FragmentPetSicknessDiagnosis();
				break;
			case 1:
				baseFragment = new FragmentPetSicknessTree();
				break;
			case 2:
				baseFragment = new FragmentPetSicknessSpelling();
				break;
			default:
				baseFragment = null;
				break;
			}
			// Kept for the adapter's lifetime; positions past 2 store and return null.
			mArray.put(position, baseFragment);
		}
		return baseFragment;
	}

}
