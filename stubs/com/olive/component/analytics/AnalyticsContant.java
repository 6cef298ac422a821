// Stand-in for the outside analytics settings: the report address the app sets (never used here,
// the stand-in agent reports nothing).
package com.olive.component.analytics;

public class AnalyticsContant {
	public static String POSTLOG_URL;
}
