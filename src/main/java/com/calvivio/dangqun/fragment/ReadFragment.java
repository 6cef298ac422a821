/*
 * A ViewPagerStyleFragment that adds nothing beyond calling the parent's onCreate.
 */
package com.calvivio.dangqun.fragment;

import android.os.Bundle;

public class ReadFragment extends ViewPagerStyleFragment {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
