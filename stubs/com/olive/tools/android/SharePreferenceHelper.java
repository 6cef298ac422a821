// Stand-in for the outside library's preferences helper: int values in a named private preferences file.
package com.olive.tools.android;

import android.content.Context;

public class SharePreferenceHelper {

	/** The stored value, or -1 when there is none. */
	public static int getSharepreferenceInt(Context context, String file, String key) {
		return getSharepreferenceInt(context, file, key, -1);
	}

	public static int getSharepreferenceInt(Context context, String file, String key, int defValue) {
		return context.getSharedPreferences(file, Context.MODE_PRIVATE).getInt(key, defValue);
	}

	public static void setSharepreferenceInt(Context context, String file, String key, int value) {
		context.getSharedPreferences(file, Context.MODE_PRIVATE).edit().putInt(key, value).commit();
	}
}
