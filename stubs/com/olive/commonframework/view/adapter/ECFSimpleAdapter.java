// Stand-in for the outside library's list-of-maps adapter: android.widget.SimpleAdapter whose
// ImageViews take a drawable resource id, an http URL or a local file path (loaded through the
// ImageLoader, which keeps its own disk cache, so cachePath is not needed here).
package com.olive.commonframework.view.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.SimpleAdapter;

import java.util.List;
import java.util.Map;

public class ECFSimpleAdapter extends SimpleAdapter {
	private final boolean hideImage;

	public ECFSimpleAdapter(Context context, List<Map<String, Object>> data, int resource, String[] from,
			int[] to, String cachePath, boolean hideImage) {
		super(context, data, resource, from, to);
		this.hideImage = hideImage;
	}

	@Override
	public void setViewImage(ImageView v, int value) {
		ECFSimpleCursorAdapter.bindImage(v, String.valueOf(value), hideImage, 0, 0, 0);
	}

	@Override
	public void setViewImage(ImageView v, String value) {
		ECFSimpleCursorAdapter.bindImage(v, value, hideImage, 0, 0, 0);
	}
}
