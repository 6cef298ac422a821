// Stand-in for the outside library's pull-to-refresh list: a ListView with one header, built in
// code, that appears when the list is pulled down at its top. Releasing it past the header's height
// calls OnRefreshListener.onRefresh() (on the main thread) and keeps the header showing until
// onRefreshComplete().
package com.olive.widget.RefreshListView;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ScrollListView extends ListView {

	public interface OnRefreshListener {
		void onRefresh();
	}

	private static final int DONE = 0;
	private static final int PULL_TO_REFRESH = 1;
	private static final int RELEASE_TO_REFRESH = 2;
	private static final int REFRESHING = 3;
	/** Finger travel is divided by this, so the header follows at half speed. */
	private static final int RATIO = 2;

	private LinearLayout header;
	private ProgressBar progress;
	private TextView tips;
	private TextView lastUpdated;
	private int headerHeight;
	private int state = DONE;
	private boolean tracking;
	private float startY;
	private OnRefreshListener refreshListener;

	public ScrollListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
				context.getResources().getDisplayMetrics());
		header = new LinearLayout(context);
		header.setOrientation(LinearLayout.HORIZONTAL);
		header.setGravity(Gravity.CENTER);
		header.setLayoutParams(new ListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		progress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		progress.setVisibility(View.GONE);
		header.addView(progress);
		LinearLayout texts = new LinearLayout(context);
		texts.setOrientation(LinearLayout.VERTICAL);
		texts.setGravity(Gravity.CENTER_HORIZONTAL);
		texts.setPadding(pad, pad, pad, pad);
		tips = new TextView(context);
		tips.setTextColor(Color.DKGRAY);
		tips.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		tips.setText("下拉刷新");
		texts.addView(tips);
		lastUpdated = new TextView(context);
		lastUpdated.setTextColor(Color.GRAY);
		lastUpdated.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		lastUpdated.setText("最近更新: " + now());
		texts.addView(lastUpdated);
		header.addView(texts);

		header.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		headerHeight = header.getMeasuredHeight();
		header.setPadding(0, -headerHeight, 0, 0);
		addHeaderView(header, null, false);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		refreshListener = listener;
	}

	/** Hides the header again; harmless when no refresh is running. */
	public void onRefreshComplete() {
		if (state == REFRESHING)
			lastUpdated.setText("最近更新: " + now());
		setState(DONE);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			tracking = atTop();
			startY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (state == REFRESHING)
				break;
			if (!tracking && atTop()) {
				tracking = true;
				startY = ev.getY();
			}
			if (tracking) {
				int pulled = (int) ((ev.getY() - startY) / RATIO);
				if (pulled > 0) {
					setState(pulled >= headerHeight ? RELEASE_TO_REFRESH : PULL_TO_REFRESH);
					header.setPadding(0, pulled - headerHeight, 0, 0);
					setSelection(0);
					return true;
				} else if (state != DONE) {
					setState(DONE);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			tracking = false;
			if (state == RELEASE_TO_REFRESH && ev.getAction() == MotionEvent.ACTION_UP) {
				setState(REFRESHING);
				if (refreshListener != null)
					refreshListener.onRefresh();
			} else if (state == PULL_TO_REFRESH || state == RELEASE_TO_REFRESH) {
				setState(DONE);
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	private boolean atTop() {
		if (getFirstVisiblePosition() != 0)
			return false;
		View first = getChildAt(0);
		return first == null || first.getTop() >= getListPaddingTop();
	}

	private void setState(int newState) {
		state = newState;
		switch (newState) {
		case DONE:
			progress.setVisibility(View.GONE);
			tips.setText("下拉刷新");
			header.setPadding(0, -headerHeight, 0, 0);
			break;
		case PULL_TO_REFRESH:
			progress.setVisibility(View.GONE);
			tips.setText("下拉刷新");
			break;
		case RELEASE_TO_REFRESH:
			progress.setVisibility(View.GONE);
			tips.setText("松开刷新");
			break;
		case REFRESHING:
			progress.setVisibility(View.VISIBLE);
			tips.setText("正在刷新...");
			header.setPadding(0, 0, 0, 0);
			break;
		}
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date());
	}
}
