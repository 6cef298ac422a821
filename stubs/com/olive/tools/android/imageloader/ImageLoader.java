// Stand-in for the outside library's image loader: loads images asynchronously from http URLs
// (fetched through HttpUtility and kept in a disk cache, the app's "/CachePath/" folder that the
// settings screen measures and clears) or from absolute local file paths, decodes them scaled down to the asked size, and hands them back
// on the main thread.
package com.olive.tools.android.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.olive.commonframework.util.ActivityManager;
import com.olive.tools.FileUtility;
import com.olive.tools.HttpUtility;
import com.olive.tools.android.AsyncLoader;
import com.olive.tools.android.StorageUtils;

import java.io.File;
import java.io.IOException;
import java.security.MessageDigest;

public class ImageLoader extends AsyncLoader<Drawable> {
	/** Largest edge decoded when the caller gives no size. */
	private static final int DEFAULT_MAX = 1024;
	private static ImageLoader instance;

	public static synchronized ImageLoader getInstance() {
		if (instance == null)
			instance = new ImageLoader();
		return instance;
	}

	public Drawable loadData(String key, LoadDataCallback<Drawable> callback) {
		return load(key == null ? "" : key, DEFAULT_MAX, DEFAULT_MAX, callback);
	}

	/** size: the largest edge, in pixels, the image is decoded at (about). */
	public Drawable loadData(String key, LoadDataCallback<Drawable> callback, int size) {
		return load(key == null ? "" : key, size, size, callback);
	}

	public Drawable loadData(String key, LoadDataCallback<Drawable> callback, int width, int height) {
		return load(key == null ? "" : key, width, height, callback);
	}

	@Override
	protected Drawable loadInBackground(String key, int width, int height) {
		File file;
		if (key.startsWith("http://") || key.startsWith("https://")) {
			file = cached(key);
			if (file == null)
				return null;
		} else {
			String path = key.startsWith("file://") ? key.substring("file://".length()) : key;
			if (!path.startsWith("/"))
				return null;
			file = new File(path);
			if (!file.isFile())
				return null;
		}
		Bitmap bitmap = decode(file, width, height);
		if (bitmap == null)
			return null;
		Context app = ActivityManager.getInstance();
		return new BitmapDrawable(app == null ? null : app.getResources(), bitmap);
	}

	/** The disk-cached copy of the URL, downloaded first when missing; null when it cannot be had. */
	private File cached(String url) {
		File dir = cacheDir();
		File target = new File(dir, hash(url));
		if (target.isFile() && target.length() > 0)
			return target;
		File part = new File(dir, target.getName() + ".part");
		try {
			FileUtility.writeFile(HttpUtility.httpGetInputStream(url), part.getPath());
			if (part.length() == 0 || !part.renameTo(target)) {
				part.delete();
				return null;
			}
			return target;
		} catch (IOException e) {
			part.delete();
			return null;
		}
	}

	private static File cacheDir() {
		Context app = ActivityManager.getInstance();
		File dir = app != null ? StorageUtils.getOwnCacheDirectory(app, "/CachePath/")
				: new File(System.getProperty("java.io.tmpdir"), "CachePath");
		if (!dir.isDirectory())
			dir.mkdirs();
		return dir;
	}

	/** Decodes with the largest power-of-two sample size that keeps the image at least width x height. */
	private static Bitmap decode(File file, int width, int height) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(file.getPath(), opts);
		if (opts.outWidth <= 0 || opts.outHeight <= 0)
			return null;
		int sample = 1;
		if (width > 0 && height > 0) {
			while (opts.outWidth / (sample * 2) >= width && opts.outHeight / (sample * 2) >= height)
				sample *= 2;
		}
		BitmapFactory.Options real = new BitmapFactory.Options();
		real.inSampleSize = sample;
		return BitmapFactory.decodeFile(file.getPath(), real);
	}

	private static String hash(String s) {
		try {
			byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : d)
				sb.append(String.format("%02x", b & 0xff));
			return sb.toString();
		} catch (Exception e) {
			return String.valueOf(s.hashCode());
		}
	}
}
