/*
 * Reads device, SIM and screen facts through the application context held by PetSayApplication,
 * and caches several of them in static fields after the first read. getPhoneInfo gathers these
 * values, plus version data from PackageUtil, into one JSON object. RequestUtil builds a
 * near-identical object for its request header.
 */
package com.evdevel.petsay.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.evdevel.petsay.PetSayApplication;
import com.google.gson.JsonObject;

import java.io.File;
import java.lang.reflect.Field;

public class DeviceUtil {
	
	private static DisplayMetrics sDisplayMetrics;
	
	private static String sImsi;
	private static String sImei;
	private static String sOp;
	private static String sPhoneNum;
	/**
	 * Set when the class loads, so PetSayApplication.mAppContext must already be assigned before
	 * any method here is first used.
	 */
	private static  TelephonyManager telManager=(TelephonyManager)PetSayApplication.mAppContext.getSystemService(Context.TELEPHONY_SERVICE);  
	private static int sCachedSmallestScreenWidthDp = -1;
    public static String getIMEI(){
    	// Cached once read; a missing device id is stored as an empty string, so it is not queried
    	// again.
    	if (sImei == null){
    		TelephonyManager telephonymanager = (TelephonyManager)PetSayApplication.mAppContext.getSystemService(Context.TELEPHONY_SERVICE);
    		sImei = telephonymanager.getDeviceId();
    		if (TextUtils.isEmpty(sImei)){
    			sImei = "";
    		}
    	}
     return  sImei;   
    }
    public static String getIMSI(){
    	// A null subscriber id stays null, so the value is queried again on the next call.
    	if (sImsi == null){
    	    sImsi = telManager.getSubscriberId();  
    	}
       return sImsi;   
    }
    public static String getOp(){
    	if (sOp == null){
    		sOp = telManager.getSimOperator();
    	}
    	return sOp;
    }
    public static String getPhoneNum(){
    	// Checks for empty rather than null, so a device without a line number is queried again on
    	// every call.
    	if (TextUtils.isEmpty(sPhoneNum)){
    		sPhoneNum = telManager.getLine1Number();
    		if (sPhoneNum == null){
    			sPhoneNum = "";
    		}
    	}
    	return sPhoneNum;
    }

    /**
     * 将手机号转换为32进制
     */
    public static String getPhoneNum32(){
    	// Reads the number as a decimal long and renders it in base 32. For example, "100" becomes
    	// "34" (3×32+4). A number containing characters other than digits or a leading sign makes
    	// parseLong throw NumberFormatException.
    	String num = getPhoneNum();
    	if (num.length() == 0){
    		return "";
    	}
    	return Long.toString(Long.parseLong(num), 32);
    }

    public static int getScreenWidth(){
    	return getDisplayMetrics().widthPixels;
    }
    
    public static int getScreenHeight(){
    	return getDisplayMetrics().heightPixels;
    }
    
    public static DisplayMetrics getDisplayMetrics(){
    	// Fetched once from the application resources; the width and height getters read this same
    	// cached object.
    	if (sDisplayMetrics == null){
			sDisplayMetrics = PetSayApplication.mAppContext.getResources().getDisplayMetrics();
    	}
		return sDisplayMetrics;
    }
    
    public static boolean hasRoot() {
		boolean rooted = false;
		try {
			// Counts the device as rooted if an su binary exists in either of two common system
			// paths.
			rooted = ( new File("/system/bin/su")).exists() || ( new File("/system/xbin/su")).exists();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rooted;
	}
    
    public static String getDev(){
    	String dev = Build.MODEL;
    	dev = escapeIllegaCharacter(dev);
		if (dev.length() > 500){
			dev.subSequence(0, 499);
		}
		return dev;
    }
    
    /**
     * Replaces spaces, double quotes, colons, newlines and non-breaking spaces with underscores. A
     * null model is returned unchanged.
     */
    private static String escapeIllegaCharacter(String dev){
    	if (dev != null){
			if (dev.indexOf(' ') > -1){
				dev = dev.replace(' ', '_');
			}
			if (dev.indexOf('"') > -1){
				dev = dev.replace('"', '_');
			}
			if (dev.indexOf(':') > -1){
				dev = dev.replace(':', '_');
			}
			if (dev.indexOf('\n') > -1){
				dev = dev.replace('\n', '_');
			}
			if (dev.indexOf((char)0xA0) > -1){
				dev = dev.replace((char)0xA0, '_');
			}
		}
		return dev;
    }
    
	public static int getScreenSize(){
    	Configuration configuration = PetSayApplication.mAppContext.getResources().getConfiguration();
    	// Keeps only the screen-size bucket bits of screenLayout.
    	return (configuration.screenLayout&Configuration.SCREENLAYOUT_SIZE_MASK);
    }
    
    public static String getSmallestScreenWidthDp() {
    	// The -1 sentinel means the value is not cached yet. The value is read reflectively from
    	// Configuration, and any failure leaves -1 so the fallback below runs.
    	if (sCachedSmallestScreenWidthDp == -1){
    		try {
    			Configuration configuration = PetSayApplication.mAppContext.getResources().getConfiguration();
    			Field f = configuration.getClass().getDeclaredField("smallestScreenWidthDp");
    			f.setAccessible(true);
    			sCachedSmallestScreenWidthDp = f.getInt(configuration);
    		} catch (Exception e) { }
    		
    		if (sCachedSmallestScreenWidthDp == -1){
    			float density = getDisplayMetrics().density;
    			// Fallback converts the pixel size to dp and takes the shorter side. For example,
    			// 1080×1920 at density 3 gives min(360, 640) = 360.
    			sCachedSmallestScreenWidthDp = (int)(Math.min(getScreenWidth()/density, getScreenHeight()/density));
    		}
    	}
    	
    	return String.valueOf(sCachedSmallestScreenWidthDp);
    }
    public static JsonObject getPhoneInfo(Context context){
		// Built fresh on each call. It has the same keys as RequestUtil's header except the phone
		// number "num".
		JsonObject jsonObject = new JsonObject();
		jsonObject.addProperty("imei", getIMEI());
		jsonObject.addProperty("vc", PackageUtil.getVersionCode());
		jsonObject.addProperty("vn", PackageUtil.getVersionName());
		jsonObject.addProperty("sdk", Build.VERSION.SDK_INT);
		
		jsonObject.addProperty("ccid", 10000);//渠道ID, 默认10000
		jsonObject.addProperty("ss", DeviceUtil.getScreenSize());
		jsonObject.addProperty("pkg", PackageUtil.getPkgName());
		jsonObject.addProperty("dev", getDev());
		jsonObject.addProperty("imsi", getIMSI());
		jsonObject.addProperty("op", getOp());
		jsonObject.addProperty("os", 2); //2为Android
		jsonObject.addProperty("resolutionWidth", DeviceUtil.getScreenWidth());
		jsonObject.addProperty("resolutionHeight", DeviceUtil.getScreenHeight());
		jsonObject.addProperty("clientChannelId", 10000);//渠道ID, 默认10000
		jsonObject.addProperty("hasRoot", hasRoot());
		jsonObject.addProperty("sswdp", DeviceUtil.getSmallestScreenWidthDp());
		jsonObject.addProperty("densityDpi", DeviceUtil.getDisplayMetrics().densityDpi);
		return jsonObject;
    }

}
