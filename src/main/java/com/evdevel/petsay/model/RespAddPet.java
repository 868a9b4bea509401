/*
 * Response envelope whose results field holds a single ResultPetInfo.
 */
package com.evdevel.petsay.model;

public class RespAddPet extends RespBaseModel<ResultPetInfo> {}
