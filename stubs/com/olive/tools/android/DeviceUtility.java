// Stand-in for the outside library's device helper: the user agent sent with every request (no
// WebView is built; it runs on worker threads without a Context).
package com.olive.tools.android;

public class DeviceUtility {
	public DeviceUtility() {
	}

	public String getCurrentUserAgent() {
		String agent = System.getProperty("http.agent");
		if (agent == null || agent.length() == 0)
			agent = "Mozilla/5.0 (Linux; Android) AppleWebKit/534.30 (KHTML, like Gecko) Mobile Safari/534.30";
		return agent;
	}
}
