/*
 * Shows a VODFragment in the test_activity layout with no header setup.
 */
package com.calvivio.dangqun.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.LinearLayout;

import com.calvivio.dangqun.R;
import com.calvivio.dangqun.fragment.VODFragment;
import com.calvivio.dangzheng.UIBaseActivity00001;

public class testActivity extends UIBaseActivity00001 {

	
	LinearLayout simple_fragment;

	final Bundle bundles = new Bundle();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.test_activity);
		simple_fragment = (LinearLayout) findViewById(R.id.simple_fragment);
		
		// The fragment gets the still-empty bundles as its arguments.
		Fragment cFragment =  Fragment.instantiate(this, VODFragment.class.getName(), bundles); 
		initFragment(cFragment);
		
	}
}
