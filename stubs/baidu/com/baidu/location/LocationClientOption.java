/*
 * Stand-in for the Baidu map and location SDK, which cannot be had here. It keeps what the app
 * hands it and draws or sends nothing (see README, stubs/baidu).
 */
package com.baidu.location;

public class LocationClientOption {
    boolean openGps;
    String coorType;
    int scanSpan;

    public LocationClientOption() {
    }

    public void setOpenGps(boolean openGps) {
        // Recorded only: GPS is read whether set or not.
        this.openGps = openGps;
    }

    /** Recorded only: coordinates pass unconverted. */
    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }
}
