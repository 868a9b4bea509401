/*
 * Pairs a long timestamp with a datetime string.
 */
package com.evdevel.petsay.model;

public class ResultTimeGetCurrentTime {

	public long timestamp;
	public String datetime;
}
