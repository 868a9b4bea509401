/*
 * Response envelope whose results field holds an array of ResultComment.
 */
package com.evdevel.petsay.model;

public class RespComments extends RespBaseModel<ResultComment[]> {}
