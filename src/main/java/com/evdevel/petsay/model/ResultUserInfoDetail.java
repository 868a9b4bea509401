package com.evdevel.petsay.model;

/**
 * Adds profile fields and counters to the base user info.
 */
public class ResultUserInfoDetail extends ResultUserInfo {

	/**
	 * Starts at 1 rather than 0 until a value is assigned.
	 */
	public int sex = 1;// 性别

	public String city;// 所在城市

	public String intro;// 个人简介
	public CountInfo count_info;

	public static class CountInfo {

		/*
		 * follower_count 粉丝数
		 * following_count 关注数
		 * feed_count 动态数
		 * weibo_count 喵说数
		 * favorite_count 收藏数
		 * check_connum 已完成签到次数
		 * check_totalnum 签到总数
		 */
		public int follower_count;
		public int following_count;
		public int feed_count;
		public int weibo_count;
		public int favorite_count;
		/**
		 * Unread counters, not listed in the comment above.
		 */
		public int unread_comment;
		public int unread_atme;
		public int check_connum;
		public int check_totalnum;
	}

}
