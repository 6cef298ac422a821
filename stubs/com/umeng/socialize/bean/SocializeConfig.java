// Stand-in for the Umeng share SDK's configuration: there are no SSO handlers, and listeners are
// never called, since the stand-in never shares.
package com.umeng.socialize.bean;

import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.sso.UMSsoHandler;

public class SocializeConfig {

	public UMSsoHandler getSsoHandler(int requestCode) {
		// Always null; Umeng returns the registered handler for it.
		return null;
	}

	public void registerListener(SocializeListeners.SnsPostListener listener) {
	}

	public void unregisterListener(SocializeListeners.SnsPostListener listener) {
	}
}
