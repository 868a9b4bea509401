/*
 * Stand-in for the Baidu map and location SDK, which cannot be had here. It keeps what the app
 * hands it and draws or sends nothing (see README, stubs/baidu).
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/** Keeps the map's state, listeners and markers; draws nothing. */
public class BaiduMap {
    private float mMaxZoom;
    private float mMinZoom;
    private boolean mMyLocationEnabled;
    private MyLocationData mLocationData;
    private LatLng mTarget;
    private OnMapStatusChangeListener mStatusListener;
    private OnMarkerClickListener mMarkerListener;
    private final List<Marker> mMarkers = new ArrayList<Marker>();

    public void setMaxAndMinZoomLevel(float max, float min) {
        mMaxZoom = max;
        mMinZoom = min;
    }

    public void setMyLocationEnabled(boolean enabled) {
        mMyLocationEnabled = enabled;
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        mStatusListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        mMarkerListener = listener;
    }

    public void setMyLocationData(MyLocationData data) {
        mLocationData = data;
    }

    public MyLocationData getLocationData() {
        return mLocationData;
    }

    public void animateMapStatus(MapStatusUpdate update) {
        // Only the target is kept, and the status listener is never called, unlike the Baidu map,
        // which reports the change to it.
        mTarget = update.target;
    }

    public void clear() {
        mMarkers.clear();
    }

    public Overlay addOverlay(OverlayOptions options) {
        // Overlay options other than markers throw ClassCastException here.
        Marker marker = ((MarkerOptions) options).build();
        mMarkers.add(marker);
        return marker;
    }

    /** The markers on the map, in the order added (for a host that shows or taps them). */
    public List<Marker> getMarkers() {
        return mMarkers;
    }

    /** A tap on a marker, as the user makes it. */
    public boolean performMarkerClick(Marker marker) {
        return mMarkerListener != null && mMarkerListener.onMarkerClick(marker);
    }

    public interface OnMapStatusChangeListener {
        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }
}
