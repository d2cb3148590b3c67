package com.sytera.rage;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
