/*
 * Login user value filled once through the constructor, with getters for name, id and area only.
 */
package com.calvivio.dangqun.dao;

/**
 * 登录用户，由SharedPreferences "userinfo"构造
 */
public class User {
	private String username, pwd, email, location, userID;
	private boolean isLogin, isRemember;

	public User(String username, String pwd, String email, String location,
			boolean isLogin, boolean isRemember, String userID) {
		this.username = username;
		this.pwd = pwd;
		this.email = email;
		this.location = location;
		this.isLogin = isLogin;
		this.isRemember = isRemember;
		this.userID = userID;
	}

	public String getUsername() {
		return username;
	}

	public String getUserID() {
		return userID;
	}

	/**
	 * 用户所在地区编码（偏好中的"location"）
	 */
	public String getAreaId() {
		// Returns the constructor's location argument.
		return location;
	}
}
