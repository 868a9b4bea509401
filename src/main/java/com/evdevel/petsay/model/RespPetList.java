/*
 * Response envelope whose results field holds an array of ResultPetInfo.
 */
package com.evdevel.petsay.model;

public class RespPetList extends RespBaseModel<ResultPetInfo[]> {}
