/*
 * Stand-in for the Baidu map and location SDK, which cannot be had here. It keeps what the app
 * hands it and draws or sends nothing (see README, stubs/baidu).
 */
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
