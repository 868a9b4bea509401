/*
 * Response envelope whose results field holds a single ResultFeedbackAdd.
 */
package com.evdevel.petsay.model;

public class RespFeedbackAdd extends RespBaseModel<ResultFeedbackAdd> {}
