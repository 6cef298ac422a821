package com.calvivio.dangzheng.contant;

/**
 * 公共常量：服务器地址由应用在启动时配置
 */
public class BaseContant {
	/** 应用服务器地址，dangqun.UIApplication的静态块中设置 */
	public static String appurl;
	/** 行为日志上报地址 */
	public static String POSTLOG_URL;
	/** 图片缩放服务地址，未配置时为null */
	public static String IMG_SCALE_URL;
	/** 设备号，UIApplication.onCreate中设置 */
	public static String IMEI;
	/** 新闻正文字号位置（SharedPreferences "set"中的键） */
	public static final String NewsBrowserFontSizePositionPrefKey = "NewsBrowserFontSizePosition";
}
