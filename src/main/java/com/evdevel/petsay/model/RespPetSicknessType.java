/*
 * Response envelope whose results field holds a single ResultPetSicknessType.
 */
package com.evdevel.petsay.model;

public class RespPetSicknessType extends RespBaseModel<ResultPetSicknessType> {}
