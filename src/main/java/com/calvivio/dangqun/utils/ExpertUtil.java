/*
 * Sets up and shows a ProgressDialog as an indeterminate loading spinner.
 */
package com.calvivio.dangqun.utils;

import android.app.ProgressDialog;

/**
 * 专家相关工具
 */
public class ExpertUtil {

	/**
	 * Shows the given dialog as a cancelable spinner with a loading text; the caller cancels it.
	 */
	public static void load(ProgressDialog mProgressDialog) {
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mProgressDialog.setMessage("正在加载...");
		mProgressDialog.setIndeterminate(true);
		// Cancelable, so the back key can close it before the load ends.
		mProgressDialog.setCancelable(true);
		mProgressDialog.show();
	}
}
