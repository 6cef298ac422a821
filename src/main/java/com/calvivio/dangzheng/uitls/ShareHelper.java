/*
 * Maps a share platform name to its analytics parameter, which is the name itself, or an empty
 * string for null.
 */
package com.calvivio.dangzheng.uitls;

/**
 * Share platform helpers for the behaviour records.
 */
public class ShareHelper {

	/**
	 * The analytics parameter of a share platform, given its name (SHARE_MEDIA.toString()).
	 */
	public static String getServiceParmByTag(String platformName) {
		return platformName == null ? "" : platformName;
	}
}
