/*
 * Backs a gallery of column tiles from a cursor, each tile showing columnName and a picture loaded
 * from imgUrl. getItem moves the shared cursor to the row being bound. Every picture is sized to
 * about half the screen width. ImageLoader is asked for a cached drawable while a callback is
 * registered to fill the tile later. When the cursor is null or empty at bind time, the tile shows
 * a placeholder image and empty text.
 */
package com.calvivio.dangqun.adpter;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.olive.tools.android.AsyncLoader;
import com.olive.tools.android.imageloader.ImageLoader;
import com.calvivio.dangqun.R;

public class ImageAdapter extends BaseAdapter {

	protected DisplayMetrics dm;
	/**
	 * CustomSimpleAdapter closes this cursor when it replaces the adapter on a recycled row.
	 */
	protected Cursor myCursor;	
	protected Context con;
	 String imgHead = null;
	
	/**
	 * con must be an Activity: it is cast to read the display metrics here and to inflate tiles in
	 * getView.
	 */
	public ImageAdapter(Cursor cur, Context con){
		this.myCursor = cur;
		this.con = con;
		dm = new DisplayMetrics();
		((Activity)con).getWindowManager().getDefaultDisplay().getMetrics(dm);
		SharedPreferences settings = con.getSharedPreferences("data", Context.MODE_PRIVATE);
		imgHead = "http://"+settings.getString("sitedomain", "");
	}	

	/**
	 * Replaces the cursor without closing the old one, unlike swapCursor.
	 */
	public void setListData(Cursor cur){
		this.myCursor = cur;
	}
	@Override
	public int getCount() {
		return (myCursor == null || myCursor.isClosed() || myCursor.getCount() == 0) ? 0 : myCursor.getCount();
	}
	
	/**
	 * A null argument is ignored; otherwise the old cursor is closed before being replaced.
	 */
	public void swapCursor(Cursor cur){
		if(cur != null){
			if(myCursor != null){
				myCursor.close();
			}
			this.myCursor = cur;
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final GridHolder holder ;
		if(convertView == null){
			convertView = ((Activity)con).getLayoutInflater().inflate(R.layout.listimg,  null);	
			holder	= new GridHolder();
			holder.childImg = (ImageView)convertView.findViewById(R.id.liImg);
			holder.imgtxt = (TextView)convertView.findViewById(R.id.text_tag);				
			convertView.setTag(holder);
		} else {
			holder   = (GridHolder)convertView.getTag();
		}
		
		int imageHeight = (int)con.getResources().getDimension(R.dimen.imageheight);
		// Half the screen width less 10 pixels: on a 1080-pixel-wide screen each tile is 1080 / 2
		// - 10 = 530 pixels wide.
		final int width = dm.widthPixels / 2-10;//设置图片长度
		final int height =  (int)((Activity)con).getResources().getDimension(R.dimen.listvideo_image_height);
  		
		holder.childImg.setMinimumWidth(width);
		holder.childImg.setMinimumHeight(height);
		
		final View itemView = convertView;
		if (myCursor != null && myCursor.getCount() != 0) { 
			
			Cursor cur  = (Cursor) getItem(position);
			
			String imageUrl  = cur.getString(cur.getColumnIndex("imgUrl"));
			String name  = cur.getString(cur.getColumnIndex("columnName"));
			
			holder.imgtxt.setText(name);
			// A recycled view drops the previous item's picture and tag.
			holder.childImg.setTag(null);
			holder.childImg.setImageDrawable(null);
			
			if(imageUrl!=null && !imageUrl.equals("")){
				
				holder.childImg.setTag(imageUrl);
				
				if(imageUrl!=null && !imageUrl.equals("")){
					holder.childImg.setTag(imageUrl);		
					final String mUrl  = imageUrl;
					
					Drawable drawable = ImageLoader.getInstance().loadData(imageUrl, new AsyncLoader.LoadDataCallback<Drawable>() {
						@Override
				        public void dataLoaded(String key, Drawable imageDrawable) {
				       
							// The view is looked up by its URL tag within this tile, so if the
							// tile was rebound to another URL meanwhile, no view matches and the
							// drawable is dropped.
							ImageView imageViewByTag = (ImageView) itemView.findViewWithTag(mUrl);
							if (imageViewByTag != null && imageDrawable != null) {
								imageViewByTag.setImageDrawable(imageDrawable);
							}
							
						}
				      },width,height);
					
					// A cache hit is shown at once; otherwise the callback fills the picture
					// later.
					if (drawable != null) {
						holder.childImg.setImageDrawable(drawable);
					}
				}
			}
		}else {
			holder.childImg.setBackgroundResource(R.drawable.voide_detailed_mo); 
			holder.imgtxt.setText("");
		}
        
        return convertView;
	}
	
	class GridHolder{
		ImageView  childImg;
	    TextView imgtxt;
		
	}
	
	
}
