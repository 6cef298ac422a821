/*
 * Lazily created single holder of the app name and area code, both copied from Constants when the
 * instance is built and left public and changeable.
 */
package com.calvivio.dangzheng.uitls;

import com.calvivio.dangqun.constants.Constants;

/**
 * 应用配置：应用名称与地区编码
 */
public class Settings {
	private static Settings settings = null;

	/** 应用名称 */
	public String APP_NAME = Constants.APP_NAME;
	/** 地区编码：tb_area中城市分组的父编码，也是请求栏目时的areaid */
	public String AREA_CODE = Constants.DQAPP_AREA_CODE;

	private Settings() {
	}

	public static synchronized Settings getInstance() {
		if (settings == null) {
			settings = new Settings();
		}
		return settings;
	}
}
