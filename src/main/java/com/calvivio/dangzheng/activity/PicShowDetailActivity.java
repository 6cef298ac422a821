/*
 * Shows the pictures of one stored resource in a swipeable pager with a "current/total" counter.
 * onCreate looks up the RES_URI row that matches the resid and columnid extras. It copies the
 * row's title and description, splits its comma-separated contents into pics and closes the
 * cursor, so the adapter works only from that array. PicAdapter builds one ImageView per page and
 * loads its picture through ImageLoader, and each page change rewrites the counter.
 */
package com.calvivio.dangzheng.activity;

import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.olive.tools.android.AsyncLoader;
import com.olive.tools.android.imageloader.ImageLoader;
import com.calvivio.dangzheng.UIBaseActivity;
import com.calvivio.dangzheng.dao.DZContentProvider;
import com.calvivio.dz.R;

/**
 * 图集详情：栏目columnid里资源resid的图片（contents为逗号分隔的图片地址），左右滑动翻看。
 */
public class PicShowDetailActivity extends UIBaseActivity implements ViewPager.OnPageChangeListener {
	/**
	 * Starts empty, so when no row matches or contents is empty the pager has no pages and the
	 * counter stays blank.
	 */
	private String[] pics = new String[0];
	private TextView tvCount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_preview_image_news);
		Bundle extras = getIntent().getExtras();
		((TextView) findViewById(R.id.tv_title)).setText(extras.getString("columnname"));
		findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tvCount = (TextView) findViewById(R.id.tv_gallery_count);

		Cursor c = getContentResolver().query(DZContentProvider.RES_URI, null, "resId = ? and menuId = ?",
				new String[] { extras.getString("resid"), extras.getString("columnid") }, null);
		if (c != null && c.moveToFirst()) {
			((TextView) findViewById(R.id.tv_gallery_title)).setText(c.getString(c.getColumnIndex("resName")));
			((TextView) findViewById(R.id.tv_gallery_desc)).setText(c.getString(c.getColumnIndex("description")));
			String contents = c.getString(c.getColumnIndex("contents"));
			if (contents != null && contents.length() > 0) {
				// Entries keep any spaces around the commas; instantiateItem trims each one before
				// loading it.
				pics = contents.split(",");
			}
		}
		if (c != null) {
			c.close();
		}
		ViewPager pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(new PicAdapter());
		pager.setOnPageChangeListener(this);
		// Sets the counter for the first page directly, so it reads 1/N before any swipe.
		onPageSelected(0);
	}

	@Override
	public void onPageSelected(int position) {
		// Example: with three pictures, selecting position 1 shows "2/3".
		tvCount.setText(pics.length == 0 ? "" : (position + 1) + "/" + pics.length);
	}

	@Override
	public void onPageScrolled(int position, float offset, int offsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	class PicAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return pics.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Identity comparison works because instantiateItem returns the ImageView itself as
			// the page key.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			final ImageView iv = new ImageView(PicShowDetailActivity.this);
			iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
			final String url = pics[position].trim();
			iv.setTag(url);
			Drawable d = ImageLoader.getInstance().loadData(url, new AsyncLoader.LoadDataCallback<Drawable>() {
				@Override
				public void dataLoaded(String key, Drawable result) {
					// The picture is set only if the loaded key is still the address tagged on
					// this page's view.
					if (result != null && key.equals(iv.getTag())) {
						iv.setImageDrawable(result);
					}
				}
			});
			// A non-null return is shown at once, without waiting for the callback.
			if (d != null) {
				iv.setImageDrawable(d);
			}
			container.addView(iv);
			return iv;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
