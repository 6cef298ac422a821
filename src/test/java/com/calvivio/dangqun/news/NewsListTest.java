/*
 * Exercises two news lists on the first tab. On page 0 it covers footer paging online and offline,
 * pull to refresh, rebuilding the slideshow after the page's view is destroyed, and refilling
 * after a reload broadcast. On page 1 it checks the map list. storedRows counts the type 1 rows
 * stored for a menuId through DZContentProvider. This lets the reload test check the database
 * separately from what the list shows.
 */
package com.calvivio.dangqun.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.calvivio.dangqun.R;
import com.calvivio.dangqun.StandInTestBase;
import com.calvivio.dangqun.activity.MainActivity;
import com.calvivio.dangzheng.dao.BusinessDataBase;
import com.calvivio.dangzheng.dao.DZContentProvider;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** News list with slideshow (pages, pull to refresh, reload after an area change), map list. */
public class NewsListTest extends StandInTestBase {

    private static int storedRows(String menuId) {
        Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(DZContentProvider.RES_URI, null,
                "menuId = ? and type = 1", new String[] {menuId}, null);
        // Closes the cursor before returning, so polling inside settle leaves nothing open. A null
        // cursor from the provider would throw here.
        int n = c.getCount();
        c.close();
        return n;
    }

    @Test
    public void newsListPagesOnFooterAndRefreshes() {
        MainActivity main = NewsScreens.openMain();
        Fragment news = NewsScreens.page(main, NewsScreens.tabPager(main, 0), 0);
        ListView lv = (ListView) news.getView().findViewById(R.id.lv_standard_list);
        NewsScreens.settle(() -> NewsScreens.rows(lv) == 10);
        ViewPager gallery = (ViewPager) news.getView().findViewById(R.id.gallery);
        // The slideshow fills separately from the list, so it needs its own wait for three slides.
        NewsScreens.settle(() -> gallery.getAdapter().getCount() == 3);
        // The last adapter position is the footer, and HeaderViewListAdapter returns that same
        // footer view. tip and the clicks therefore act on the live footer.
        View footer = lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv);
        TextView tip = (TextView) footer.findViewById(R.id.tv_footview_tip);
        // the footer is set once the list's request reports back, which may come after its rows
        NewsScreens.settle(() -> "点击加载更多".equals(tip.getText().toString()));
        ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // Clears the active network so the next click runs offline. The original NetworkInfo is
        // kept so it can be restored.
        shadowOf(cm).setActiveNetworkInfo(null);
        footer.performClick(); // offline: the footer stays ready and the next tap asks for page 2
        assertEquals("点击加载更多", tip.getText().toString());
        shadowOf(cm).setActiveNetworkInfo(online);
        footer.performClick();
        // Twelve rows means page 2 added two rows, and the footer is removed once that page is in.
        NewsScreens.settle(() -> NewsScreens.rows(lv) == 12 && lv.getFooterViewsCount() == 0);
        pull(lv); // a refresh loads the first page again in place of the column's rows
        NewsScreens.settle(() -> NewsScreens.rows(lv) == 10);
    }

    @Test
    public void newsListKeepsItsSlideshowWhenPagedBackTo() {
        MainActivity main = NewsScreens.openMain();
        ViewPager pager = NewsScreens.tabPager(main, 0);
        Fragment news = NewsScreens.page(main, pager, 0);
        // Moving to page 2 pushes page 0 out of the pager, so its view is destroyed. The same
        // fragment instance is reused, so the slideshow must refill in the rebuilt view.
        NewsScreens.page(main, pager, 2); // page 0 leaves the pager and its view goes
        NewsScreens.settle(() -> news.getView() == null);
        NewsScreens.page(main, pager, 0);
        ViewPager gallery = (ViewPager) news.getView().findViewById(R.id.gallery);
        NewsScreens.settle(() -> gallery.getAdapter().getCount() == 3);
        assertTrue(gallery.isShown());
    }

    @Test
    public void areaChangeReloadsTheNewsList() {
        MainActivity main = NewsScreens.openMain();
        Fragment news = NewsScreens.page(main, NewsScreens.tabPager(main, 0), 0);
        // Menu 2 must hold ten stored rows first, so the deletion below has something to remove.
        NewsScreens.settle(() -> storedRows("2") == 10);
        BusinessDataBase db = BusinessDataBase.getInstance(main);
        // With the res table emptied, ten rows can only come back through a reload.
        db.delete(BusinessDataBase.ResTableName, null, null);
        db.close();
        main.sendBroadcast(new Intent("com.calvivio.dangqun.action.reload").putExtra("isReload", true));
        // Idling the main looper delivers the broadcast before the activity is paused and resumed.
        shadowOf(Looper.getMainLooper()).idle();
        NewsScreens.controller.pause().resume();
        NewsScreens.settle(() -> storedRows("2") == 10);
        // The original fragment must still be attached after the reload.
        assertTrue(news.isAdded());
    }

    @Test
    public void mapListShowsTheColumnsNews() {
        MainActivity main = NewsScreens.openMain();
        Fragment list = NewsScreens.page(main, NewsScreens.tabPager(main, 0), 1);
        ListView lv = (ListView) list.getView().findViewById(R.id.listview);
        NewsScreens.settle(() -> NewsScreens.rows(lv) == 2);
        // Builds the first data row past the headers and expects this column's article title among
        // its shown texts.
        View row = lv.getAdapter().getView(lv.getHeaderViewsCount(), null, lv);
        assertTrue(shownTexts(row).contains("党员志愿服务队走进敬老院"));
    }
}
