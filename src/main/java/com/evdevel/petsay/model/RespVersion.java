/*
 * Response envelope whose results field holds an array of ResultVersion.
 */
package com.evdevel.petsay.model;

public class RespVersion extends RespBaseModel<ResultVersion[]> {}
