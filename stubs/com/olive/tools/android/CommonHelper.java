// Stand-in for the outside library's common device helper: device id, package info, dp to px and
// screen size.
package com.olive.tools.android;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.provider.Settings;
import android.util.DisplayMetrics;

import java.util.UUID;

public class CommonHelper {

	/**
	 * A stable device id: the system's ANDROID_ID, or else a random id made once and kept in the
	 * app's preferences.
	 */
	public static synchronized String getMidNotSecret(Context context) {
		String id = null;
		try {
			id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		} catch (Exception ignored) {
		}
		if (id != null && id.length() > 0)
			return id;
		SharedPreferences sp = context.getSharedPreferences("device_id", Context.MODE_PRIVATE);
		id = sp.getString("mid", null);
		if (id == null) {
			id = UUID.randomUUID().toString().replace("-", "");
			sp.edit().putString("mid", id).commit();
		}
		return id;
	}

	/** The app's own package info; an empty one (package name only) when the system has none. */
	public static PackageInfo getPackageInfo(Context context) {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			if (info != null)
				return info;
		} catch (PackageManager.NameNotFoundException ignored) {
		}
		PackageInfo info = new PackageInfo();
		info.packageName = context.getPackageName();
		info.versionName = "";
		return info;
	}

	public static int dip2px(Context context, float dp) {
		return Math.round(dp * context.getResources().getDisplayMetrics().density);
	}

	public static Rect getScreenSize(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return new Rect(0, 0, dm.widthPixels, dm.heightPixels);
	}
}
