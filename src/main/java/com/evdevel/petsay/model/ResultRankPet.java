/*
 * Ranking row for one pet: pet_id, pet_type_name, full pet_info and int socre.
 */
package com.evdevel.petsay.model;

public class ResultRankPet {

	public long pet_id;
	public String pet_type_name;
	public ResultPetInfo pet_info;
	public int socre;
}
