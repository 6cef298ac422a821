/*
 * Shows a list of experts from maps holding Epic (picture URL), Ename and Leavel. A preference
 * read once in the constructor decides whether pictures are fetched through ImageLoader or every
 * row shows the default image. Views are recycled through a ViewHolder, so each bind resets the
 * picture and the texts before filling them from the current map.
 */
package com.calvivio.dangqun.adpter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.olive.tools.android.AsyncLoader;
import com.olive.tools.android.imageloader.ImageLoader;
import com.calvivio.dangqun.R;

import java.util.List;
import java.util.Map;

/**
 * 专家
 *
 */
public class ExpertAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private Context mContext;
	private List<Map<String, Object>> list;
	/**
	 * Read from preference file text under key size, defaulting to 1; only 1 enables network
	 * pictures, and a change takes effect only when a new adapter is built.
	 */
	int flag;
	
	public ExpertAdapter(Context context,List<Map<String, Object>> list) {
		this.mContext = context;
		this.list = list;
		
		//获取偏好设置
		SharedPreferences preferences = context.getSharedPreferences("text", Context.MODE_PRIVATE);
		//根据键读取值
		flag = preferences.getInt("size", 1);
		inflater = (LayoutInflater) mContext
		                   .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// The list must be non-null; the adapter keeps the caller's reference, so later changes to
		// it show once the list view refreshes.
		return list.size();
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
		
		// Final so the load callback can compare against the holder's current tag.
		final ViewHolder holder;

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.expert_item, null);
			holder = new ViewHolder();

			holder.imageView = (ImageView) convertView.findViewById(R.id.remote_image_view);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.info = (TextView) convertView.findViewById(R.id.info);
			holder.area = (TextView) convertView.findViewById(R.id.area);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
	
		// A missing or empty Epic shows the default image below.
		String imageurl=(String) list.get(position).get("Epic");
		// The tag names the picture this row waits for; a recycled row drops the previous one.
		holder.imageView.setTag(imageurl);
		holder.imageView.setImageDrawable(null);

		if(flag == 1){
			if (TextUtils.isEmpty(imageurl)) {
				//图片地址为空时使用默认图片
				holder.imageView.setBackgroundResource(R.drawable.unline);
			} else {
		
				// A non-null return is shown at once, and the callback sets the image when loading
				// finishes, unless the row has been recycled for another picture meanwhile.
				Drawable drawable = ImageLoader.getInstance().loadData(imageurl, new AsyncLoader.LoadDataCallback<Drawable>() {
		
					@Override
					public void dataLoaded(String key, Drawable data) {
						if (imageurl.equals(holder.imageView.getTag())) holder.imageView.setImageDrawable(data);
					}
				}, 100);
				if (drawable != null) {
					holder.imageView.setImageDrawable(drawable);
				}
			}
		}else{
			holder.imageView.setBackgroundResource(R.drawable.unline);
		}
		// Defaults are written first so a recycled row never keeps the previous expert's text;
		// area always reads 专家.
		holder.name.setText("未知");
		holder.area.setText("专家");
		holder.info.setText("");
		
		// Values must be Strings or null, since they are cast.
		String name=(String) list.get(position).get("Ename");
		String level=(String) list.get(position).get("Leavel");
		
		if (!TextUtils.isEmpty(name)) {
			holder.name.setText(""+list.get(position).get("Ename"));
		}
		if (!TextUtils.isEmpty(level)) {
			holder.info.setText(""+list.get(position).get("Leavel"));
		}
		

		return convertView;
	}

	/**
	 * Caches a row's views so findViewById runs only when a row is inflated.
	 */
	class ViewHolder {
		TextView name, info, area;
		ImageView imageView;
	}
	
}
