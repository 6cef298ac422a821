/*
 * Application subclass that points the shared BaseContant server addresses at this app's server
 * and holds process-wide state: the current Area and menu ids, kept only in memory, plus the saved
 * login read back from the userinfo preferences.
 */
package com.calvivio.dangqun;

import android.content.SharedPreferences;

import cn.jpush.android.api.JPushInterface;

import com.calvivio.dangqun.dao.Area;
import com.calvivio.dangqun.dao.User;
import com.calvivio.dangzheng.contant.BaseContant;
import com.calvivio.dangzheng.uitls.Settings;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * @Description Application类，服务器地址在静态块中配置
 */
public class UIApplication extends com.calvivio.dangzheng.UIApplication {
	private Area area;
	private List<String> menuIds;
	static {
		// Runs once at class load, before onCreate, so every request built later sees these
		// values; POSTLOG_URL is derived from appurl and must be set after it.
		BaseContant.appurl = "http://dangqun.example:89/";
		BaseContant.POSTLOG_URL = BaseContant.appurl + "addinformation.aspx";
	}

	@Override
	public void onCreate() {
		super.onCreate();
		JPushInterface.setDebugMode(true); // 设置开启日志,发布时请关闭日志
		JPushInterface.init(this);
		MobclickAgent.openActivityDurationTrack(false);
	}

	public SharedPreferences getUserSharePreference() {
		return getSharedPreferences("userinfo", MODE_PRIVATE);
	}

	/**
	 * Returns null unless isLogin is saved as true; missing fields fall back to empty strings, and
	 * location falls back to Settings' AREA_CODE.
	 */
	public User getLoginUser() {
		User user = null;
		SharedPreferences sp = getUserSharePreference();
		Boolean islogin = sp.getBoolean("isLogin", false);
		if (islogin) {
			String userID = sp.getString("userID", "");
			user = new User(sp.getString("username", ""),
					sp.getString("pwd", ""), sp.getString("email", ""),
					sp.getString("location", Settings.getInstance().AREA_CODE),
					sp.getBoolean("isLogin", true),
					sp.getBoolean("isRemember", false),userID
					);
		}
		return user;
	}

	public Area getArea() {
		return area;
	}

	public void setArea(Area area) {
		this.area = area;
	}
	
	public void setMenuIds(List<String> menus) {
		this.menuIds = menus;
	}

	public List<String> getMenus() {
		return menuIds;
	}
}
