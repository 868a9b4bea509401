/*
 * Holds two static helpers. md5 hashes a string's UTF-8 bytes to lowercase hex. isFastDoubleClick
 * filters taps with one lastClickTime shared by every caller, so a tap on one button can block a
 * tap on another.
 */
package com.evdevel.petsay.utils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class StringUtils {
	private static final long DOUBLE_CLICK_TIME = 500;
	private static long lastClickTime;

	/**
	 * 32位小写MD5，按UTF-8字节计算
	 */
	public static String md5(String s) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// The mask gives 0 to 255 and %02x pads to two digits, so the 16 digest bytes make
				// 32 characters.
				sb.append(String.format("%02x", b & 0xFF));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException(e);
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * 距离上一次被接受的点击不足500毫秒时返回true，此次点击不被记录
	 */
	public static boolean isFastDoubleClick() {
		long time = System.currentTimeMillis();
		if (time - lastClickTime < DOUBLE_CLICK_TIME) {
			return true;
		}
		lastClickTime = time;
		return false;
	}
}
