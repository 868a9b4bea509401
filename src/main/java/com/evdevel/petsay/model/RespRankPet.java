/*
 * Response envelope whose results field holds an array of ResultRankPet.
 */
package com.evdevel.petsay.model;

public class RespRankPet extends RespBaseModel<ResultRankPet[]> {}
