// Stand-in for the outside library's slideshow pager adapter: one page per cursor row, inflated from
// pageLayout, with from/to binding (TextViews get text, ImageViews load the URL through the
// ImageLoader at width x height). A tap on a page reports the page and the adapter's cursor.
package com.olive.widget.gallery;

import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.olive.tools.android.AsyncLoader;
import com.olive.tools.android.imageloader.ImageLoader;

public class SlideshowViewPagerAdapter extends PagerAdapter {

	public interface SlideshowViewPagerClickListener {
		void onViewClick(View view, int position, Cursor cursor);
	}

	private final LayoutInflater inflater;
	private Cursor cursor;
	private final int pageLayout;
	private final String[] from;
	private final int[] to;
	private final int imgWidth;
	private final int imgHeight;
	private final SlideshowViewPagerClickListener listener;

	public SlideshowViewPagerAdapter(Context context, Cursor c, String cachePath, int pageLayout, String[] from,
			int[] to, int imgWidth, int imgHeight, SlideshowViewPagerClickListener listener) {
		this.inflater = LayoutInflater.from(context);
		this.cursor = c;
		this.pageLayout = pageLayout;
		this.from = from;
		this.to = to;
		this.imgWidth = imgWidth;
		this.imgHeight = imgHeight;
		this.listener = listener;
	}

	/** Takes the new cursor and returns the old one, which is not closed (its loader owns it). */
	public Cursor swapCursor(Cursor c) {
		Cursor old = cursor;
		cursor = c;
		return old;
	}

	@Override
	public int getCount() {
		return cursor == null || cursor.isClosed() ? 0 : cursor.getCount();
	}

	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		View page = inflater.inflate(pageLayout, container, false);
		if (cursor != null && cursor.moveToPosition(position)) {
			for (int i = 0; i < to.length && i < from.length; i++) {
				View v = page.findViewById(to[i]);
				int column = cursor.getColumnIndex(from[i]);
				String value = column < 0 ? null : cursor.getString(column);
				if (v instanceof TextView)
					((TextView) v).setText(value == null ? "" : value);
				else if (v instanceof ImageView)
					bindImage((ImageView) v, value);
			}
		}
		page.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null && cursor != null)
					listener.onViewClick(v, position, cursor);
			}
		});
		container.addView(page);
		return page;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	private void bindImage(final ImageView v, String url) {
		if (url == null || url.length() == 0) {
			v.setTag("");
			return;
		}
		v.setTag(url);
		Drawable d = ImageLoader.getInstance().loadData(url, new AsyncLoader.LoadDataCallback<Drawable>() {
			@Override
			public void dataLoaded(String key, Drawable data) {
				if (data != null && key.equals(v.getTag()))
					v.setImageDrawable(data);
			}
		}, imgWidth, imgHeight);
		if (d != null)
			v.setImageDrawable(d);
	}
}
