/*
 * Maps column type ids to page classes in a static table and builds a new page instance on every
 * call.
 */
package com.calvivio.dangqun.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.calvivio.dangzheng.Fragment.ResListWithColumnIDFragment;

import java.util.HashMap;
import java.util.Map;

/**
 * Makes the page of a column by its type id (the column's Type_css). An unknown type id gives
 * DailyLifeModelFragment.
 */
public class FragmentFactory {
	/**
	 * Several ids share a class, such as 90 and 9901.
	 */
	private static final Map<String, Class<? extends Fragment>> PAGES = new HashMap<String, Class<? extends Fragment>>();
	static {
		PAGES.put("90", NewRedFragment.class);
		PAGES.put("9901", NewRedFragment.class);
		PAGES.put("98", WebViewLoadUrlFragmentWithToolbar.class);
		PAGES.put("0101", NewsModelFragment.class);
		PAGES.put("0102", NewsListFragment.class);
		PAGES.put("0103", ResListWithColumnIDFragment.class);
		PAGES.put("0116", NewsListFragment0116.class);
		PAGES.put("0201", VODFragment.class);
		PAGES.put("0202", VideoFragment.class);
		PAGES.put("0203", VideoListFamgment.class);
		PAGES.put("0301", ExpertInfomationFragment.class);
		PAGES.put("0302", ExpertServiceFragment.class);
		PAGES.put("0401", StackRoomFragment.class);
		PAGES.put("0402", BookOnlineFragment.class);
	}

	public static Fragment createFragment(Context ctx, String typeid, Bundle args) {
		// A null or unlisted typeid finds nothing in the HashMap, so the default page is used.
		Class<? extends Fragment> page = PAGES.get(typeid);
		if (page == null)
			page = DailyLifeModelFragment.class;
		// Fragment.instantiate builds the class by name through its no-argument constructor and
		// sets args as its arguments.
		return Fragment.instantiate(ctx, page.getName(), args);
	}
}
