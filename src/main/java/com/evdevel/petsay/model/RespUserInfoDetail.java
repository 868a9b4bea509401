/*
 * Response envelope whose results field holds a single ResultUserInfoDetail.
 */
package com.evdevel.petsay.model;

public class RespUserInfoDetail extends RespBaseModel<ResultUserInfoDetail> {}
