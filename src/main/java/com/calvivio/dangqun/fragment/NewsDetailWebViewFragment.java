/*
 * Supplies the shared page behaviour for news detail screens. resetWebView applies the stored font
 * size choice to a web view, and the slide buttons move the shared cursor one row forward or back.
 * A move that lands on a row flips show1, binds the row into the hidden web view and animates the
 * flipper to it. A move off either end shows a toast and restores the old position.
 */
package com.calvivio.dangqun.fragment;

import android.view.View;
import android.view.animation.AnimationUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.olive.tools.android.CommonHelper;
import com.olive.tools.android.SharePreferenceHelper;
import com.calvivio.dangqun.R;
import com.calvivio.dangzheng.contant.BaseContant;

public class NewsDetailWebViewFragment extends BaseNewsDetailWebViewFragment {
	@Override
	protected void loadArguments() {
	}

	protected void resetWebView(WebView wb) {
		// --------------------------
		// Apply Settings
		// --------------------------

		int backgroundPos = SharePreferenceHelper.getSharepreferenceInt(getActivity(),
				"set",
				BaseContant.NewsBrowserFontSizePositionPrefKey, 2);
		// Maps the stored position: 0 is largest, 1 larger, 2 normal, 3 smaller; any other value
		// keeps NORMAL.
		WebSettings.TextSize t = WebSettings.TextSize.NORMAL;

		switch (backgroundPos) {
		case 0:
			t = WebSettings.TextSize.LARGEST;
			break;
		case 1:
			t = WebSettings.TextSize.LARGER;
			break;
		case 2:
			t = WebSettings.TextSize.NORMAL;
			break;
		case 3:
			t = WebSettings.TextSize.SMALLER;
			break;
		}

		wb.getSettings().setTextSize(t);

		// Large screens (over 700dp wide) get a bigger default font size
		float scrrenWidth = CommonHelper.getScreenSize(getActivity()).width()
				/ getResources().getDisplayMetrics().density;
		// The width is in dp, e.g. 1600 px at density 2 is 800 dp and passes the check, while
		// narrower screens keep the web view's default font size.
		if (700 < scrrenWidth) {
			wb.getSettings().setDefaultFontSize(20);
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.slide_to_left) {
			toNextPage();
		} else if (id == R.id.slide_to_right) {
			toPrevPage();
		}
	}

	/**
	 * 下一篇
	 */
	private void toNextPage() {
		mPageLeft.clearFocus();
		mCurrentPos++;

		// Moving past the last row fails, so the index is stepped back and the cursor is moved to
		// the row still on screen, keeping mCurrentPos and the cursor in step.
		if (!mCursor.moveToPosition(mCurrentPos)) {
			showToast(R.string.newspage_endlist);
			mCurrentPos--;
			mCursor.moveToPosition(mCurrentPos);
		} else {
			mCursor.moveToPosition(mCurrentPos);
			// Flipping show1 first makes bindData fill the view that is about to slide in, and the
			// visible page stays untouched until the animation runs.
			show1 = !show1;
			bindData(mCursor);
			mViewFlipper.setInAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.slide_left_in));
			mViewFlipper.setOutAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.slide_left_out));
			mViewFlipper.showNext();
		}
	}

	/**
	 * 上一篇
	 */
	private void toPrevPage() {
		mPageRight.clearFocus();// clearFocus
		mCurrentPos--;

		// Same guard at the front: position -1 fails and the decrement is undone.
		if (!mCursor.moveToPosition(mCurrentPos)) {
			showToast(R.string.newspage_headlist);
			mCurrentPos++;
			mCursor.moveToPosition(mCurrentPos);
		} else {
			mCursor.moveToPosition(mCurrentPos);
			show1 = !show1;
			bindData(mCursor);
			mViewFlipper.setOutAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.slide_right_out));
			mViewFlipper.setInAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.slide_right_in));
			mViewFlipper.showPrevious();
		}
	}
	@Override
	public void settingssize() {
		
	}
	@Override
	protected void load() {
	}
}
