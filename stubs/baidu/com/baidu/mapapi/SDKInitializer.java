/*
 * Stand-in for the Baidu map and location SDK, which cannot be had here. It keeps what the app
 * hands it and draws or sends nothing (see README, stubs/baidu).
 */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

    /** Nothing to set up: the stand-in needs no native library or key. */
    public static void initialize(Context context) {
    }
}
