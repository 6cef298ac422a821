// Stand-in for the outside library's bitmap helper: scaling to fit, downsampled decoding, recycling.
package com.olive.tools;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class ImageUtility {
	public static String IMG_SCALE_URL;

	/** Scales to fit maxW x maxH keeping the ratio; the same instance when it already fits. */
	public static Bitmap zoomBitmap(Bitmap bitmap, int maxW, int maxH) {
		if (bitmap == null)
			return null;
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		if (w <= maxW && h <= maxH)
			return bitmap;
		float scale = Math.min((float) maxW / w, (float) maxH / h);
		int nw = Math.max(1, Math.round(w * scale));
		int nh = Math.max(1, Math.round(h * scale));
		return Bitmap.createScaledBitmap(bitmap, nw, nh, true);
	}

	public static void recycle(Bitmap bitmap) {
		if (bitmap != null && !bitmap.isRecycled())
			bitmap.recycle();
	}

	/** The file decoded with a power-of-two sample size so it is not much larger than maxW x maxH; null on failure. */
	public static Bitmap getBitmapFromPath(String path, int maxW, int maxH) {
		if (path == null)
			return null;
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		if (opts.outWidth <= 0 || opts.outHeight <= 0)
			return null;
		int sample = 1;
		while (opts.outWidth / (sample * 2) >= maxW || opts.outHeight / (sample * 2) >= maxH)
			sample *= 2;
		opts = new BitmapFactory.Options();
		opts.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, opts);
	}
}
