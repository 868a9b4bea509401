/*
 * Response envelope whose results field holds an array of ResultLBSDetail.
 */
package com.evdevel.petsay.model;

public class RespLBSDetail extends RespBaseModel<ResultLBSDetail[]> {}
