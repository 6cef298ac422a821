/*
 * Checks the video screens: the video home on the 阅读 tab, the category grid on that tab's third
 * page, and VedioListActivity's list with its tap handling. readTab stores a logged-in user and an
 * area and runs the one-time init. It then builds MainActivity only as far as onCreate, so the
 * videos of columns 50, 51 and 52 can be fetched, before finishing the lifecycle and switching to
 * tab 3. resCount reads a menu's stored resources through the content provider. tap clicks an
 * adapter position using the child view currently shown for it.
 */
package com.calvivio.dangqun.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.calvivio.dangqun.R;
import com.calvivio.dangqun.StandInTestBase;
import com.calvivio.dangqun.UIApplication;
import com.calvivio.dangqun.activity.MainActivity;
import com.calvivio.dangqun.activity.NewsActivity;
import com.calvivio.dangqun.activity.VedioListActivity;
import com.calvivio.dangqun.dao.Area;
import com.calvivio.dangqun.thread.AppRunOnceInit;
import com.calvivio.dangzheng.dao.BusinessDataBase;
import com.calvivio.dangzheng.dao.DZContentProvider;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Video home, video category grid, video list and playing a video. */
public class VideoTest extends StandInTestBase {

    /** A logged-in user whose columns a previous start stored; MainActivity then shows its 阅读 tab. */
    private ViewPager readTab() {
        // The userinfo preferences mark a logged-in user named video, with location 420102, and
        // are committed before MainActivity is built.
        Context app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("userinfo", Context.MODE_PRIVATE).edit().putBoolean("isLogin", true)
                .putString("username", "video").putString("location", "420102").commit();
        // new Handler() binds to the current thread's looper, which under Robolectric is the
        // test's main looper.
        new AppRunOnceInit(app, new Handler()).run();
        // The place found on the process's first start (MainActivity locates only once a process).
        ((UIApplication) app).setArea(new Area("湖北省", "武汉市", "江岸区"));
        // Only create runs here, so the wait below covers the fetch begun in onCreate before start
        // and resume run.
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).create();
        // loadVideoData (onCreate) fetches the videos of column 28's children.
        waitFor(() -> resCount("50") > 0 && resCount("51") > 0 && resCount("52") > 0);
        MainActivity main = c.start().resume().visible().get();
        // The wait ends once the fragment tagged read is found; only then is tab 3 tapped.
        waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("read") != null);
        ((RadioGroup) main.findViewById(R.id.suspension)).getChildAt(3).performClick();
        // idle lets the work of the tab switch run before the pager is looked up.
        idle();
        Fragment read = main.getSupportFragmentManager().findFragmentByTag("read");
        return (ViewPager) read.getView().findViewById(R.id.pager_main);
    }

    private static int resCount(String menuId) {
        Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(
                DZContentProvider.createUri(DZContentProvider.RES_LIST_URI, menuId), null,
                "menuId= ? and type = 1", new String[] { menuId }, null);
        // The menuId goes both into the URI and into the selection, and only rows of type 1 are
        // counted.
        int n = c.getCount();
        c.close();
        return n;
    }

    private static void tap(AdapterView<?> list, int pos) {
        // getChildAt counts only the views on screen, so the view passed is the child at pos minus
        // the first visible position; for example, with position 3 first visible, pos 5 maps to
        // child 2.
        list.performItemClick(list.getChildAt(pos - list.getFirstVisiblePosition()), pos, pos);
    }

    @Test
    public void videoHomeListsEachVideoColumnWithItsNewestVideosAndPlaysOne() {
        ViewPager pager = readTab();
        ListView list = (ListView) pager.findViewById(R.id.list);
        waitFor(() -> shownTexts(list).contains("党课视频"));
        List<String> texts = shownTexts(list);
        // texts.toString() is the failure message, listing everything shown.
        assertTrue(texts.toString(), texts.contains("微电影"));
        // Column 50 has three videos; its row shows the two newest.
        assertTrue(texts.toString(), texts.contains("党课：廉洁从政") || texts.contains("党课：群众工作方法"));

        // The first row's more button opens that column's full list in NewsActivity.
        list.getChildAt(0).findViewById(R.id.iv_more).performClick();
        Intent more = nextStarted();
        assertEquals(NewsActivity.class.getName(), more.getComponent().getClassName());
        assertEquals("0116", more.getStringExtra("typeid"));
        assertEquals("50", more.getStringExtra("columnid"));

        // Position 0 of the first row's gallery is one of column 50's two newest videos, 602 or
        // 603.
        tap((AdapterView<?>) list.getChildAt(0).findViewById(R.id.item_gallery), 0);
        Intent play = nextStarted();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals("video/*", play.getType());
        assertTrue(play.getDataString(), play.getDataString().matches("http://.*/video/course_60[23]\\.mp4"));

        // A row bound again, as scrolling does, leaves no cursor of its previous bind open.
        View row = list.getChildAt(0);
        // The cursor behind the gallery before the row is bound again; getItem(0) returns that
        // cursor.
        Cursor before = (Cursor) ((AdapterView<?>) row.findViewById(R.id.item_gallery)).getAdapter().getItem(0);
        // Binding position 0 again into the same convertView repeats what scrolling does.
        list.getAdapter().getView(0, row, list);
        assertTrue(before.isClosed());
    }

    @Test
    public void videoCategoryGridOpensTheListOfTheTappedCategory() {
        ViewPager pager = readTab();
        // Page 2 of the pager holds the category grid.
        pager.setCurrentItem(2);
        idle();
        AdapterView<?> grid = (AdapterView<?>) pager.findViewById(R.id.gridView1);
        waitFor(() -> shownTexts(grid).contains("专题片"));
        assertTrue(shownTexts(grid).contains("党史故事"));

        tap(grid, 0);
        Intent open = nextStarted();
        assertEquals(VedioListActivity.class.getName(), open.getComponent().getClassName());
        // Grid position 0 is class 53, 党史故事, opened with type 0202.
        assertEquals("53", open.getStringExtra("classid"));
        assertEquals("党史故事", open.getStringExtra("classname"));
        assertEquals("0202", open.getStringExtra("type"));
    }

    @Test
    public void tappingAVideoMarksItReadAndHandsItToAPlayer() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VedioListActivity.class)
                .putExtra("classid", "53").putExtra("classname", "党史故事").putExtra("type", "0202");
        Activity a = Robolectric.buildActivity(VedioListActivity.class, intent).setup().get();
        ListView list = (ListView) a.findViewById(R.id.lv_standard_list);
        waitFor(() -> shownTexts(list).contains("党史故事：星火燎原"));
        assertTrue(shownTexts(a).contains("党史故事"));

        // Data rows start after the header views, so first is the position of the first video.
        int first = list.getHeaderViewsCount();
        tap(list, first);
        Intent play = nextStarted();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals("video/*", play.getType());
        assertTrue(play.getDataString(), play.getDataString().matches("http://.*/video/story_631\\.mp4"));
        BusinessDataBase db = BusinessDataBase.getInstance(a);
        // The tap recorded resId 631 under menuId 53 in t_readstate.
        Cursor read = db.query("t_readstate", null, "resId = ? and menuId = ?", new String[] { "631", "53" }, null);
        assertEquals(1, read.getCount());
        read.close();
        db.close();

        // No app plays videos.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // With checkActivities on, starting an intent that no activity handles fails, and the
        // screen answers with a toast instead of a started intent.
        tap(list, first + 1);
        assertEquals("无法播放此视频", ShadowToast.getTextOfLatestToast());
    }
}
