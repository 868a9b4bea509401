/*
 * Response envelope whose results field holds an array of ResultShareRoom.
 */
package com.evdevel.petsay.model;

public class RespShareRoom extends RespBaseModel<ResultShareRoom[]> {

}
