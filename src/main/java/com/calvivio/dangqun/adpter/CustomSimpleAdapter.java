/*
 * Lists top-level columns from a cursor, each row showing the column name above a gallery of its
 * child columns. Tapping either text view opens NewsActivity for that column with typeid "0107".
 * Tapping a gallery item opens VedioListActivity for that child with type "0202". The adapter
 * closes its cursor when swapCursor replaces it, and each bind opens a child cursor that the next
 * bind of the same row closes.
 */
package com.calvivio.dangqun.adpter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.olive.widget.gallery.CustomGalleryByLinearlayout;
import com.calvivio.dangqun.R;
import com.calvivio.dangqun.activity.NewsActivity;
import com.calvivio.dangqun.activity.VedioListActivity;
import com.calvivio.dangzheng.dao.BusinessDataBase;

public class CustomSimpleAdapter extends BaseAdapter {
	
	Context mContext;
	BusinessDataBase db;
	Cursor cursor;
	private LayoutInflater layoutInflater;
	
	public CustomSimpleAdapter(Context context, Cursor cur) {
		mContext=context;
		cursor = cur;
		// The context must be an Activity because of the cast.
		layoutInflater = (LayoutInflater)((Activity) context).getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// A null, closed or empty cursor shows zero rows.
		return (cursor == null || cursor.isClosed() || cursor.getCount() == 0) ? 0 : cursor.getCount();
	}
	
	public void swapCursor(Cursor cur){
		// A null argument is ignored and the current cursor stays in use.
		if(cur != null){
			if(cursor != null){
				cursor.close();
			}
			this.cursor  = cur; 
		}
	}

	@Override
	public Object getItem(int position) {
		// Moves the shared cursor and returns that same object, so a row's values must be read
		// before the next getItem call repositions it.
		cursor.moveToPosition(position);
		return cursor;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("WrongViewCast") @Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Cursor cur  = (Cursor) getItem(position);
		 
		View itemView = convertView;
		if (itemView == null) {			
			itemView = layoutInflater.inflate(R.layout.fragment_layout_video_mian_list_item, null);
			// The tag holds the view itself, so a recycled view is reused as is.
			itemView.setTag(itemView);
		} else {
			itemView = (View) itemView.getTag();
		}
 
			
		final int id  = cur.getInt(cur.getColumnIndex("columnId"));
		final String name  = cur.getString(cur.getColumnIndex("columnName"));
		 TextView title = (TextView)itemView.findViewById(R.id.textView1);
		 title.setText(name);
		 title.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) { 
				Intent intent = new Intent(mContext,NewsActivity.class);
				intent.putExtra("columnname", name);
				intent.putExtra("columnid", String.valueOf(id));
				intent.putExtra("typeid", "0107");			
				mContext.startActivity(intent);	
			}
		}); 
		 
		 TextView title2 = (TextView)itemView.findViewById(R.id.textView2);
		 title2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) { 
				Intent intent = new Intent(mContext,NewsActivity.class);
				intent.putExtra("columnname", name);
				intent.putExtra("columnid", String.valueOf(id));
				intent.putExtra("typeid", "0107");			
				mContext.startActivity(intent);	
			}
		}); 
		 
		 db  = BusinessDataBase.getInstance(mContext);
		 // Children are rows of the column table whose parentId equals this row's columnId.
		 final Cursor mColumnCursor = db.query(BusinessDataBase.ColumnTableName, null , "parentId = ?",new String[]{String.valueOf(id)},null,"2");
		 CustomGalleryByLinearlayout gallery  = (CustomGalleryByLinearlayout)itemView.findViewById(R.id.item_gallery); 
		 // A rebound row's gallery drops the cursor of its previous bind.
		 if (gallery.getAdapter() != null) ((ImageAdapter) gallery.getAdapter()).myCursor.close();
		 gallery.setAdapter(new ImageAdapter(mColumnCursor,mContext));
		 gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			   @Override
			   public void onItemClick(AdapterView<?> arg0, View arg1,
			     int pos, long arg3) {
			    
			    // Reads from the child cursor captured for this bind, moved to the tapped
			    // position.
			    mColumnCursor.moveToPosition(pos);
			    
			    Intent intent = new Intent(mContext,VedioListActivity.class);			
				intent.putExtra("classname", mColumnCursor.getString(mColumnCursor.getColumnIndex("columnName")));
				intent.putExtra("classid", mColumnCursor.getString(mColumnCursor.getColumnIndex("columnId")));
				intent.putExtra("type", "0202");			
				mContext.startActivity(intent);	  
			   }
			  });
	 
		return itemView;
	};

}
