/*
 * Response envelope whose results field holds one ResultTimeGetCurrentTime.
 */
package com.evdevel.petsay.model;

public class RespTimeGetCurrentTime extends RespBaseModel<ResultTimeGetCurrentTime> {}
