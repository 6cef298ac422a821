/*
 * Lists video columns from a cursor, one row per column showing its name and a grid of at most two
 * resources. On every bind, getView queries the content provider for that row's resources and
 * gives the grid a VideoClassifyAdapter over the result, first closing the cursor left by an
 * earlier bind of the same grid. Tapping the name or the more icon opens NewsActivity for the
 * column, and tapping a grid cell plays that resource through Util.PlayVideo. A column with no
 * resources is drawn as an empty plain View.
 */
package com.calvivio.dangqun.adpter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvivio.dangqun.R;
import com.calvivio.dangqun.activity.NewsActivity;
import com.calvivio.dangqun.utils.Util;
import com.calvivio.dangzheng.dao.BusinessDataBase;
import com.calvivio.dangzheng.dao.DZContentProvider;

public class VadioMainListAdapter extends BaseAdapter {
	Cursor cursor;
	Context mContext;
	private LayoutInflater layoutInflater;
	BusinessDataBase db;

	public VadioMainListAdapter(Context context, Cursor columnCursor) {
		mContext = context;
		cursor = columnCursor;
		// The context must be an Activity, or this cast throws.
		layoutInflater = (LayoutInflater) ((Activity) context).getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		if (cursor == null || cursor.isClosed() || cursor.getCount() == 0) {
			return 0;
		}
		return cursor.getCount();
	}

	/**
	 * A null argument is ignored; otherwise the old cursor is closed first, and the list is not
	 * notified.
	 */
	public void swapCursor(Cursor c) {
		if (c != null) {
			if (cursor != null)
				cursor.close();
			cursor = c;
		}
	}

	@Override
	public Object getItem(int position) {
		cursor.moveToPosition(position);
		return cursor;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Cursor cur = (Cursor) getItem(position);
		// A recycled view is reused only if it holds textView1; the blank View returned for a
		// column without resources has none, so a fresh item layout is inflated.
		if (convertView == null || convertView.findViewById(R.id.textView1) == null) {
			convertView = layoutInflater.inflate(R.layout.fragment_layout_video_mian_list_item, null);
		}

		final String columnId = cur.getString(cur.getColumnIndex("columnId"));
		final String name = cur.getString(cur.getColumnIndex("columnName"));
		final TextView title = (TextView) convertView.findViewById(R.id.textView1);
		title.setText(name);
		title.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, NewsActivity.class);
				intent.putExtra("columnname", name);
				intent.putExtra("columnid", columnId);
				intent.putExtra("typeid", "0116");
				mContext.startActivity(intent);
			}
		});
		ImageView iv_more = (ImageView) convertView.findViewById(R.id.iv_more);
		iv_more.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The more icon forwards to the title's listener, so both open the same column.
				title.performClick();
			}
		});

		Uri tmpUri = DZContentProvider.createUri(DZContentProvider.RES_LIST_URI, columnId);
		// Asks for this column's type 1 resources with the newest _id first; the sort string ends
		// in limit 0,2, so at most two rows come back.
		final Cursor mColumnCursor = mContext.getContentResolver().query(tmpUri, null, "menuId= ? and type = 1", new String[] { columnId }, "_id desc limit 0,2");

		GridView gallery = (GridView) convertView.findViewById(R.id.item_gallery);
		// A rebound row's grid drops the cursor of its previous bind.
		if (gallery.getAdapter() != null) ((VideoClassifyAdapter) gallery.getAdapter()).myCursor.close();

		if (mColumnCursor != null && mColumnCursor.getCount() != 0) {
			gallery.setAdapter(new VideoClassifyAdapter(mColumnCursor, mContext));
			gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
					// The listener holds this bind's cursor and moves it to the tapped cell before
					// PlayVideo reads it.
					mColumnCursor.moveToPosition(position);
					Util.PlayVideo(mColumnCursor, mContext);
				}
			});
		}else{
			if (mColumnCursor != null) mColumnCursor.close();
			// With no type 1 resources the row becomes a blank View, which hides its title and
			// icon.
			convertView=new View(mContext);
		}
		return convertView;
	}
}
