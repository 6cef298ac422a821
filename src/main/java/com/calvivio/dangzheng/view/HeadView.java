/*
 * Adds to the shared header a setter that places a drawable resource as the left control's start
 * drawable and clears the other three sides.
 */
package com.calvivio.dangzheng.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The common header of the dangzheng screens: the app's HeadView plus a left icon by resource id.
 */
public class HeadView extends com.calvivio.dangqun.ui.HeadView {

	public HeadView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setLefImageResource(int resId) {
		getLeftImg().setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
	}
}
