// Stand-in for the Umeng share SDK's service factory: hands out one share service per descriptor.
// The service shares nothing (see UMSocialService).
package com.umeng.socialize.controller;

import android.app.Activity;

import com.umeng.socialize.bean.SocializeConfig;

import java.util.HashMap;
import java.util.Map;

public class UMServiceFactory {
	private static final Map<String, UMSocialService> services = new HashMap<String, UMSocialService>();

	public static synchronized UMSocialService getUMSocialService(String descriptor) {
		UMSocialService service = services.get(descriptor);
		if (service == null) {
			service = new NoShareService();
			services.put(descriptor, service);
		}
		return service;
	}

	/** A share service without any platform: nothing is shared and no result is reported. */
	private static class NoShareService implements UMSocialService {
		private final SocializeConfig config = new SocializeConfig();

		@Override
		public SocializeConfig getConfig() {
			return config;
		}

		@Override
		public void setShareContent(String content) {
		}

		@Override
		public void openShare(Activity activity, boolean forceLogin) {
		}
	}
}
