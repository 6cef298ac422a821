/*
 * Shows a horizontal row of text tabs, one per page of a ViewPager, and keeps the selected tab in
 * step with the pager. setViewPager takes over the pager's page-change listener and builds the
 * tabs. A tab click moves the pager, and the pager's onPageSelected call then recolours the tabs
 * and scrolls the chosen one to the centre. Because the indicator holds the pager's only listener
 * slot, any other listener must be registered here so that each callback is passed on to it.
 */
package com.calvivio.dangqun.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 栏目标签条：显示ViewPager各页标题，点击标题切换页面，并随页面切换选中标题
 */
public class TabPageIndicator extends HorizontalScrollView implements
        ViewPager.OnPageChangeListener {
    /**
     * The only child of the scroll view, holding one TextView per page in page order, so a child's
     * index equals its page index.
     */
    private final LinearLayout tabLayout;
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener listener;

    public TabPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        tabLayout = new LinearLayout(context);
        addView(tabLayout, new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.MATCH_PARENT));
    }

    public void setViewPager(ViewPager pager) {
        viewPager = pager;
        pager.setOnPageChangeListener(this);
        // Building the tabs reads viewPager, so notifyDataSetChanged must not run before a pager
        // is set.
        notifyDataSetChanged();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener l) {
        listener = l;
    }

    public void notifyDataSetChanged() {
        // Tabs are rebuilt from scratch each time, so a changed adapter count or changed titles
        // are picked up fully.
        tabLayout.removeAllViews();
        PagerAdapter adapter = viewPager.getAdapter();
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            final int index = i;
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            // The padding is in raw pixels, so tabs look narrower on denser screens.
            tab.setPadding(24, 0, 24, 0);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // index is captured per tab. The pager then calls onPageSelected, which
                    // updates the selection here.
                    viewPager.setCurrentItem(index);
                }
            });
            tabLayout.addView(tab, new LinearLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
        // Restores the selection after the rebuild, because the new tabs start unselected.
        setCurrentItem(viewPager.getCurrentItem());
    }

    public void setCurrentItem(int item) {
        for (int i = 0; i < tabLayout.getChildCount(); i++) {
            TextView tab = (TextView) tabLayout.getChildAt(i);
            tab.setSelected(i == item);
            tab.setTextColor(i == item ? Color.rgb(0xC8, 0x10, 0x10) : Color.DKGRAY);
        }
        // An item at or beyond the tab count leaves every tab unselected and skips the scroll.
        if (item < tabLayout.getChildCount()) {
            View selected = tabLayout.getChildAt(item);
            // Centres the tab in the strip. For example, a tab at left 500 with width 200 in a
            // 1000-wide strip scrolls to 500 - (1000 - 200) / 2 = 100.
            smoothScrollTo(selected.getLeft() - (getWidth() - selected.getWidth()) / 2, 0);
        }
    }

    @Override
    public void onPageScrolled(int position, float offset, int offsetPixels) {
        if (listener != null) listener.onPageScrolled(position, offset, offsetPixels);
    }

    @Override
    public void onPageSelected(int position) {
        setCurrentItem(position);
        if (listener != null) listener.onPageSelected(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (listener != null) listener.onPageScrollStateChanged(state);
    }
}
