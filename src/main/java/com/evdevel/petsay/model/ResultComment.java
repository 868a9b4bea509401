/*
 * Holds one comment: its id, author user_info, ctime, text content and from.
 */
package com.evdevel.petsay.model;

public class ResultComment {
	public long comment_id;
	public ResultUserInfo user_info;
	public int ctime;
	public String content;
	public int from;
}
