package com.calvivio.dangqun;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
