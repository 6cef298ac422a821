// Stand-in for the outside library's log helper: debug lines to android.util.Log.
package com.olive.tools.android;

import android.util.Log;

public class MyLog {
	public static void d(String tag, String msg) {
		Log.d(tag, msg == null ? "null" : msg);
	}
}
