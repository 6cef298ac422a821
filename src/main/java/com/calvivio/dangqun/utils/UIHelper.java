/*
 * Small view helpers for the main screen: building the tab bar from icon resources, reading the
 * screen height and writing debug logs.
 */
package com.calvivio.dangqun.utils;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.calvivio.dangqun.R;

/**
 * View helpers of the app.
 */
public class UIHelper {

	/** Tab icons of the main screen, in Constants.FRAGMENT_TAG order. */
	public static final int[] MAIN_ICON = new int[] { R.drawable.news_selector,
			R.drawable.daily_selector, R.drawable.expert_selector,
			R.drawable.read_selector };

	/**
	 * Adds one tab button per icon. Button i gets the id i (the index of its page), and button 0
	 * is checked.
	 */
	public static void dynamicAddRadioButton(Activity activity, RadioGroup group, int[] icons) {
		LayoutInflater inflater = LayoutInflater.from(activity);
		for (int i = 0; i < icons.length; i++) {
			// Inflated with the group as parent but not attached, so the layout params fit a
			// RadioGroup; addView attaches it next.
			RadioButton rb = (RadioButton) inflater.inflate(R.layout.radio_btn, group, false);
			// Ids 0 to n-1 let a check listener use the checked id directly as the tab index.
			rb.setId(i);
			rb.setCompoundDrawablesWithIntrinsicBounds(0, icons[i], 0, 0);
			group.addView(rb);
		}
		if (icons.length > 0)
			group.check(0);
	}

	/** Screen height in px. */
	public static int getScreenH(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Taken from the default display of the activity's window manager.
		return dm.heightPixels;
	}

	/** Debug log. */
	public static void log(String msg) {
		Log.d("UIHelper", msg);
	}
}
