/*
 * Fixed identifiers for the app: a broadcast action, the app name, download ids, column numbers
 * (some as ints, some as strings), fragment tags and a preferences name. Every field is final
 * except PrefName and VIEWPAGE_LIMIT, which code can reassign at runtime. FRAGMENT_TAG has a final
 * reference, but its four elements can still be overwritten.
 */
package com.calvivio.dangqun.constants;

/**
 * 
 * @description: APP 的常量
 */
public class Constants {

	/** 切换栏目标志 */
	public static final String RELOAD_ACTION = "com.calvivio.dangqun.action.reload"; 
	/**APP名称**/
	public static final String APP_NAME="党群通";
	/** 发送下载的栏目id */
	public static final int MAIN_LOAD_ID = 1638; // 下载发送id
	/**
	 * Each download id differs from the others, except for the 1640 pair below.
	 */
	public static final int PERSONAL_LOAD_ID = 1639; // 下载发送id
	public static final int STACK_ROOM_LOAD_ID = 1640; // 下载发送id
	/**
	 * This has the same value as STACK_ROOM_LOAD_ID, so any code that compares load ids cannot
	 * tell these two apart.
	 */
	public static final int Column_LOAD_ID = 1640; // 下载发送id
	/** 企业栏目编号 */
	public static final String ENTERPRIZE_COLUMN_ID = "76";
	/** 个人栏目编号 */
	public static final String PERSONAL_COLUMN_ID = "77";
	/** 偏好设置名称 */
	public static String PrefName = "PrefEsbook";
	/** 每日信息与首页Viewpage的预加载个数 */
	public static int VIEWPAGE_LIMIT = 3;
	/** 首页新闻编号 */
	public static final int NEWS_COLUMN_ID = 1;
	/** 每日信息编号 */
	public final static int DAILY_COLUMN_ID = 9;
	/** APP标签名 */
	public static final String[] FRAGMENT_TAG = new String[] { "news",
			"dailylife", "expert", "read" };
	/** 专家栏目编号 */
	public static final int EXPERT_COLUMN_ID = 12;
	/** 在线名家视频栏目id*/
	public static final int ONLINE_BOOK_COLUMN_ID = 31;
	/** 在线阅读栏目Id*/
	public static final int READ_COLUMN_ID = 25;
	/** 视频栏目id*/
	public static final String VIDEO_COLUMN_ID = "28";
	/** 专家栏目电话*/
	public static final String EXPERT_PHONE = "967110";
	/** 专家栏目地址*/
	public static final String EXPERT_HOURSE_TRAFFIC = "74";
	/** 分站*/
	public static final String DQAPP_AREA_CODE = "42";
	
}
