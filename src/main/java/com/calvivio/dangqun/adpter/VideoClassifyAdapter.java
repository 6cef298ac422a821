/*
 * Shows video resources from a cursor in a grid, each cell holding a picture from the imgUrl
 * column and a caption from resName. Cells reuse recycled views through a GridHolder tag, size the
 * picture from the screen width, and load it through ImageLoader. A cached drawable is shown at
 * once; otherwise a callback later finds the image view by its URL tag. setListData replaces the
 * cursor without closing it, while swapCursor closes the old cursor first.
 */
package com.calvivio.dangqun.adpter;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.olive.tools.android.AsyncLoader;
import com.olive.tools.android.CommonHelper;
import com.olive.tools.android.imageloader.ImageLoader;
import com.calvivio.dangqun.R;

public class VideoClassifyAdapter extends BaseAdapter {
	/**
	 * VadioMainListAdapter reads this field to close the cursor when a grid is rebound.
	 */
	protected Cursor myCursor;
	protected Context mContext;
	String imgHead = null;

	public VideoClassifyAdapter(Cursor cur, Context con) {
		myCursor = cur;
		mContext = con;
        SharedPreferences settings = con.getSharedPreferences("data", Context.MODE_PRIVATE);
        imgHead = "http://"+settings.getString("sitedomain", "");
	}

	public void setListData(Cursor cur) {
		myCursor = cur;
	}

	@Override
	public int getCount() {
		if (myCursor == null || myCursor.isClosed() || myCursor.getCount() == 0) {
			return 0;
		}
		return myCursor.getCount();
	}

	public void swapCursor(Cursor c) {
		if (c != null) {
			if (myCursor != null) {
				myCursor.close();
			}
			myCursor = c;
		}
	}

	@Override
	public Object getItem(int position) {
		myCursor.moveToPosition(position);
		return myCursor;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	class GridHolder {
		ImageView childImg;
		TextView imgtxt;
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		GridHolder holder;
		if (v == null) {
			v = ((Activity) mContext).getLayoutInflater().inflate(R.layout.videolistimg, null);
			holder = new GridHolder();
			holder.childImg = (ImageView) v.findViewById(R.id.liImg);
			holder.imgtxt = (TextView) v.findViewById(R.id.text_tag);
			v.setTag(holder);
		} else {
			holder = (GridHolder) v.getTag();
		}
		// Two cells share the screen width less 60dp; on a 1080px screen where dip2px gives 180,
		// width is (1080 - 180) / 2 = 450 and height is round(450 * 11 / 18) = 275.
		int width = (CommonHelper.getScreenSize(mContext).width() - CommonHelper.dip2px(mContext, 60)) / 2;
        final int height = Math.round(width * 11 / 18f);
		FrameLayout.LayoutParams vlp = new FrameLayout.LayoutParams(width, height);
		holder.childImg.setLayoutParams(vlp);
		final View view = v;
		Cursor cur = (Cursor) getItem(position);
		final String imageUrl = cur.getString(cur.getColumnIndex("imgUrl"));
		final String name = cur.getString(cur.getColumnIndex("resName"));
		holder.imgtxt.setText(name);
		// A recycled view drops the previous item's picture and tag.
		holder.childImg.setTag(null);
		holder.childImg.setImageDrawable(null);
		// A null or empty URL leaves the cell without a picture or tag.
		if (imageUrl != null && !imageUrl.equals("")) {
			holder.childImg.setTag(imageUrl);
			// 设置图片
			if (imageUrl != null && !imageUrl.equals("")) {
				holder.childImg.setTag(imageUrl);
				AsyncLoader.LoadDataCallback<Drawable> callback = new AsyncLoader.LoadDataCallback<Drawable>() {

					@Override
					public void dataLoaded(String tag, Drawable imageDrawable) {
						// The view is looked up by its URL tag under this cell, so a cell recycled
						// for another URL no longer matches and keeps its newer picture.
						ImageView imageViewByTag = (ImageView) view.findViewWithTag(imageUrl);
						if (imageViewByTag != null && imageDrawable != null) {// 找到imageView和图片都不为空的情况下
							imageViewByTag.setImageDrawable(imageDrawable);
						}
					}
				};
				// A non-null result is used at once; the callback covers a load that ends later.
				Drawable cacheDrawable = ImageLoader.getInstance().loadData(imageUrl, callback, width, height);
				if (cacheDrawable != null) {// 缓存中已有图片
					holder.childImg.setImageDrawable(cacheDrawable);
				}
			}
		}
		return v;
	}

}
