/*
 * One feedback record with ids, feedback text, contact, reply fields and cTime and mTime longs,
 * marked Serializable so it can be passed whole.
 */
package com.evdevel.petsay.model;

import java.io.Serializable;

public class ResultFeedbackList implements Serializable {

	public long id;
	public long uid;
	public long phone_id;
	public String feedback;
	public int feedbacktype;
	public String contact;
	public int type;
	public String reply;
	public long reply_uid;
	public long cTime;
	public long mTime;
}
