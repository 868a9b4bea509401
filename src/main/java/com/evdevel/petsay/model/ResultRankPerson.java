/*
 * Ranking row pairing one user_info with an array of ResultPetInfo and an int socre.
 */
package com.evdevel.petsay.model;

public class ResultRankPerson {

	public ResultUserInfo user_info;
	public ResultPetInfo[] pet_info;
	public int socre;
}
