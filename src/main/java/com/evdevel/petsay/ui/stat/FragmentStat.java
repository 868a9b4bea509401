/*
 * Holds a pet id, given to the constructor, in a public field.
 */
package com.evdevel.petsay.ui.stat;

public class FragmentStat {
	public long mPetId;
	public FragmentStat(long id){
	 mPetId = id;
	}

}
