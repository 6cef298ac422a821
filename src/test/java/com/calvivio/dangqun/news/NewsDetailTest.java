/*
 * Opens an article from the first news list and follows NewsActivity through paging forward and
 * back. It also checks the read mark in t_readstate, the font-size dialog with its saved
 * preference, and the share button. shownHtml reads the HTML a WebView was last given, so the
 * checks compare strings, not rendering. A second test builds the activity straight from an Intent
 * under a wide-screen qualifier.
 */
package com.calvivio.dangqun.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ListView;

import com.calvivio.dangqun.R;
import com.calvivio.dangqun.StandInTestBase;
import com.calvivio.dangqun.activity.MainActivity;
import com.calvivio.dangqun.activity.NewsActivity;
import com.calvivio.dangzheng.contant.BaseContant;
import com.calvivio.dangzheng.dao.BusinessDataBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Article detail from a news list tap (next/previous, font size, share). */
public class NewsDetailTest extends StandInTestBase {

    private static String shownHtml(WebView w) {
        // Depends on articles being loaded through loadDataWithBaseURL. With no such call, the
        // shadow returns null and .data throws.
        return shadowOf(w).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void listTapOpensTheArticleAndPagesThroughTheColumn() {
        MainActivity main = NewsScreens.openMain();
        Fragment news = NewsScreens.page(main, NewsScreens.tabPager(main, 0), 0);
        ListView lv = (ListView) news.getView().findViewById(R.id.lv_standard_list);
        NewsScreens.settle(() -> NewsScreens.rows(lv) == 10);
        // Position getHeaderViewsCount is the first data row, past any list headers.
        lv.performItemClick(null, lv.getHeaderViewsCount(), 0);
        Intent it = nextStarted();
        assertEquals(NewsActivity.class.getName(), it.getComponent().getClassName());
        assertEquals("90", it.getStringExtra("typeid"));
        NewsActivity detail = Robolectric.buildActivity(NewsActivity.class, it).setup().get();
        // Two WebViews take turns: the next article loads into new_frame_2, and the previous one
        // goes back into new_frame_1.
        WebView w1 = (WebView) detail.findViewById(R.id.new_frame_1);
        WebView w2 = (WebView) detail.findViewById(R.id.new_frame_2);
        assertTrue(shownHtml(w1).contains("社区服务中心延长周末开放时间"));
        Cursor read = BusinessDataBase.getInstance(detail).query("t_readstate", null, "resId = ?", new String[] {"101"}, null);
        assertEquals(1, read.getCount()); // marked as read
        read.close();

        detail.findViewById(R.id.slide_to_left).performClick(); // 下一篇
        assertTrue(shownHtml(w2).contains("图说：春季植树活动"));
        detail.findViewById(R.id.slide_to_right).performClick(); // 上一篇
        assertTrue(shownHtml(w1).contains("社区服务中心延长周末开放时间"));
        // A second 上一篇 from the first article has nothing before it, so only the newspage_headlist
        // toast appears.
        detail.findViewById(R.id.slide_to_right).performClick();
        assertEquals(detail.getString(R.string.newspage_headlist), ShadowToast.getTextOfLatestToast());

        // font size: menu entry → dialog; the choice is kept in prefs "set" and applied
        shadowOf(detail).clickMenuItem(R.id.settingssize);
        Dialog dlg = ShadowDialog.getLatestDialog();
        ListView sizes = (ListView) dlg.findViewById(R.id.listView_backgroundselect);
        // Choosing position 0 only takes effect after submitBtn. The 2 passed to getInt is just
        // the default read back if nothing was saved. Position 0 shows up as TextSize.LARGEST.
        sizes.performItemClick(null, 0, 0);
        dlg.findViewById(R.id.submitBtn).performClick();
        assertEquals(0, detail.getSharedPreferences("set", Context.MODE_PRIVATE).getInt(BaseContant.NewsBrowserFontSizePositionPrefKey, 2));
        assertEquals(WebSettings.TextSize.LARGEST, w1.getSettings().getTextSize());

        // the column allows sharing: the header's right button shows and shares
        View share = detail.findViewById(R.id.hv_head_new).findViewById(R.id.head_right);
        assertEquals(View.VISIBLE, share.getVisibility());
        // The share click is only exercised; nothing is checked after it.
        share.performClick();
    }

    @Test
    @Config(qualifiers = "w800dp-h1280dp")
    public void wideScreenShowsTheArticleTextSlightlyBigger() {
        // columnid 2 and typeid 90 are passed directly, with no list tap.
        Intent it = new Intent().putExtra("columnid", "2").putExtra("typeid", "90");
        NewsActivity detail = Robolectric.buildActivity(NewsActivity.class, it).setup().get();
        WebView w1 = (WebView) detail.findViewById(R.id.new_frame_1);
        assertEquals(20, w1.getSettings().getDefaultFontSize()); // normal is 16; WebView takes at most 72
    }
}
