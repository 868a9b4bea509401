/*
 * One topic entry: id, name, counts, text fields, status ints, ctime, links and an array of
 * Attach, marked Serializable so it can be passed whole.
 */
package com.evdevel.petsay.model;

import java.io.Serializable;

public class ResultTopic implements Serializable {
	/**
	 * A fixed serialVersionUID keeps stored instances readable after compatible field changes.
	 */
	private static final long serialVersionUID = -6538943244367651868L;

	public long topic_id;
	public String topic_name;
	public long pic;
	public int count;
	public String note;
	public int status;
	public String topic_user;
	public String des;
	public long ctime;
	public String domain;
	public String outlink;
	public int essence;
	public int lock;
	public int recommend;
	public int recommend_time;
	public int has_attach;
	/**
	 * Attach is Serializable too, so the attachment array travels with the topic.
	 */
	public Attach[] attach;
}
