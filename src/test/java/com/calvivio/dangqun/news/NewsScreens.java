/*
 * Test helpers that bring up the main screen the way a user reaches it, then reach into its tabs,
 * pager pages and lists. openMain sets the province, runs the one-time app init, builds
 * MainActivity and waits until tab 0's pager has pages. It keeps the controller in a static field
 * that the tests share. tabPager forces a 480x800 layout each time it finds a pager, so settle's
 * conditions, which call it on every pass, keep the view tree measured while the looper clock
 * advances.
 */
package com.calvivio.dangqun.news;

import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.calvivio.dangqun.R;
import com.calvivio.dangqun.StandInTestBase;
import com.calvivio.dangqun.UIApplication;
import com.calvivio.dangqun.activity.MainActivity;
import com.calvivio.dangqun.constants.Constants;
import com.calvivio.dangqun.dao.Area;
import com.calvivio.dangqun.thread.AppRunOnceInit;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** The way a user reaches the column pages: columns synced from the server, then the main screen. */
final class NewsScreens {
    private NewsScreens() {
    }

    /**
     * Set by openMain and replaced by each later call, so it holds the most recently built main
     * screen.
     */
    static ActivityController<MainActivity> controller;

    static MainActivity openMain() {
        UIApplication app = (UIApplication) RuntimeEnvironment.getApplication();
        app.setArea(new Area("湖北省", null, null));
        // Runs before the activity is built, in the order a user meets them: columns first, then
        // the main screen.
        new AppRunOnceInit(app, new Handler(Looper.getMainLooper())).run();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        // Returns only once tab 0 has a laid-out pager whose adapter holds at least one page.
        settle(() -> tabPager(main, 0) != null && tabPager(main, 0).getAdapter().getCount() > 0);
        return main;
    }

    /** The pager of the main screen's tab i (its ViewPagerStyleFragment), laid out, or null. */
    static ViewPager tabPager(MainActivity main, int i) {
        Fragment tab = main.getSupportFragmentManager().findFragmentByTag(Constants.FRAGMENT_TAG[i]);
        View v = tab == null ? null : tab.getView();
        ViewPager pager = v == null ? null : (ViewPager) v.findViewById(R.id.pager_main);
        // ViewPager adds its pages during measure and layout, so without this pass the page views
        // that page() waits for would not appear; the fixed 480x800 size stands for a phone
        // screen.
        if (pager != null) {
            View root = main.getWindow().getDecorView();
            root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 480, 800);
        }
        return pager;
    }

    /** Page i of the pager, made current. */
    static Fragment page(MainActivity main, ViewPager pager, int i) {
        // Passing false skips the scroll animation, so the page becomes current at once.
        pager.setCurrentItem(i, false);
        Fragment f = ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(i);
        // Each pass goes through tabPager, which lays tab 0 out again, until the fragment has a
        // view.
        settle(() -> tabPager(main, 0) != null && f.getView() != null);
        return f;
    }

    /** Data rows of a list (headers and footers left out). */
    static int rows(ListView lv) {
        ListAdapter a = lv.getAdapter();
        // For example, a list with one header and five cursor rows counts 6 in its
        // HeaderViewListAdapter but 5 here.
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter().getCount() : a.getCount();
    }

    /** Like waitFor, but lets posted delayed work (layout, frames) run as time passes. */
    static void settle(BooleanSupplier cond) {
        StandInTestBase.waitFor(() -> {
            // Each pass first advances the main looper's clock by 50 ms, so delayed posts such as
            // frames run between checks.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return cond.getAsBoolean();
        });
    }
}
