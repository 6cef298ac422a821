// Stand-in for the Umeng share SDK's share service interface (only the calls the app makes).
// The stand-in implementation never shares anything and never reports a share.
package com.umeng.socialize.controller;

import android.app.Activity;

import com.umeng.socialize.bean.SocializeConfig;

public interface UMSocialService {
	SocializeConfig getConfig();

	void setShareContent(String content);

	void openShare(Activity activity, boolean forceLogin);
}
