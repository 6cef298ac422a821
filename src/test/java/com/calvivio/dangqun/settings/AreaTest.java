/*
 * Runs a located start and then an area switch, end to end, with the location fix supplied through
 * a system property. MainActivity's header shows the district, and the news stored through the
 * content provider shows which area's articles were fetched: resId 107 belongs to 武汉市 and 110 to
 * 黄石市. Choosing a city in CommonActivity's expandable list changes the app's area, drops the old
 * area's news and broadcasts a reload, and the main screen fetches again on resume. The 定位 row's
 * refresh button then locates again, and clearing the property makes the next attempt fail.
 */
package com.calvivio.dangqun.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.calvivio.dangqun.R;
import com.calvivio.dangqun.StandInTestBase;
import com.calvivio.dangqun.UIApplication;
import com.calvivio.dangqun.activity.CommonActivity;
import com.calvivio.dangqun.activity.MainActivity;
import com.calvivio.dangzheng.dao.DZContentProvider;

import java.time.Duration;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** A start with a location fix (a process of its own, as the app's first start), then the area switch. */
public class AreaTest extends StandInTestBase {
    /**
     * Set from splashArea at the start of the test and read by stored.
     */
    private UIApplication app;

    /** Whether the news article is stored for the list (letting the screen's frames run meanwhile). */
    private boolean stored(String resId) {
        // stored is called again and again inside waitFor, and advancing the looper 50 ms on each
        // check lets work posted by the open screens run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        Cursor c = app.getContentResolver().query(DZContentProvider.RES_URI, null, "resId = ?", new String[] {resId}, null);
        // A zero count means the provider holds no row with that resId.
        boolean found = c.getCount() > 0;
        c.close();
        return found;
    }

    @Test
    public void locatedStartAreaSwitchAndRelocation() {
        // Holds province, city and district separated by commas; it is set before splashArea so
        // the first start gets a fix.
        System.setProperty("baidu.location", "湖北省,武汉市,江汉区");
        app = splashArea();
        // Located: the district in the header, and the news asks for it (武汉市's article, not 黄石市's).
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        TextView head = main.get().findViewById(R.id.head_left);
        waitFor(() -> stored("107"));
        assertEquals("江汉区", head.getText().toString());
        // This is checked only after 107 has arrived, so the absence of 110 means the other city
        // was never requested, not merely not yet stored.
        assertFalse(stored("110"));

        head.performClick();
        CommonActivity c = open(CommonActivity.class, nextStarted());
        ExpandableListView list = c.findViewById(R.id.exp_list_view);
        waitFor(() -> list.getExpandableListAdapter() != null);
        // 定位 with the located area, then the cities of the province (武汉市, 黄石市, 宜昌市).
        ExpandableListAdapter areas = list.getExpandableListAdapter();
        // Four groups: 定位 plus the three cities of the province.
        assertEquals(4, areas.getGroupCount());
        assertEquals("定位", ((Map<?, ?>) areas.getGroup(0)).get("areaName"));
        assertEquals("武汉市，江汉区", ((Map<?, ?>) areas.getChild(0, 0)).get("areaName"));

        // Group 2 is 黄石市 and child 0 is its first district; the packed position is turned into a
        // flat one because performItemClick takes positions that count expanded children.
        int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(2, 0));
        list.performItemClick(list.getChildAt(flat), flat, 0);
        assertEquals("黄石港区", app.getArea().getDistrict());
        assertEquals("您所在地区已切换到：黄石市，黄石港区", ShadowToast.getTextOfLatestToast());
        // 107 is gone right after the switch, before any new fetch, so the old area's news is
        // removed at once.
        assertFalse(stored("107"));
        // The reload action is expected as the first broadcast this application sent.
        Intent reload = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals("com.calvivio.dangqun.action.reload", reload.getAction());

        // Back on the main screen the news reloads for the chosen area.
        main.pause().resume();
        assertEquals("黄石港区", head.getText().toString());
        // The new fetch for 黄石市 stores 110, and 107 stays absent because only the chosen area is
        // asked for.
        waitFor(() -> stored("110"));
        assertFalse(stored("107"));

        // The 定位 row locates again and chooses the located area; without a fix the area stays.
        list.getChildAt(1).findViewById(R.id.refresh_location).performClick();
        // The row tapped was list child 1, the located child under the 定位 header; with the
        // property still set, locating succeeds and switches the area back to 江汉区.
        waitFor(() -> "江汉区".equals(app.getArea().getDistrict()));
        assertEquals("武汉市，江汉区", ((Map<?, ?>) areas.getChild(0, 0)).get("areaName"));
        System.clearProperty("baidu.location");
        // Toasts are counted before the failing attempt; waiting for more than n + 1 needs two new
        // toasts, and the failure message must be the latest.
        int n = ShadowToast.shownToastCount();
        list.getChildAt(1).findViewById(R.id.refresh_location).performClick();
        waitFor(() -> ShadowToast.shownToastCount() > n + 1);
        assertEquals("定位失败，请重新定位", ShadowToast.getTextOfLatestToast());
        // A failed fix leaves the area as it was.
        assertEquals("江汉区", app.getArea().getDistrict());
    }
}
