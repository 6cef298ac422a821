/*
 * The GridView version of the pull-to-refresh container: it builds the inner grid from the same
 * XML attributes and decides when a pull may start.
 */
package com.calvivio.dangqun.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

/**
 * 可下拉刷新的 GridView；布局中写在本视图上的 GridView 属性（列数等）交给内部的 GridView。
 */
public class PullToRefreshGridView extends PullToRefreshBase<GridView> {

    public PullToRefreshGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected GridView createRefreshableView(Context context, AttributeSet attrs) {
        GridView gridView = new GridView(context, attrs);
        // the id in attrs names this container, not the inner grid
        gridView.setId(View.NO_ID);
        return gridView;
    }

    @Override
    protected boolean isReadyForPull() {
        GridView grid = refreshableView;
        // With no adapter or no items there is nothing to scroll, so a pull is always allowed.
        if (grid.getAdapter() == null || grid.getAdapter().isEmpty())
            return true;
        if (grid.getFirstVisiblePosition() > 0)
            return false;
        View first = grid.getChildAt(0);
        // At position 0 the grid is at its top only when the first child has not scrolled above
        // the top padding; having no child yet also counts as the top.
        return first == null || first.getTop() >= grid.getPaddingTop();
    }
}
