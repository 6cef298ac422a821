/*
 * Shows a grid of video sub-columns and opens VedioListActivity for the tapped one. The adapter
 * starts with no cursor. A CursorLoader queries the content provider for columns whose parentId is
 * the "menuId" argument, and onLoadFinished swaps the result in. onLoaderReset swaps in null, so
 * the adapter drops the cursor. Image sizes come from the screen width and are fixed before the
 * adapter is built.
 */
package com.calvivio.dangqun.fragment;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.widget.SimpleCursorAdapter;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.olive.commonframework.view.adapter.ECFSimpleCursorAdapter;
import com.olive.tools.android.StorageUtils;
import com.calvivio.dangqun.R;
import com.calvivio.dangqun.activity.VedioListActivity;
import com.calvivio.dangqun.dao.DQContentProvider;
import com.calvivio.dangzheng.Fragment.BaseFragment;

public class VideoListFamgment extends BaseFragment implements
		LoaderManager.LoaderCallbacks<Cursor> {

	protected DisplayMetrics dm;
	GridView mygriview;
	ECFSimpleCursorAdapter mSimpleCursorAdapter;
	View view;

	String CachePath = "";
	@Override
	public View onCreateViewSafe(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_video_gridviewshow,
				container, false);
		dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		
		CachePath = StorageUtils.getOwnCacheDirectory(getActivity(),
				"/CachePath/").getPath();

		mygriview = (GridView) view.findViewById(R.id.gridView1);

		// Each image is half the screen width less 10 pixels, so a 1080 px wide screen gives 530.
		// The height comes from the imageheight dimension.
		int imgWidth = dm.widthPixels / 2 - 10;
		int imgHeight = getResources().getDimensionPixelSize(
				R.dimen.imageheight);

		mSimpleCursorAdapter = new ECFSimpleCursorAdapter(getActivity(),
				R.layout.listimg, null, new String[] { "columnName", "imgUrl" },
				new int[] { R.id.text_tag, R.id.liImg },
				SimpleCursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER, CachePath,
				false, imgWidth, imgHeight);
		mygriview.setAdapter(mSimpleCursorAdapter);
		mygriview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View clickedView,
					int position, long id) {
				// The tapped item is read as a Cursor, and its columnName and columnId become the
				// extras for the list screen.
				Cursor mCursor = (Cursor) mSimpleCursorAdapter.getItem(position);
				Intent intent = new Intent(getActivity(), VedioListActivity.class);

				intent.putExtra("classname",
						mCursor.getString(mCursor.getColumnIndex("columnName")));
				intent.putExtra("classid",
						mCursor.getString(mCursor.getColumnIndex("columnId")));
				intent.putExtra("type", "0202");  
				getActivity().startActivity(intent);
			}
		});

		
		// Loader id 0 lives on the activity's loader manager. If a loader with that id already
		// exists there, initLoader reuses it and does not call onCreateLoader.
		getActivity().getSupportLoaderManager().initLoader(0,
				getActivity().getIntent().getExtras(), this);

		return view;
	}

	@Override
	public Loader<Cursor> onCreateLoader(int arg0, Bundle bundle) {

		// The passed bundle is ignored; "menuId" comes from the fragment arguments and must be
		// numeric, e.g. "028" queries parentId "28".
		int columnid = Integer.parseInt(getArguments().getString("menuId"));

		return new CursorLoader(getActivity(), DQContentProvider.COLUMN_URI,
				null, "parentId =?", new String[] { String.valueOf(columnid) },
				null);
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {

		// The loader owns the cursors it delivers, so the old one is only swapped out here, not
		// closed.
		mSimpleCursorAdapter.swapCursor(cursor);
		mSimpleCursorAdapter.notifyDataSetChanged();

	}

	@Override
	public void onLoaderReset(Loader<Cursor> arg0) {
		// Runs when the loader's data is about to become invalid, so the adapter must stop using
		// its cursor.
		mSimpleCursorAdapter.swapCursor(null);
	}

}
