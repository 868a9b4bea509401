/*
 * Converts timestamps given in seconds into display strings and back. dateLong2Str labels a time
 * relative to the current clock. shortDate and getTime convert to and from yyyy-MM-dd, time2Age
 * renders an elapsed span as years, months and days, and now gives the current time in seconds.
 * The formatters are static instances shared by these methods.
 */
package com.evdevel.petsay.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtils {
	//显示时间
	private static final SimpleDateFormat FORMAT1 = new SimpleDateFormat(
			"HH:mm", Locale.CHINESE);
	//显示类似 04-13 07:12
	private static final SimpleDateFormat FORMAT2 = new SimpleDateFormat(
			"MM-dd HH:mm", Locale.CHINESE);
	//显示类似 04-13
	private static final SimpleDateFormat FORMAT3 = new SimpleDateFormat("MM-dd",
			Locale.CHINESE);
	//显示类似 2014-04-13
	private static final SimpleDateFormat FORMAT4 = new SimpleDateFormat(
			"yyyy-MM-dd", Locale.CHINESE);
	public static String dateLong2Str(long lTime) {

		// Taken on each call, so the labels follow the date across midnight.
		Calendar mTodayCalender = Calendar.getInstance();
		Calendar calendar = Calendar.getInstance(Locale.CHINESE);
		// Input is in seconds, so it is scaled to the milliseconds that Calendar expects.
		calendar.setTimeInMillis(lTime * 1000);
		String datastr = null;

		int yeardiff = calendar.get(Calendar.YEAR)
				- mTodayCalender.get(Calendar.YEAR);
		// A time in an earlier year shows only its year number, for example "2013".
		if (yeardiff < 0) {
			datastr = String.valueOf(calendar.get(Calendar.YEAR));
		} else {
			int nmonth = calendar.get(Calendar.MONTH);
			int nday = calendar.get(Calendar.DATE);

			// An earlier month of a year that is not in the past shows MM-dd only.
			if (nmonth < mTodayCalender.get(Calendar.MONTH)) {
				datastr = FORMAT3.format(calendar.getTime());
			} else {
				// The label comes from the gap in day-of-month: 0, 1 and 2 give the today,
				// yesterday and day-before labels with HH:mm. For example, if today is the 13th, a
				// time on the 12th at 07:12 gives the yesterday label with 07:12, while the 9th
				// gives "04-09 07:12".
				switch (mTodayCalender.get(Calendar.DAY_OF_MONTH) - nday) {
				case 0:
					datastr = "今天 " + FORMAT1.format(calendar.getTime());
					break;
				case 1:
					datastr = "昨天 " + FORMAT1.format(calendar.getTime());
					break;
				case 2:
					datastr = "前天 " + FORMAT1.format(calendar.getTime());
					break;
				default:
					datastr = FORMAT2.format(calendar.getTime());
					break;
				}
			}
		}
		return datastr;
	}
	
	/**
	 * 日期转成形如 2014-04-13
	 */
	public static String shortDate(long lTime){
		Calendar calendar = Calendar.getInstance(Locale.CHINESE);
		calendar.setTimeInMillis(lTime * 1000);
		return FORMAT4.format(calendar.getTime());
	}
	
	/**
	 * 时间转成形如2年4月 输入参数单位为秒
	 */
	public static String time2Age(long nSecond) {
		// Uses fixed 365-day years and 30-day months. For example, an age of 400 days gives 1
		// year, then 35 days gives 1 month, leaving 5 days, so the result reads 1年1月5天. A span
		// under one day, or a time in the future, returns an empty string.
		Calendar now = Calendar.getInstance();
		long diff = now.getTimeInMillis()/1000 - nSecond;
		long dyear = diff / (365 * 24 * 3600);
		diff -= (dyear * 365 * 24 * 3600);
		long dmonth = diff / (30 * 24 * 3600);
		diff -= (dmonth * 30 * 24 * 3600);
		long dday = diff / (24 * 3600);
		String age = "";
		if (dyear > 0) {
			age = age + dyear + "年";
		}
		if (dmonth > 0) {
			age = age + dmonth + "月";
		}
		if (dday > 0) {
			age = age + dday + "天";
		}
		return age;
	}

	
	/**
	 * Parses yyyy-MM-dd as local midnight and returns it in seconds. A java.text.ParseException is
	 * passed to the caller, because only android.net.ParseException is caught here.
	 */
	public static Long getTime(String user_time) throws ParseException {
		Long re_time = null;
		try {
			Date d;
			d = FORMAT4.parse(user_time);
			re_time = d.getTime()/1000;
		} catch (android.net.ParseException e) {
			e.printStackTrace();
		}
	    return re_time;
	}
	
	public static Long now() {
		 Calendar calendar = Calendar.getInstance(Locale.CHINESE);
	     return calendar.getTimeInMillis()/1000;
	}
}
