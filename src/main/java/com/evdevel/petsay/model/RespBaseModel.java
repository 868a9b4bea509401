/*
 * Generic response envelope that pairs an int status and message with a typed results payload and
 * the max_id, min_id and total fields.
 */
package com.evdevel.petsay.model;

public class RespBaseModel<T> {
	public int status;
	public String message;
	public T results;
	public long max_id;
	public long min_id;
	public int total;

	public boolean isSuccess() {
		return status == 0;
	}
	
	/**
	 * Returns false only for status 100, 101, 102 or 103; every other status, including other
	 * non-zero ones, counts as auth OK.
	 */
	public boolean isAuthOK(){
		boolean authOK = true;
		if (status == 100) {
			authOK = false;
		}
		if (status == 101) {
			authOK = false;
		}
		if (status == 102) {
			authOK = false;
		}
		if (status == 103) {
			authOK = false;
		}
		return authOK;
	}
}
