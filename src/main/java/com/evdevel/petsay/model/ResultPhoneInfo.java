/*
 * Holds only the phone_id carried inside a RespPhoneInfo envelope.
 */
package com.evdevel.petsay.model;

public class ResultPhoneInfo {

	public long phone_id;
}
