package com.mirinex.unstoppable;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
