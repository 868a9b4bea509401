/*
 * Builds the device-describing JSON header that is attached to requests, and computes a
 * verification code. The code is an MD5 hash of the IMEI, a key derived from a constant string,
 * and the app version, joined with underscores. The header is built from DeviceUtil and
 * PackageUtil values on the first call and then reused.
 */
package com.evdevel.petsay.utils;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.google.gson.JsonObject;

import java.security.MessageDigest;

public class RequestUtil {
	/**
	 * getKey reads characters at indexes 1, 2, 7, 8 and 9, so this string must have at least 10
	 * characters.
	 */
	private final static String CLIENT_STAT_KEY_STR = "YOUR_CLIENT_STAT_KEY";//用户统计时的私密字符
	private static String mRequestHeader;
	
	public static String getRequestHeader(Context context){
		// Rebuilt only while the cached value is null or empty; later device changes are not
		// reflected.
		if(TextUtils.isEmpty(mRequestHeader)){
			JsonObject jsonObject = new JsonObject();
			jsonObject.addProperty("imei", DeviceUtil.getIMEI());
			jsonObject.addProperty("vc", PackageUtil.getVersionCode());
			jsonObject.addProperty("vn", PackageUtil.getVersionName());
			jsonObject.addProperty("sdk", Build.VERSION.SDK_INT);
			
			jsonObject.addProperty("ccid", 10000);//渠道ID, 默认10000
			jsonObject.addProperty("ss", DeviceUtil.getScreenSize());
			jsonObject.addProperty("pkg", PackageUtil.getPkgName());
			jsonObject.addProperty("dev", DeviceUtil.getDev());
			jsonObject.addProperty("num", DeviceUtil.getPhoneNum());
			jsonObject.addProperty("imsi", DeviceUtil.getIMSI());
			jsonObject.addProperty("op", DeviceUtil.getOp());
			jsonObject.addProperty("os", 2); //2为Android
			jsonObject.addProperty("resolutionWidth", DeviceUtil.getScreenWidth());
			jsonObject.addProperty("resolutionHeight", DeviceUtil.getScreenHeight());
			jsonObject.addProperty("clientChannelId", 10000);//渠道ID, 默认10000
			jsonObject.addProperty("hasRoot", DeviceUtil.hasRoot());
			jsonObject.addProperty("sswdp", DeviceUtil.getSmallestScreenWidthDp());
			jsonObject.addProperty("densityDpi", DeviceUtil.getDisplayMetrics().densityDpi);
			
			mRequestHeader = jsonObject.toString();
		}
		return mRequestHeader;
	}
	public static String getVerfyCode(String imei, String versionName) {
		// Example layout: imei "123" and version "1.0" give "123_" + key + "_1.0", which is then
		// hashed.
		String code = imei + "_" + getKey() + "_" + versionName;
		String mewcode = "";

		try {
			// Uses the platform default charset. If hashing fails, the exception is swallowed and
			// an empty string is returned.
			byte[] bt = code.getBytes();
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.update(bt);
			mewcode = bytes2Hex(md.digest());
		} catch (Exception e) {

		}

		return mewcode;
	}

	private static String getKey() {
		StringBuilder sb = new StringBuilder();
		// Picks the characters in this fixed order of indexes: 1, 2, 8, 9, 7.
		sb.append(CLIENT_STAT_KEY_STR.charAt(1))
			.append(CLIENT_STAT_KEY_STR.charAt(2))
			.append(CLIENT_STAT_KEY_STR.charAt(8))
			.append(CLIENT_STAT_KEY_STR.charAt(9))
			.append(CLIENT_STAT_KEY_STR.charAt(7));
		return sb.toString();
	}

	private static String bytes2Hex(byte[] bts) {
		String des = "";
		String tmp = null;
		for (int i = 0; i < bts.length; i++) {
			// Masks each byte to 0–255 and pads single digits with a zero. For example, 0x0A gives
			// "0a" and -1 gives "ff", so a 16-byte MD5 result becomes 32 lowercase hex characters.
			tmp = (Integer.toHexString(bts[i] & 0xFF));
			if (tmp.length() == 1) {
				des += "0";
			}
			des += tmp;
		}
		return des;
	}
}
