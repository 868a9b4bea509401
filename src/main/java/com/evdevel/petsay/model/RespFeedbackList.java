/*
 * Response envelope whose results field holds a single ResultFeedbackList.
 */
package com.evdevel.petsay.model;

public class RespFeedbackList extends RespBaseModel<ResultFeedbackList> {}
