// Stand-in for the outside library's storage helper: cache folders, always created and existing.
package com.olive.tools.android;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class StorageUtils {

	/**
	 * The folder dir under the external storage root when that is mounted and writable, else under
	 * the app's cache folder. It is created when missing; the app's cache folder itself is the last
	 * fallback.
	 */
	public static File getOwnCacheDirectory(Context context, String dir) {
		File folder = null;
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			File root = Environment.getExternalStorageDirectory();
			if (root != null && (root.isDirectory() || root.mkdirs()) && root.canWrite()) {
				folder = new File(root, dir);
				if (!folder.isDirectory() && !folder.mkdirs())
					folder = null;
			}
		}
		if (folder == null) {
			folder = new File(context.getCacheDir(), dir);
			if (!folder.isDirectory() && !folder.mkdirs())
				folder = context.getCacheDir();
		}
		return folder;
	}

	/** The app's own image cache folder under its cache folder. */
	public static File getIndividualCacheDirectory(Context context) {
		File folder = new File(context.getCacheDir(), "images");
		if (!folder.isDirectory() && !folder.mkdirs())
			return context.getCacheDir();
		return folder;
	}
}
