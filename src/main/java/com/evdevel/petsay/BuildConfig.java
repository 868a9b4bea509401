package com.evdevel.petsay;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
