/*
 * Sets up the shared header found by id hv_head in one of two styles: title, background colour and
 * a back icon whose tap calls onBackPressed, or title, background colour and title colour with no
 * left control. Either init method must run after a content view that contains hv_head is set.
 */
package com.calvivio.dangzheng;

import android.view.View;

import com.calvivio.dangzheng.view.HeadView;
import com.calvivio.dz.R;

/**
 * Base screen with the common header (id hv_head) on top of UIBaseActivity.
 */
public class UIBaseActivity00001 extends UIBaseActivity {

	/**
	 * Stays null until one of the init methods has run; getHeadView returns it as it is.
	 */
	protected HeadView headView;

	public HeadView getHeadView() {
		return headView;
	}

	/**
	 * Header with a title and a back control that acts like the BACK key.
	 */
	public void initHeadWithBack(String title, int bgColorRes) {
		headView = (HeadView) findViewById(R.id.hv_head);
		headView.setBackgroundColor(getResources().getColor(bgColorRes));
		headView.setMiddleText(title);
		headView.setLefImageResource(R.drawable.return_btn);
		headView.setLeftOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	public void initHead(String title, int bgColorRes, int titleColorRes) {
		headView = (HeadView) findViewById(R.id.hv_head);
		headView.setBackgroundColor(getResources().getColor(bgColorRes));
		headView.setMiddleText(title);
		headView.setMiddleTextColor(getResources().getColor(titleColorRes));
	}
}
