/*
 * Wraps the Baidu LocationClient to request periodic location fixes and keep the latest one. Each
 * instance registers its own listener in the constructor and reports nothing until start is
 * called. Every fix writes into static fields, so the static getters return the most recent fix
 * from any instance, or 0 before the first one.
 */
package com.evdevel.petsay.utils;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * 定位类，封装百度api定位操作
 * 
 */
public class LocationUtils {
	private Context mContext;
	private LocationClient mLocClient;
	/**
	 * Shared by all instances and overwritten on each fix received.
	 */
	private static double mLongitude = 0; // 经度
	private static double mLatitude = 0; // 纬度
	private static double mAltitude = 0; // 高度
	private MyLocationListenner myListener = new MyLocationListenner();

	public LocationUtils(Context context) {
		mContext = context;
		mLocClient = new LocationClient(mContext);
		mLocClient.registerLocationListener(myListener); // 注册监听函数
	}

	/**
	 * 开始定位请求
	 */
	public void start() {
		// Requests GPS-assisted fixes in bd09ll coordinates, repeating every 1000 ms until stop is
		// called.
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		option.setScanSpan(1000); // 请求周期
		mLocClient.setLocOption(option);
		mLocClient.start();
	}

	/**
	 * 停止定位请求
	 */
	public void stop() {
		mLocClient.stop();
	}

	public static double getLongitude() {
		return mLongitude;
	}

	public static double getLatitude() {
		return mLatitude;
	}

	public static double getAltitude() {
		return mAltitude;
	}

	/**
	 * 定位请求回来的回调函数
	 */
	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// A null fix is ignored, so the previous coordinates stay in place.
			if (location != null) {
				mLatitude = location.getLatitude();
				mLongitude = location.getLongitude();
				mAltitude = location.getAltitude();
			}
		}

		public void onReceivePoi(BDLocation poiLocation) {
		}

	}
}
