/*
 * List screen that reads classid, classname and type from its intent. It passes the first two to a
 * fragment that FragmentFactory picks by type, and shows that fragment under a header with a back
 * image and the class name as its title.
 */
package com.calvivio.dangqun.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.LinearLayout;

import com.calvivio.dangqun.R;
import com.calvivio.dangqun.fragment.FragmentFactory;
import com.calvivio.dangzheng.UIBaseActivity00001;
import com.calvivio.dangzheng.uitls.StringUtils;
import com.calvivio.dangzheng.view.HeadView;

public class VedioListActivity extends UIBaseActivity00001 {

	LinearLayout simple_fragment;

	final Bundle bundles = new Bundle();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.test_activity);

		// Missing extras come back as null; a null or empty classname leaves the header title
		// unset.
		String classid = getIntent().getStringExtra("classid");
		String cname = getIntent().getStringExtra("classname");
		String typeid = getIntent().getStringExtra("type");
		bundles.putString("classid", classid);
		bundles.putString("columnname", cname);
		initHeadView(cname);
		simple_fragment = (LinearLayout) findViewById(R.id.simple_fragment);
		// Only classid and columnname reach the fragment; type serves just to choose which
		// fragment to create.
		Fragment cFragment = FragmentFactory.createFragment(mContext, typeid, bundles); 
		initFragment(cFragment);
		
	}

	/**
	 * 初始化头部
	 */
	void initHeadView(String name) {
		headView = (HeadView) findViewById(R.id.hv_head_new);
		headView.setLefImageResource(R.drawable.return_btn);
		headView.setBackgroundColor(getResources().getColor(
				R.color.head_view_color));
		if (!StringUtils.isEmpty(name)) {
			headView.setMiddleText(name);
		}
	}
}
