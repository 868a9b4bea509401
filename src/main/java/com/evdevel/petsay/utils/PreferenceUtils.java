/*
 * Keeps the app's local state in one private preferences file: the first-run flag, the logged-in
 * user's uid and token, the last location, and any other keys callers pass. Methods without a
 * Context fail until PetSayApplication.mAppContext is set. The Context variants reach the same
 * file. Every write ends in commit, which writes before it returns, so a read right after it sees
 * the new value.
 */
package com.evdevel.petsay.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.evdevel.petsay.PetSayApplication;
import com.evdevel.petsay.model.ResultRegist;

/**
 * 本地配置，所有读写都在同一个SharedPreferences文件中。不带Context的方法使用
 * PetSayApplication.mAppContext。
 */
public class PreferenceUtils {
	private static final String PREF_NAME = "petsay";
	private static final String KEY_FIRST = "isFirst";
	private static final String KEY_UID = "uid";
	private static final String KEY_TOKEN = "access_token";
	private static final String KEY_LONGITUDE = "longitude";
	private static final String KEY_LATITUDE = "latitude";

	private static SharedPreferences getPref(Context context) {
		return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}

	private static SharedPreferences getPref() {
		return getPref(PetSayApplication.mAppContext);
	}

	/**
	 * 是否第一次运行，读取不会清除它，直到noMoreFirst
	 */
	public static boolean isFirst() {
		// A missing key reads as true, so a fresh install counts as a first run until noMoreFirst
		// stores false.
		return getPref().getBoolean(KEY_FIRST, true);
	}

	public static void noMoreFirst() {
		getPref().edit().putBoolean(KEY_FIRST, false).commit();
	}

	public static void save(String key, String value) {
		getPref().edit().putString(key, value).commit();
	}

	/**
	 * 未登录时为null
	 */
	public static ResultRegist getUser() {
		SharedPreferences pref = getPref();
		// Login is decided by the token alone: if a token is stored but no uid, the user still
		// comes back, with uid 0.
		String token = pref.getString(KEY_TOKEN, null);
		if (token == null) {
			return null;
		}
		return new ResultRegist(pref.getLong(KEY_UID, 0), token);
	}

	public static boolean isLogin() {
		return getUser() != null;
	}

	public static void updateUser(long uid, String accessToken) {
		// The uid and the token are written together, in one edit and one commit.
		getPref().edit().putLong(KEY_UID, uid).putString(KEY_TOKEN, accessToken).commit();
	}

	public static void clearUser() {
		getPref().edit().remove(KEY_UID).remove(KEY_TOKEN).commit();
	}

	/**
	 * 经度在前
	 */
	public static void updateLocation(double longitude, double latitude) {
		// The values are stored as strings, so 116.3975 becomes "116.3975". Read them with
		// getString; getLong on these keys throws ClassCastException.
		getPref().edit().putString(KEY_LONGITUDE, String.valueOf(longitude))
				.putString(KEY_LATITUDE, String.valueOf(latitude)).commit();
	}

	public static String getString(Context context, String key) {
		return getPref(context).getString(key, "");
	}

	public static void putString(Context context, String key, String value) {
		getPref(context).edit().putString(key, value).commit();
	}

	public static long getLong(Context context, String key) {
		return getPref(context).getLong(key, 0);
	}

	public static void registerOnSharedPreferenceChangeListener(Context context,
			SharedPreferences.OnSharedPreferenceChangeListener listener) {
		getPref(context).registerOnSharedPreferenceChangeListener(listener);
	}

	public static void unregisterOnSharedPreferenceChangeListener(Context context,
			SharedPreferences.OnSharedPreferenceChangeListener listener) {
		getPref(context).unregisterOnSharedPreferenceChangeListener(listener);
	}
}
