/*
 * Holds a single long id; the empty constructor leaves it at zero.
 */
package com.evdevel.petsay.model;

public class ResultFeedbackAdd {

	public long id;

	public ResultFeedbackAdd() {}

	public ResultFeedbackAdd(long id) {
		this.id = id;
	}
}
