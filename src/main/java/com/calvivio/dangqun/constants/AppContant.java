/*
 * Holds process-wide settings and fixed codes as static fields that other code reads and writes
 * directly, with no methods and no required call order. The mutable fields stay null, empty or
 * false until something assigns them.
 */
package com.calvivio.dangqun.constants;

import android.os.Environment;
import android.view.Display;

import com.calvivio.dangqun.entity.ChatInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * App常量
 */
public class AppContant {

    public static String AppPath = null;//app在手机上 的存放路径。

    public static String PackageName = "";//包名
    public static String IMEI = "";//IMEI号
    public static boolean debug = false;

    public static Display display;//手机屏幕

    public static ChatInfo chatInfo = null;

    /**
     * The gallery codes 98 and 99 differ from the picker codes 100, 102 and 103, so one result
     * handler can tell which request returned.
     */
    public static final int RequestCode = 98;//打开图库的requestcode

    public static final int ResultCode = 99;//打开图库的返回的resultcode

    public static final int RequestCode_Pick_Photo = 100;//调用相册的requestCode
    public static final int RequestCode_Pick_File = 103;//调用文件的requestCode
    public static final int RequestCode_Take_Photo = 102;//打开手机摄像头的requestCode

    public static final int MSG_ERROR = -1;
    public static final int MSG_OK = 0;
    public static final int MSG_TOP = 1;

    public static final int MSG_DATA_LOAD_SUCCESS = 111;

    public static final int MSG_NoNetwork = 112;  //无网络

    public static Map<String,Object> version=new HashMap<String,Object>();
    public static String SDK_PATH_VERSION = null;

    /**
     * This path is built once, when the class loads, from the external storage root, and it ends
     * in a slash so file names can be appended directly.
     */
    public static String CACHE_PATH = Environment.getExternalStorageDirectory().toString() + "/Image_cache/";
}
