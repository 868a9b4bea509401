/*
 * Sets up process-wide state once when the application starts. The map SDK is initialized with the
 * application first, then the application context is stored. On first run the bundled database is
 * copied, and then a shared Volley image loader and the screen width are built into static fields
 * that the list adapters read.
 */
package com.evdevel.petsay;

import android.app.Application;
import android.content.Context;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.evdevel.petsay.db.DBImport;
import com.evdevel.petsay.utils.DeviceUtil;
import com.evdevel.petsay.utils.PreferenceUtils;
import com.baidu.mapapi.SDKInitializer;

public class PetSayApplication extends Application {

	public static ImageLoader IMGLoader;
	/**
	 * 50 * 1024 * 1024 = 52,428,800 bytes for the bitmap cache.
	 */
	private static final int CACHESIZE = 50 * 1024 * 1024;

	public static Context mAppContext;
	public static int mScreenWidth;

	@Override
	public void onCreate() {
		super.onCreate();

		// 在使用 SDK 各组间之前初始化 context 信息，传入 ApplicationContext
		SDKInitializer.initialize(this);

		// This must be assigned before init(), because the database copy there receives
		// mAppContext.
		mAppContext = getApplicationContext();

		init();
	}

	private void init() {
		// 复制数据库
		if (PreferenceUtils.isFirst()) {
			DBImport.copydb(mAppContext);
		}

		IMGLoader = new ImageLoader(Volley.newRequestQueue(getApplicationContext()), new BitmapLruCache(CACHESIZE, getCacheDir()));
		mScreenWidth = DeviceUtil.getDisplayMetrics().widthPixels;
	}
}
