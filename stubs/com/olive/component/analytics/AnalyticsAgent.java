// Stand-in for the outside behaviour-log analytics agent: every call is a no-op; nothing is reported.
package com.olive.component.analytics;

import android.content.Context;

public class AnalyticsAgent {
	public static void onInit(Context context) {
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void onReport(Context context, String action) {
	}
}
