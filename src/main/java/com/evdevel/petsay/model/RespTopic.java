/*
 * Response envelope whose results field holds an array of ResultTopic.
 */
package com.evdevel.petsay.model;

public class RespTopic extends RespBaseModel<ResultTopic[]> {

}
