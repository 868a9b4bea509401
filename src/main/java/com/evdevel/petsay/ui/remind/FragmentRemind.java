/*
 * Event object: FragmentMainRemind posts flag 0 with a pet id, and reloads its pets on flag 1.
 */
package com.evdevel.petsay.ui.remind;

/**
 * 提醒POJO
 * 
 */
public class FragmentRemind {
	public int mFlag;
	public long mPetId;

	public FragmentRemind(int flag, long petId) {
		mFlag = flag;
		mPetId = petId;
	}
}
