/*
 * One shared feed entry: ids, poster name and avatars, content, counters, a publish_time and an
 * array of Attach, marked Serializable so it can be passed as a whole.
 */
package com.evdevel.petsay.model;

import java.io.Serializable;

public class ResultShareRoom implements Serializable {

	/**
	 * A fixed serialVersionUID keeps stored instances readable after compatible field changes.
	 */
	private static final long serialVersionUID = 5935582389178382422L;

	public int feed_id;
	public String type;
	public String uname;
	public String avatar_big;
	public String avatar_middle;
	public String avatar_small;
	public String content;
	public int from;
	public int comment_count;
	public int has_attach;
	public int is_repost;
	public int comment_all_count;
	public int digg_count;
	public int uid;
	public long publish_time;
	public int repost_count;
	/**
	 * Attach is Serializable too, so the attachment array is serialized along with the entry.
	 */
	public Attach[] attach;
	
}
