/*
 * A ViewPagerStyleFragment subclass whose onCreate only defers to the base.
 */
package com.calvivio.dangqun.fragment;

import android.os.Bundle;

public class ExpertFragment extends ViewPagerStyleFragment {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

}
