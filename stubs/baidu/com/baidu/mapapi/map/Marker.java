/*
 * Stand-in for the Baidu map and location SDK, which cannot be had here. It keeps what the app
 * hands it and draws or sends nothing (see README, stubs/baidu).
 */
package com.baidu.mapapi.map;

import android.os.Bundle;

import com.baidu.mapapi.model.LatLng;

public class Marker extends Overlay {
    private final LatLng mPosition;
    private final String mTitle;
    private final Bundle mExtraInfo;
    private final BitmapDescriptor mIcon;

    Marker(LatLng position, String title, Bundle extraInfo, BitmapDescriptor icon) {
        mPosition = position;
        mTitle = title;
        mExtraInfo = extraInfo;
        mIcon = icon;
    }

    public Bundle getExtraInfo() {
        return mExtraInfo;
    }

    public LatLng getPosition() {
        return mPosition;
    }

    public String getTitle() {
        return mTitle;
    }
}
