// Stand-in for the outside library's slideshow pager: a support ViewPager that also reports the
// selected page to a PageChangeListener.
package com.olive.widget.gallery;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class SlideshowViewPager extends ViewPager {

	public interface PageChangeListener {
		void onChangePageIndex(int pageIndex);
	}

	public SlideshowViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnPageChangeListener(final PageChangeListener listener) {
		super.setOnPageChangeListener(listener == null ? null : new SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				listener.onChangePageIndex(position);
			}
		});
	}
}
