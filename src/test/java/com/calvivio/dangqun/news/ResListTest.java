/*
 * Drives the resource list on the third page of the main screen's first tab. It taps one row of
 * each resource kind and checks where each tap leads: the picture viewer, a web page, an article
 * detail or an outside video player. It also opens a NewsActivity with types "1" to see three
 * videos packed two to a row. It then checks the second tab's web view and its toolbar buttons.
 * Every test starts from NewsScreens.openMain, so the columns come from the server before any
 * screen is built.
 */
package com.calvivio.dangqun.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.calvivio.dangqun.R;
import com.calvivio.dangqun.StandInTestBase;
import com.calvivio.dangqun.activity.MainActivity;
import com.calvivio.dangqun.activity.NewsActivity;
import com.calvivio.dangqun.constants.Constants;
import com.calvivio.dangzheng.activity.NewsDetailActivity;
import com.calvivio.dangzheng.activity.PicShowDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.HashMap;
import java.util.Map;

/** Resource list of a column and its routes, two-column grid, web page with toolbar. */
public class ResListTest extends StandInTestBase {

    /** Taps the list row of each ZType; returns the started intent by ZType. */
    private static Map<Integer, Intent> tapEachKind(ListView lv) {
        // Keyed by ZType, so if two rows share a kind, only the intent from the later tap is kept.
        Map<Integer, Intent> out = new HashMap<>();
        // The wrapped adapter's item is the Cursor itself; the loop moves this one cursor to each
        // row before reading ZType.
        Cursor c = (Cursor) ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter().getItem(0);
        for (int i = 0; i < NewsScreens.rows(lv); i++) {
            c.moveToPosition(i);
            int zType = c.getInt(c.getColumnIndex("ZType"));
            // Positions given to performItemClick count header views, so data row i is at
            // getHeaderViewsCount() + i.
            lv.performItemClick(null, lv.getHeaderViewsCount() + i, 0);
            // nextStarted is read after every tap, so each intent is paired with the ZType of the
            // row just tapped.
            out.put(zType, nextStarted());
        }
        return out;
    }

    @Test
    public void resourceListRoutesEachKindOfItem() {
        MainActivity main = NewsScreens.openMain();
        // Page index 2 of tab 0 holds the resource list.
        Fragment res = NewsScreens.page(main, NewsScreens.tabPager(main, 0), 2);
        ListView lv = (ListView) res.getView().findViewById(R.id.lv_standard_list);
        // Five data rows are expected; the four ZTypes 0, 1, 2 and 6 are checked below.
        NewsScreens.settle(() -> NewsScreens.rows(lv) == 5);
        // The first data row's view is built directly from the adapter, at the position just after
        // the headers.
        assertTrue(shownTexts(lv.getAdapter().getView(lv.getHeaderViewsCount(), null, lv)).contains("江岸区社区书记的一天"));
        Map<Integer, Intent> started = tapEachKind(lv);

        Intent pics = started.get(2);
        assertEquals(PicShowDetailActivity.class.getName(), pics.getComponent().getClassName());
        // The picture viewer is built from the captured ZType 2 intent; 1/2 shows the first of two
        // pictures.
        Activity picShow = Robolectric.buildActivity(PicShowDetailActivity.class, pics).setup().get();
        assertTrue(shownTexts(picShow).containsAll(java.util.List.of("图说：村里的新路", "1/2")));

        Intent web = started.get(6);
        assertEquals("98", web.getStringExtra("typeid"));
        Activity page = Robolectric.buildActivity(NewsDetailActivity.class, web).setup().get();
        WebView wv = (WebView) page.findViewById(R.id.detail_page_webview);
        // ZType 6 opens a web page: the detail screen loads the intent's url extra unchanged.
        assertEquals(web.getStringExtra("url"), shadowOf(wv).getLastLoadedUrl());

        Intent article = started.get(1);
        assertEquals("9901", article.getStringExtra("typeid"));
        Activity detail = Robolectric.buildActivity(NewsDetailActivity.class, article).setup().get();
        // The intent's index extra points back at the tapped row, and that row's resName must
        // appear in the HTML loaded into the first frame, which ties the article shown to the row
        // tapped.
        Cursor c = (Cursor) ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter().getItem(article.getIntExtra("index", -1));
        String title = c.getString(c.getColumnIndex("resName"));
        WebView w1 = (WebView) detail.findViewById(R.id.new_frame_1);
        assertTrue(shadowOf(w1).getLastLoadDataWithBaseURL().data.contains(title));

        Intent video = started.get(0);
        assertEquals(Intent.ACTION_VIEW, video.getAction());
        assertEquals("video/*", video.getType());
        assertTrue(video.getDataString().endsWith("video/meeting_305.mp4"));
    }

    @Test
    public void gridShowsTwoItemsARowAndPlaysAVideo() {
        NewsScreens.openMain();
        // These extras name column 50 with typeid 0116; with types "1" the list shows the
        // two-column grid.
        Intent it = new Intent().putExtra("columnid", "50").putExtra("columnname", "党课")
                .putExtra("typeid", "0116").putExtra("types", "1");
        NewsActivity grid = Robolectric.buildActivity(NewsActivity.class, it).setup().get();
        ListView lv = (ListView) grid.findViewById(R.id.lv_standard_list);
        NewsScreens.settle(() -> NewsScreens.rows(lv) == 2); // 3 videos in rows of two
        // The first data row is rendered afresh, and the parent of its first item's title is
        // clicked as that grid cell.
        View row = lv.getAdapter().getView(lv.getHeaderViewsCount(), null, lv);
        assertTrue(shownTexts(row).contains("党课：基层组织建设"));
        ((View) row.findViewById(R.id.item0215_title).getParent()).performClick();
        Intent play = nextStarted();
        assertEquals("video/*", play.getType());
    }

    @Test
    public void webTabLoadsThePortalWithBackForwardRefresh() {
        MainActivity main = NewsScreens.openMain();
        // Tab 1 is the web tab, found by its fragment tag.
        Fragment tab = main.getSupportFragmentManager().findFragmentByTag(Constants.FRAGMENT_TAG[1]);
        WebView wv = (WebView) tab.getView().findViewById(R.id.detail_page_webview);
        assertEquals("http://m.portal.example/Class_2/Nodehot.aspx", shadowOf(wv).getLastLoadedUrl());
        tab.getView().findViewById(R.id.webview_toolbar_refresh).performClick();
        // canGoBack is set true before the previous button is tapped, so the single goBack counted
        // below comes from that tap.
        shadowOf(wv).setCanGoBack(true);
        tab.getView().findViewById(R.id.webview_toolbar_prev).performClick();
        tab.getView().findViewById(R.id.webview_toolbar_next).performClick(); // no forward history: nothing
        // Each button is tapped once, giving counts of one reload, one back and no forward.
        assertEquals(1, shadowOf(wv).getReloadInvocations());
        assertEquals(1, shadowOf(wv).getGoBackInvocations());
        assertEquals(0, shadowOf(wv).getGoForwardInvocations());
    }
}
