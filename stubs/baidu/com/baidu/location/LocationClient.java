/*
 * Stand-in for the Baidu map and location SDK, which cannot be had here. It keeps what the app
 * hands it and draws or sends nothing (see README, stubs/baidu).
 */
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Reports the host's last known GPS fix to its listeners: at once inside start(), then every
 * scanSpan ms on the main looper until stop(). A tick without a fix calls nobody.
 */
public class LocationClient {
    private final Context mContext;
    private final List<BDLocationListener> mListeners = new ArrayList<BDLocationListener>();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private LocationClientOption mOption = new LocationClientOption();
    private boolean mStarted;

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            report();
            // A span of 1 to 999 ms repeats here, whereas the Baidu client treats a span under one
            // second as a single request.
            if (mStarted && mOption.scanSpan > 0) {
                mHandler.postDelayed(this, mOption.scanSpan);
            }
        }
    };

    public LocationClient(Context context) {
        mContext = context.getApplicationContext();
    }

    public void registerLocationListener(BDLocationListener listener) {
        mListeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
        mOption = option;
    }

    public void start() {
        if (mStarted) {
            return;
        }
        mStarted = true;
        mTick.run();
    }

    public void stop() {
        mStarted = false;
        mHandler.removeCallbacks(mTick);
    }

    private void report() {
        Location fix;
        try {
            LocationManager manager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
            fix = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        } catch (SecurityException e) {
            fix = null;
        }
        if (fix == null) {
            return;
        }
        BDLocation location = new BDLocation(fix.getLatitude(), fix.getLongitude(), fix.getAltitude(),
                fix.getAccuracy());
        for (BDLocationListener listener : new ArrayList<BDLocationListener>(mListeners)) {
            if (!mStarted) {
                return;
            }
            listener.onReceiveLocation(location);
        }
    }
}
