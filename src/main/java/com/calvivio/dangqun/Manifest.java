/*
 * Permission name constants for the Baidu location service and this package's own JPush message
 * permission.
 */
package com.calvivio.dangqun;

public final class Manifest {
    public static final class permission {
        public static final String BAIDU_LOCATION_SERVICE="android.permission.BAIDU_LOCATION_SERVICE";
        public static final String JPUSH_MESSAGE="com.calvivio.dangqun.permission.JPUSH_MESSAGE";
    }
}
