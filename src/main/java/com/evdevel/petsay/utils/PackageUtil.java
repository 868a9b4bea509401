/*
 * Looks up this app's own PackageInfo once and serves version name, version code and package name
 * from it. If the lookup fails, sInfo stays null, the next call retries it, and the getters then
 * throw NullPointerException.
 */
package com.evdevel.petsay.utils;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.evdevel.petsay.PetSayApplication;

import java.util.HashMap;

public class PackageUtil {
	private static PackageInfo sInfo;
	public static HashMap<String, PackageInfo> mApps = new HashMap<String, PackageInfo>();
	
	public static String getVersionName(){
		return getPackageInfo().versionName;
	}
	
	public static int getVersionCode(){
		return getPackageInfo().versionCode;
	}
	
	public static String getPkgName(){
		return getPackageInfo().packageName;
	}
	
	/**
	 * Requested with GET_META_DATA and cached in sInfo after the first successful lookup.
	 */
	public static PackageInfo getPackageInfo(){
		if (sInfo == null){
			try {
				sInfo = PetSayApplication.mAppContext.getPackageManager().getPackageInfo(PetSayApplication.mAppContext.getPackageName(), PackageManager.GET_META_DATA);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}
		return sInfo;
	}
}
