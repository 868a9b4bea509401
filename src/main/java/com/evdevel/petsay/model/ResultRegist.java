/*
 * Holds a uid and access_token pair; both constructors only assign these fields.
 */
package com.evdevel.petsay.model;

public class ResultRegist {

	public long uid;
	public String access_token;

	public ResultRegist() {}

	public ResultRegist(long uid, String access_token) {
		this.uid = uid;
		this.access_token = access_token;
	}
}
