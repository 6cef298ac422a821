// Stand-in for the Umeng share SDK's platform enum; toString() gives the lowercase platform name.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	/**
	 * Umeng's enum has many more platforms.
	 */
	SINA("sina"), QQ("qq");

	private final String name;

	SHARE_MEDIA(String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		return name;
	}
}
