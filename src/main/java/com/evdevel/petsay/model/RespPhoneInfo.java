/*
 * Response envelope whose results field holds a single ResultPhoneInfo.
 */
package com.evdevel.petsay.model;

public class RespPhoneInfo extends RespBaseModel<ResultPhoneInfo> {}
