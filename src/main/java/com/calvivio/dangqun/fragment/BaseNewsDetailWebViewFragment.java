/*
 * Base for an article screen that shows one cursor row in one of two WebViews inside a
 * ViewFlipper. The fragment lifecycle sets the order for subclasses: loadArguments runs in
 * onCreate, the views are found and passed to resetWebView in onCreateViewSafe, and load runs in
 * onActivityCreated, once those views exist. The fragment owns mCursor and closes it in onDestroy.
 */
package com.calvivio.dangqun.fragment;

import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ViewFlipper;

import com.calvivio.dangqun.R;
import com.calvivio.dangzheng.Fragment.BaseFragment;

/**
 * 文章详情：两个WebView放在ViewFlipper里交替显示当前篇，show1为true时当前篇在mDetail1。
 * 子类在loadArguments里读参数，在load里取得mCursor并调用bindData；菜单项settingssize打开字体设置。
 */
public abstract class BaseNewsDetailWebViewFragment extends BaseFragment implements View.OnClickListener {
	protected Cursor mCursor;
	protected int mCurrentPos;
	protected String mClassId;
	protected boolean show1 = true;
	protected WebView mDetail1, mDetail2;
	protected View mPageLeft, mPageRight;
	protected ViewFlipper mViewFlipper;
	/**
	 * Reads the template fields from a row. Its cursor must be set with setCursor before any
	 * getter, or text() fails on the null cursor.
	 */
	protected JavaScript javaScript1 = new JavaScript();
	/** 文章页模板 */
	protected String html = "<html><head><meta charset=\"utf-8\"/>"
			+ "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\"/></head><body>"
			+ "<h2>{title}</h2><p style=\"color:#888888\">{ptime}&nbsp;&nbsp;{source}</p>"
			+ "<div>{article_body}</div></body></html>";

	protected abstract void loadArguments();

	protected abstract void load();

	public abstract void settingssize();

	protected void bindData(Cursor cursor) {
	}

	protected void resetWebView(WebView wb) {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		// Arguments are read before any view exists, so load can rely on them later.
		loadArguments();
	}

	@Override
	public View onCreateViewSafe(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.news_page_content, container, false);
		mViewFlipper = (ViewFlipper) view.findViewById(R.id.webview_flipper);
		mDetail1 = (WebView) view.findViewById(R.id.new_frame_1);
		mDetail2 = (WebView) view.findViewById(R.id.new_frame_2);
		mPageLeft = view.findViewById(R.id.slide_to_left);
		mPageRight = view.findViewById(R.id.slide_to_right);
		mPageLeft.setOnClickListener(this);
		mPageRight.setOnClickListener(this);
		// 打开时就用已保存的字体大小
		resetWebView(mDetail1);
		resetWebView(mDetail2);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Runs after onCreateViewSafe, so both WebViews and the flipper are already set when load
		// binds data.
		load();
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.news_lists, menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.settingssize) {
			settingssize();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// A subclass stores its cursor in mCursor, and the fragment closes it here; a null cursor
		// is skipped.
		if (mCursor != null) {
			mCursor.close();
		}
	}

	/**
	 * 从资源行读出模板所需的标题、时间、来源和正文。
	 */
	public static class JavaScript {
		private Cursor cursor;

		public void setCursor(Cursor cursor) {
			this.cursor = cursor;
		}

		public String getTitle() {
			return text("resName");
		}

		public String getTime() {
			return text("publishDate");
		}

		public String getSource() {
			return text("source");
		}

		public String getBody() {
			return text("contents");
		}

		/**
		 * A column the row lacks (index below 0) and a null value both give an empty string, so
		 * the getters never return null.
		 */
		private String text(String column) {
			int index = cursor.getColumnIndex(column);
			String value = index < 0 ? null : cursor.getString(index);
			return value == null ? "" : value;
		}
	}
}
