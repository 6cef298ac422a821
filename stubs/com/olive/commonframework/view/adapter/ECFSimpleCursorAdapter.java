// Stand-in for the outside library's cursor adapter: the support-v4 SimpleCursorAdapter whose
// ImageViews take a drawable resource id, an http URL or a local file path; URLs and paths are
// loaded through the ImageLoader (which keeps its own disk cache, so cachePath is not needed here).
package com.olive.commonframework.view.adapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.support.v4.widget.SimpleCursorAdapter;
import android.view.View;
import android.widget.ImageView;

import com.olive.tools.android.AsyncLoader;
import com.olive.tools.android.imageloader.ImageLoader;

public class ECFSimpleCursorAdapter extends SimpleCursorAdapter {
	boolean hideImage;
	int imgWidth;
	int imgHeight;
	/** Shown while an image loads or when it is missing (0: none). */
	int defaultImageRes;

	public ECFSimpleCursorAdapter(Context context, int layout, Cursor c, String[] from, int[] to, int flags,
			String cachePath) {
		this(context, layout, c, from, to, flags, cachePath, false, 0, 0);
	}

	public ECFSimpleCursorAdapter(Context context, int layout, Cursor c, String[] from, int[] to, int flags,
			String cachePath, boolean hideImage, int imgWidth, int imgHeight) {
		super(context, layout, c, from, to, flags);
		this.hideImage = hideImage;
		this.imgWidth = imgWidth;
		this.imgHeight = imgHeight;
	}

	@Override
	public void setViewImage(ImageView v, String value) {
		bindImage(v, value, hideImage, imgWidth, imgHeight, defaultImageRes);
	}

	/**
	 * Shows value in v: a number is a drawable resource; any other text is a URL or local path
	 * loaded through the ImageLoader, set only while v is still tagged with it. Without an image v
	 * shows placeholderRes, or is GONE when hide is true.
	 */
	static void bindImage(final ImageView v, String value, final boolean hide, int width, int height,
			final int placeholderRes) {
		if (value == null)
			value = "";
		v.setTag(value);
		if (value.length() > 0 && isNumber(value)) {
			v.setVisibility(View.VISIBLE);
			v.setImageResource(Integer.parseInt(value));
			return;
		}
		if (value.length() == 0) {
			showMissing(v, hide, placeholderRes);
			return;
		}
		AsyncLoader.LoadDataCallback<Drawable> cb = new AsyncLoader.LoadDataCallback<Drawable>() {
			@Override
			public void dataLoaded(String key, Drawable data) {
				Object tag = v.getTag();
				if (tag == null || !tag.toString().equals(key))
					return;
				if (data != null) {
					v.setVisibility(View.VISIBLE);
					v.setImageDrawable(data);
				} else {
					showMissing(v, hide, placeholderRes);
				}
			}
		};
		Drawable d = width > 0 && height > 0 ? ImageLoader.getInstance().loadData(value, cb, width, height)
				: ImageLoader.getInstance().loadData(value, cb);
		if (d != null) {
			v.setVisibility(View.VISIBLE);
			v.setImageDrawable(d);
		} else {
			showMissing(v, hide, placeholderRes);
		}
	}

	private static void showMissing(ImageView v, boolean hide, int placeholderRes) {
		if (hide) {
			v.setVisibility(View.GONE);
			return;
		}
		v.setVisibility(View.VISIBLE);
		if (placeholderRes != 0)
			v.setImageResource(placeholderRes);
		else
			v.setImageDrawable(null);
	}

	private static boolean isNumber(String s) {
		for (int i = 0; i < s.length(); i++) {
			if (!Character.isDigit(s.charAt(i)))
				return false;
		}
		return s.length() < 10;
	}
}
