/*
 * Response envelope whose results field holds a single ResultRegist.
 */
package com.evdevel.petsay.model;

public class RespRegist extends RespBaseModel<ResultRegist> {}
