/*
 * Drives the first tab of the main screen through Robolectric to check three things: its column
 * pages, the column-adjust popup and the left-edge 个人/企业 toggle. The tests read results back from
 * views, from the popup shadow or from the DZContentProvider column table. titles turns a pager
 * adapter into a plain list of page titles so that whole tab sets can be compared at once.
 */
package com.calvivio.dangqun.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calvivio.dangqun.R;
import com.calvivio.dangqun.StandInTestBase;
import com.calvivio.dangqun.activity.MainActivity;
import com.calvivio.dangqun.fragment.NewsListFragment;
import com.calvivio.dangqun.fragment.NewsModelFragment;
import com.calvivio.dangqun.fragment.ViewPagerStyleFragment;
import com.calvivio.dangzheng.Fragment.ResListWithColumnIDFragment;
import com.calvivio.dangzheng.dao.DZContentProvider;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Column tabs, the show/hide sub-column popup, the 个人/企业 switch. */
public class NewsColumnsTest extends StandInTestBase {

    private static List<String> titles(PagerAdapter a) {
        List<String> out = new ArrayList<>();
        // Calls toString on each title, so every index below getCount must return a non-null page
        // title.
        for (int i = 0; i < a.getCount(); i++) out.add(a.getPageTitle(i).toString());
        return out;
    }

    @Test
    public void firstTabShowsOnePagePerChildColumnByTypeid() {
        MainActivity main = NewsScreens.openMain();
        ViewPager pager = NewsScreens.tabPager(main, 0);
        // Only three tabs appear here, in this order. The hidden 通知公告 column only becomes a tab
        // once the popup test turns it on.
        assertEquals(List.of("要闻", "党建动态", "基层风采"), titles(pager.getAdapter()));
        // The indicator shares the pager's parent, so it is looked up from there. It must show
        // every title the adapter reports.
        View indicator = ((View) pager.getParent()).findViewById(R.id.indicator_main);
        assertTrue(shownTexts(indicator).containsAll(titles(pager.getAdapter())));
        // Each of the three pages expects a different fragment class, so the pager must choose a
        // fragment for each column.
        assertTrue(NewsScreens.page(main, pager, 0) instanceof NewsModelFragment);
        assertTrue(NewsScreens.page(main, pager, 1) instanceof NewsListFragment);
        assertTrue(NewsScreens.page(main, pager, 2) instanceof ResListWithColumnIDFragment);
    }

    @Test
    public void adjustPopupShowsAHiddenColumnAsANewTab() {
        MainActivity main = NewsScreens.openMain();
        View tab = (View) NewsScreens.tabPager(main, 0).getParent();
        tab.findViewById(R.id.ll_column_adjust).performClick();
        // The popup is not in the view tree, so it is taken from the application shadow as the
        // latest PopupWindow.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        GridView grid = (GridView) popup.getContentView().findViewById(R.id.grid_full);
        NewsScreens.settle(() -> grid.getAdapter().getCount() == 4); // 要闻, 党建动态, 基层风采, 通知公告(hidden)
        View cell = grid.getAdapter().getView(3, null, grid);
        // Clicking position 3 picks the hidden column. The tabs are only checked after the popup
        // is dismissed.
        grid.performItemClick(cell, 3, grid.getAdapter().getItemId(3));
        popup.dismiss();
        // tabPager is looked up again on each check because the rebuild may swap in a new pager,
        // which can be null in between.
        NewsScreens.settle(() -> NewsScreens.tabPager(main, 0) != null
                && NewsScreens.tabPager(main, 0).getAdapter().getCount() == 4);
        assertEquals("通知公告", NewsScreens.tabPager(main, 0).getAdapter().getPageTitle(3).toString());
        ViewGroup box = main.findViewById(R.id.fragment_container); // the rebuilt tabs replace the old
        int shown = 0;
        // Exactly one visible child means the old tab view did not stay shown beneath the rebuilt
        // one.
        for (int i = 0; i < box.getChildCount(); i++) shown += box.getChildAt(i).getVisibility() == View.VISIBLE ? 1 : 0;
        assertEquals(1, shown);
    }

    @Test
    public void personalEnterpriseSwitchShowsColumn76InsteadOf77() {
        NewsScreens.openMain();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Bundle page = new Bundle();
        page.putString("menuId", "78");
        // Column 77 gets one page, 个人关注 with id 9802, whose arguments carry menuId 78.
        ViewPagerStyleFragment f = ViewPagerStyleFragment.newInstance("77", new String[] {"个人关注"},
                new String[] {"9802"}, new Bundle[] {page}, 2);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commit();
        // Runs the commit now so that getView is non-null on the next line.
        host.getSupportFragmentManager().executePendingTransactions();
        TextView label = (TextView) f.getView().findViewById(R.id.tv_left_edge);
        assertEquals("个人", label.getText().toString());
        f.getView().findViewById(R.id.rl_left_edge).performClick();
        assertEquals("企业", label.getText().toString());
        // Sorting ascending puts 76 first and 77 second, and the two cursor moves rely on that
        // order. After the switch, 76 must have isShow 1 and 77 must have isShow 0.
        Cursor c = host.getContentResolver().query(DZContentProvider.COLUMN_URI, null,
                "columnId = ? or columnId = ?", new String[] {"76", "77"}, "columnId asc");
        c.moveToFirst();
        assertEquals(1, c.getInt(c.getColumnIndex("isShow")));
        c.moveToNext();
        assertEquals(0, c.getInt(c.getColumnIndex("isShow")));
        c.close();
    }
}
