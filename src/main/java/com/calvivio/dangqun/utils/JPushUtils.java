/*
 * Registers the area code from Settings as this device's only push tag. getInstance makes a new
 * object each time, and each object carries its own retry budget. The result callback counts that
 * budget down and calls setTag again after a non-zero result code.
 */
package com.calvivio.dangqun.utils;

import android.content.Context;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.calvivio.dangzheng.uitls.Settings;

import java.util.HashSet;
import java.util.Set;

/**
 * Registers this device's push tag (the area code), retrying a failed registration up to the
 * given number of times.
 */
public class JPushUtils {
	private Context mContext;
	private int retries;

	private JPushUtils(Context context, int retries) {
		// The application context is kept because the object lives on inside the callback, and it
		// should not hold an activity.
		mContext = context.getApplicationContext();
		this.retries = retries;
	}

	public static JPushUtils getInstance(Context context, int retries) {
		return new JPushUtils(context, retries);
	}

	public void setTag() {
		Set<String> tags = new HashSet<String>();
		tags.add(Settings.getInstance().AREA_CODE);
		JPushInterface.setTags(mContext, tags, new TagAliasCallback() {
			@Override
			public void gotResult(int code, String alias, Set<String> tags) {
				// Post-decrement: with retries = 2, two failures each run setTag again, and a
				// third failure stops the chain; code 0 ends it at once.
				if (code != 0 && retries-- > 0)
					setTag();
			}
		});
	}
}
