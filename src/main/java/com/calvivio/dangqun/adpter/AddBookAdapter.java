/*
 * Grid adapter over maps, where each item's Boolean "flag" picks between a book cell and an add
 * cell. A book cell shows its "logo" image and "title"; an add cell shows the add drawable. Book
 * images go through setViewImage. It tags the ImageView with the requested URL, so both the
 * immediate result and late callbacks are applied only while the view still wants that URL. Image
 * sizing uses defineTargetSizeForView only when both bounds are positive.
 */
package com.calvivio.dangqun.adpter;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.olive.tools.android.AsyncLoader;
import com.olive.tools.android.MyLog;
import com.olive.tools.android.imageloader.ImageLoader;
import com.calvivio.dangqun.R;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

public class AddBookAdapter extends BaseAdapter {
	private Context context;
	private List<Map<String, Object>> list;
	/**
	 * Holds the two child views found once per inflated cell, so recycled cells skip findViewById.
	 */
	class ViewHolder {
		ImageView imageView;;
		TextView tv;
	}

	@Override
	public int getCount() {
		return list.size();
	}
	
	/**
	 * Size bounds for decoding. Both must be above 0 for setViewImage to take the sized path.
	 */
	private int imgWidth;
	private int imgHeight;
	/**
	 * When true, a view whose image is not yet available is set GONE until the callback makes it
	 * visible.
	 */
	private boolean mHideImage;

	public AddBookAdapter(List<Map<String, Object>> data, Context context) {
		this.list = data;
		this.context = context;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (null == convertView) {
			ViewHolder viewHolder = new ViewHolder();
			LayoutInflater for_book_item_inflater = LayoutInflater
					.from(context);
			convertView = for_book_item_inflater.inflate(
					R.layout.gridview_add_book_item, null);
			viewHolder.imageView = (ImageView) convertView
					.findViewById(R.id.iv_add_book_item);
			viewHolder.tv = (TextView) convertView
					.findViewById(R.id.tv_add_bookname);
			convertView.setTag(viewHolder);
		}
		ViewHolder viewHolder = (ViewHolder) convertView.getTag();
		// Unboxing means a missing or null "flag" throws.
		boolean flag = (Boolean) list.get(position).get("flag");
		if (flag) {
			String logo = list.get(position).get("logo").toString();
			String title = list.get(position).get("title").toString();
			setViewImage(viewHolder.imageView, logo);
			viewHolder.tv.setText(title);
			
		} else {
			// The add slot drops a recycled row's title and tag, so no late book image lands on it.
			viewHolder.imageView.setTag(null);
			viewHolder.tv.setText("");
			viewHolder.imageView.setImageResource(R.drawable.add);
		}

		return convertView;
	}
	
	public void setViewImage(ImageView v, final String value) {
		
		if (imgWidth > 0 && imgHeight > 0) {
			
			Rect rect = defineTargetSizeForView(v, imgWidth, imgHeight);
			setViewImage(v, value, rect.width(), rect.height());
			
		} else {
			
			MyLog.d("ECFSimpleCursorAdapter", value + "");
			// The tag is set before loading so that both checks below compare against the latest
			// URL for this view.
			v.setTag(value);
			Drawable d = ImageLoader.getInstance().loadData(value, new AsyncLoader.LoadDataCallback<Drawable>() {
				
				@Override
				public void dataLoaded(String key, Drawable value) {
					Object tag = v.getTag();
					// Example: a cell recycled from URL A to URL B is tagged B. When A's callback
					// arrives with key A, it is ignored, so A's image never lands in B's cell.
					if(tag != null && tag.toString().equals(key) && value != null){
						v.setVisibility(View.VISIBLE);
						v.setImageDrawable(value);
					}
				}
			});
			// A null result leaves the current picture unless mHideImage is set.
			if(v.getTag() != null && v.getTag().toString().equals(value)){	//防止异步加载时图像已变化
				if(d != null){
					v.setVisibility(View.VISIBLE);
					v.setImageDrawable(d);
				}else if(mHideImage){
					v.setVisibility(View.GONE);
				}
			}
		}
	}
	
	public void setViewImage(ImageView v, final String value, final int width, int height) {
		MyLog.d("ECFSimpleCursorAdapter", value + "");
		v.setTag(value);
		Drawable d = ImageLoader.getInstance().loadData(value, new AsyncLoader.LoadDataCallback<Drawable>() {
			
			@Override
			public void dataLoaded(String key, Drawable value) {
				Object tag = v.getTag();
				if(tag != null && tag.toString().equals(key) && value != null){
					v.setVisibility(View.VISIBLE);
					v.setImageDrawable(value);
				}
			}
		}, width, height);
		if(v.getTag() != null && v.getTag().toString().equals(value)){	//防止异步加载时图像已变化
			if(d != null){
				v.setVisibility(View.VISIBLE);
				v.setImageDrawable(d);
			}else if(mHideImage){
				v.setVisibility(View.GONE);
			}
		}
	}
	
	
	
	/**
	 * Picks decode dimensions in this order: the measured size, the layout size, the ImageView max
	 * size, the given maximum, and finally the screen size. Example: lp.width is WRAP_CONTENT,
	 * there is no max width, and maxImageWidth is 120, so width becomes 120. MATCH_PARENT is -1,
	 * so it falls through like an unmeasured 0.
	 */
	public static Rect defineTargetSizeForView(ImageView imageView, int maxImageWidth, int maxImageHeight)
	{
		int width, height;

		DisplayMetrics displayMetrics = imageView.getContext().getResources().getDisplayMetrics();
		ViewGroup.LayoutParams lp = imageView.getLayoutParams();

		// WRAP_CONTENT forces 0 so the measured width is skipped and the fallbacks decide.
		width = lp != null && lp.width == ViewGroup.LayoutParams.WRAP_CONTENT ? 0 : imageView.getWidth(); // Get actual image width
		if (width <= 0 && lp != null) width = lp.width; // Get layout width parameter
		if (width <= 0) width = getImageViewFieldValue(imageView, "mMaxWidth"); // Check maxWidth parameter
		if (width <= 0) width = maxImageWidth;
		if(width <= 0) width = displayMetrics.widthPixels;

		height = lp != null && lp.height == ViewGroup.LayoutParams.WRAP_CONTENT ? 0 : imageView.getHeight(); // Get actual image height
		if (height <= 0 && lp != null) height = lp.height; // Get layout height parameter
		if (height <= 0) height = getImageViewFieldValue(imageView, "mMaxHeight"); // Check maxHeight parameter
		if (height <= 0) height = maxImageHeight;
		if(height <= 0) height = displayMetrics.heightPixels;

		return new Rect(0, 0, width, height);
	}

	/**
	 * Reads a private ImageView field by reflection. It returns 0 when the field is absent,
	 * unreadable, not positive, or Integer.MAX_VALUE, the value treated here as no limit.
	 */
	private static int getImageViewFieldValue(Object object, String fieldName)
	{
		int value = 0;
		try
		{
			Field field = ImageView.class.getDeclaredField(fieldName);
			field.setAccessible(true);
			int fieldValue = (Integer) field.get(object);
			if (fieldValue > 0 && fieldValue < Integer.MAX_VALUE)
			{
				value = fieldValue;
			}
		}
		catch (Exception e)
		{
		}
		return value;
	}
}
