/*
 * Shows a column's resources in a two-per-row grid under a top image gallery and opens a screen
 * chosen by each resource's ZType. addItemClickListener gives each grid cell its own click
 * listener, which reads the row from listAdapter at the data position. onViewClick handles clicks
 * that arrive with a cursor and position. Both route ZType 0 and 4 to PlayVideo, 2 to showPicList,
 * 6 to toWebPage and any other value to toArticle. toArticle and toWebPage both open
 * NewsDetailActivity with the column name and id, the position and the type.
 */
package com.calvivio.dangqun.fragment;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.widget.SimpleCursorAdapter;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.olive.commonframework.view.adapter.ECFSimpleCursorAdapter;
import com.olive.commonframework.view.adapter.ECFSimpleCursorMultiColumnAdapter;
import com.olive.widget.gallery.SlideshowViewPagerAdapter;
import com.calvivio.dangqun.R;
import com.calvivio.dangzheng.Fragment.ResListWithColumnIDFragment;
import com.calvivio.dangzheng.activity.NewsDetailActivity;

public class NewsListFragment0116 extends
		ResListWithColumnIDFragment implements
		 ECFSimpleCursorMultiColumnAdapter.ECFMultiColumnItemClickListener {
	TextView tv_page;

	@Override
	protected ECFSimpleCursorAdapter initListAdapter() {
		// Clears the divider between grid rows.
		listview.setDivider(null);

		int imgWidth = getResources().getDimensionPixelSize(
				R.dimen.listvideo_image_width);
		int imgHeight = getResources().getDimensionPixelSize(
				R.dimen.listvideo_image_height);

		// Column 0 binds resName and imgUrl to the first title and image views, and column 1 binds
		// the same columns to the second pair. The cursor starts as null, and the content observer
		// flag makes the adapter watch any cursor it is given later.
		ECFSimpleCursorMultiColumnAdapter adapter = new ECFSimpleCursorMultiColumnAdapter(
				getActivity(), R.layout.item0116, null, new String[] { "resName",
						"imgUrl", "resName", "imgUrl" }, new int[] {
						R.id.item0215_title, R.id.item0215_img,
						R.id.item0215_title1, R.id.item0215_img1 },
				2, 2, null,
				false, imgWidth, imgHeight, SimpleCursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER, this, new int[] {
						R.id.item0215_linear, R.id.item0215_linear1 },
				R.drawable.yx_colum_mo);
		return adapter;
	}

	@Override
	protected SimpleCursorAdapter.ViewBinder getViewBinder() {
		return null;
	}

	@Override
	public void onChangePageIndex(int pageIndex) {

	}

	@Override
	protected void customeHeadView(View view) {

	}

	@Override
	protected SlideshowViewPagerAdapter initTopGalleryAdapter() {
		// The gallery spans the screen width at a 1.6 to 1 ratio, e.g. 1080 px wide gives 675 px
		// high, and the same size goes to the adapter.
		int width = dm.widthPixels;
		int height = (int) (width / 1.6);
		mGallery.setLayoutParams(new FrameLayout.LayoutParams(width, height));
		SlideshowViewPagerAdapter adapter = new SlideshowViewPagerAdapter(
				mActivity, null, null, R.layout.activity_main_gallery_item,
				new String[] { "imgUrl", "resName" }, new int[] {
						R.id.album_imgview, R.id.album_name }, width, height,
				this);
		return adapter;
	}

	@Override
	protected void toArticle(int position, String type) {
		Intent intent = new Intent(getActivity(), NewsDetailActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("columnname", classname);
		bundle.putString("columnid", classid);
		// toArticle sends typeid "9901" and no url; toWebPage differs only in typeid "98" and the
		// url extra.
		bundle.putString("typeid", "9901");
		bundle.putString("types", type);
		bundle.putInt("index", position);
		intent.putExtras(bundle);
		// A negative request code asks for no result, so nothing is returned to this fragment.
		getActivity().startActivityFromFragment(this, intent, -1);
	}

	@Override
	protected void toWebPage(final Cursor tcursor, final int position,
			final String type) {
		Intent intent = new Intent(getActivity(), NewsDetailActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("columnname", classname);
		bundle.putString("columnid", classid);
		bundle.putString("typeid", "98");
		bundle.putString("types", type);
		bundle.putInt("index", position);
		// Reads dataurl from the cursor's current row, so the caller must have moved the cursor to
		// the clicked item first.
		String dataurl = tcursor
				.getString(tcursor
						.getColumnIndex("dataurl"));
		bundle.putString("url", dataurl);
		intent.putExtras(bundle);
		getActivity().startActivityFromFragment(this, intent, -1);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

	}

	@Override
	public void addItemClickListener(View convertView, int rows,
			final int dataPosition, int group) {
		// group picks the cell within the row: 0 attaches the listener to the layout holding the
		// first title, and any other value to the layout holding the second.
		if (group == 0) {
			LinearLayout parent = (LinearLayout) convertView.findViewById(
					R.id.item0215_title).getParent();
			parent.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The row is looked up at click time from dataPosition, not when the listener
					// is attached, so it reflects the adapter's cursor at the moment of the tap.
					Cursor mcurosr = (Cursor) listAdapter
							.getItem(dataPosition);
					int resType = mcurosr
							.getInt(mcurosr
									.getColumnIndex("ZType"));
					// Grid cell clicks pass type "1", while onViewClick passes "0".
					String type = "1";
					switch (resType) {
					case 0:
						PlayVideo(mcurosr, dataPosition, type);
						break;
					case 4:
						PlayVideo(mcurosr, dataPosition, type);
						break;
					case 2:
						showPicList(dataPosition, mcurosr, type);
						break;
					case 6:
						toWebPage(mcurosr, dataPosition, type);

						break;
					default:
						toArticle(dataPosition, type);
						break;
					}

				}
			});

		} else {

			LinearLayout parent1 = (LinearLayout) convertView.findViewById(
					R.id.item0215_title1).getParent();
			parent1.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Cursor mcurosr = (Cursor) listAdapter
							.getItem(dataPosition);
					int resType = mcurosr
							.getInt(mcurosr
									.getColumnIndex("ZType"));
					String type = "1";
					switch (resType) {
					case 0:
						PlayVideo(mcurosr, dataPosition, type);
						break;
					case 4:
						PlayVideo(mcurosr, dataPosition, type);
						break;
					case 2:
						showPicList(dataPosition, mcurosr, type);
						break;
					case 6:
						toWebPage(mcurosr, dataPosition, type);

						break;
					default:
						toArticle(dataPosition, type);
						break;
					}

				}
			});
		}

	}

	@Override
	public void onViewClick(View view, int position, Cursor cursor) {
		String type = "0";
		// Positions the given cursor before reading, so ZType and any later dataurl read come from
		// the clicked row, e.g. position 3 reads the fourth row.
		cursor.moveToPosition(position);
		int resType = cursor.getInt(cursor
				.getColumnIndex("ZType"));
		switch (resType) {
		case 0:
			PlayVideo(cursor, position, type);
			break;
		case 4:
			PlayVideo(cursor, position, type);
			break;
		case 2:
			showPicList(position, cursor, type);
			break;
		case 6:
			toWebPage(cursor, position, type);
			break;
		default:
			toArticle(position, type);
			break;
		}

	}
}
