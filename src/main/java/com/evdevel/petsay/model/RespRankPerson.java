/*
 * Response envelope whose results field holds an array of ResultRankPerson.
 */
package com.evdevel.petsay.model;

public class RespRankPerson extends RespBaseModel<ResultRankPerson[]> {}
