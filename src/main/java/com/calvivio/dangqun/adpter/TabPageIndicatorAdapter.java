/*
 * Pager adapter that serves a ready-made list of fragments and a parallel array of titles,
 * position by position.
 */
package com.calvivio.dangqun.adpter;

import java.util.List;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

/**
 * 栏目分页适配器：每页一个子栏目Fragment，页标题供TabPageIndicator显示
 */
public class TabPageIndicatorAdapter extends FragmentStatePagerAdapter {
	private String[] titles;
	private List<Fragment> fragments;

	public TabPageIndicatorAdapter(FragmentManager fm, String[] titles,
			List<Fragment> fragments) {
		super(fm);
		this.titles = titles;
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		// A null list yields no pages. titles must hold at least as many entries as fragments,
		// since getPageTitle indexes it by the same position.
		return fragments == null ? 0 : fragments.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return titles[position];
	}
}
