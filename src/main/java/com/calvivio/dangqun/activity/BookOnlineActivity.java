/*
 * Screen that shows the online-book columns as a tabbed pager. The child columns under
 * Constants.ONLINE_BOOK_COLUMN_ID are loaded from DZContentProvider through a CursorLoader. When
 * rows arrive they become titles, type ids and argument bundles for a ViewPagerStyleFragment,
 * which is then swapped into fragment_container through mHandler. The head's right button opens a
 * search screen hosted by CommonActivity.
 */
package com.calvivio.dangqun.activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.View;

import com.calvivio.dangqun.R;
import com.calvivio.dangqun.constants.Constants;
import com.calvivio.dangqun.fragment.BookOnlineFragment;
import com.calvivio.dangqun.fragment.ViewPagerStyleFragment;
import com.calvivio.dangzheng.UIBaseActivity00001;
import com.calvivio.dangzheng.dao.DZContentProvider;

public class BookOnlineActivity extends UIBaseActivity00001 {

	private FragmentActivity mActivity;
	ViewPagerStyleFragment viewPagerStyleFragment;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_common);
		mActivity = this;
		String title = getIntent().getStringExtra("title");
		initHead(title, R.color.head_bg, R.color.white);
		headView.setRightImageResource(R.drawable.search_img);
		// The search screen is CommonActivity instantiating BookOnlineFragment by class name, with
		// flags "2" in its arguments, while the pager tabs get "1".
		headView.setRightOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent it = new Intent(BookOnlineActivity.this,
						CommonActivity.class);
				it.putExtra("flags", "2");
				it.putExtra("title", "书籍搜索");
				it.putExtra("className",
						BookOnlineFragment.class.getName());
				BookOnlineActivity.this.startActivity(it);
			}
		});
		initLoader();
	}
	
	/**
	 * 初始化LoadManager
	 */
	private void initLoader() {
		// initLoader reuses an existing loader with this id, so after a configuration change the
		// cached cursor is delivered again instead of a new query running.
		getSupportLoaderManager().initLoader(1638,
				null, new LoaderManager.LoaderCallbacks<Cursor>() {
					@Override
					public Loader<Cursor> onCreateLoader(int id, Bundle args) {
						return new CursorLoader(mContext,
								DZContentProvider.COLUMN_URI, null,
								"parentId = ?",
								new String[] { String.valueOf(Constants.ONLINE_BOOK_COLUMN_ID) },
								"columnId asc");
					}

					@Override
					public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
						// The support library forbids committing fragment transactions inside
						// onLoadFinished, so the swap is posted to mHandler and runs after this
						// callback returns. A content change delivers data again and rebuilds the
						// pager.
						buildChildPagerFragment(data);
						mHandler.sendEmptyMessage(0);
					}

					@Override
					public void onLoaderReset(Loader<Cursor> loader) {
					}
				});
	}
	public void buildChildPagerFragment(Cursor mCursor) {
		// The three arrays are parallel: index i holds row i's typeid, arguments and column name.
		// With 3 rows each array has length 3; an empty result gives zero-length arrays.
		int length = mCursor.getCount();
		String[] titles = new String[length];
		String[] typeids = new String[length];
		Bundle[] bundles = new Bundle[length];
		int i = 0;
		if (mCursor != null && mCursor.moveToFirst()) {
			while (!mCursor.isAfterLast()) {
				String type = mCursor
						.getString(mCursor
								.getColumnIndex("typeid"));
				Bundle bundle = new Bundle();
				bundle.putString(
						"menuId",
						mCursor.getString(mCursor
								.getColumnIndex("columnId")));
				bundle.putString(
						"columnname",
						mCursor.getString(mCursor
								.getColumnIndex("columnName")));
				bundle.putInt("isLun", mCursor.getInt(mCursor
						.getColumnIndex("isLun")));
				bundle.putString("flags", "1");
				typeids[i] = type;
				bundles[i] = bundle;
				titles[i] = mCursor.getString(mCursor
						.getColumnIndex("columnName"));
				i++;
				mCursor.moveToNext();
			}
		}
		viewPagerStyleFragment = ViewPagerStyleFragment.newInstance(titles,typeids,bundles);
	}
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Ignores msg.what and shows whichever fragment buildChildPagerFragment built last.
			changeFragment(viewPagerStyleFragment, R.id.fragment_container, true);
		}
	};
}
