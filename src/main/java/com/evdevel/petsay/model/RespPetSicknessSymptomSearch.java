/*
 * Response envelope whose results field is an array of ResultPetSicknessType.
 */
package com.evdevel.petsay.model;

public class RespPetSicknessSymptomSearch extends RespBaseModel<ResultPetSicknessType[]> {}
