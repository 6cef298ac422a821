/*
 * Shared harness for Robolectric tests that talk to a StandInServer. The class starts the server
 * on a free port and points the JVM HTTP proxy at it, and each test gets the app's providers
 * installed first. The static helpers drive the app from the test thread: idle and waitFor pump
 * the main looper, and mainTab brings the main screen to a chosen tab. drawFrame, pull,
 * nextStarted, open and shownTexts act on the screen or read it.
 */
package com.calvivio.dangqun;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.calvivio.dangqun.activity.MainActivity;
import com.calvivio.dangqun.dao.AppContentProvider;
import com.calvivio.dangqun.dao.Area;
import com.calvivio.dangqun.dao.DQContentProvider;
import com.calvivio.dangqun.thread.AppRunOnceInit;
import com.calvivio.dangqun.thread.AreaRunnable;
import com.calvivio.dangzheng.dao.DZContentProvider;
import com.calvivio.dangzheng.uitls.Settings;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import server.StandInServer;

/**
 * Host part of the tests: the server stand-in on a free port with the JVM proxy pointing at it, and
 * the app's providers installed as Android installs them before the app runs.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class StandInTestBase {
    protected static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // Port 0 lets the server pick a free port, which port() then reports for the proxy
        // setting.
        server = StandInServer.start(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void installProviders() {
        // Done before each test because Robolectric gives every test a fresh application; these
        // authorities must match the ones the app's URIs use.
        Robolectric.setupContentProvider(DQContentProvider.class, "com.calvivio.dangqun.business");
        Robolectric.setupContentProvider(AppContentProvider.class, "com.calvivio.dangqun.chat");
    }

    /** What Splash does before the main screen: the area on the app and tb_area from the server. */
    public static UIApplication splashArea() {
        UIApplication app = (UIApplication) RuntimeEnvironment.getApplication();
        // The area is built from the configured app name, with its other two fields null.
        app.setArea(new Area(Settings.getInstance().APP_NAME, null, null));
        // run() is called directly, so this work happens on the test thread and is finished before
        // the method returns.
        new AreaRunnable(app, new Handler(), "0").run();
        return app;
    }

    /** Runs the main looper's due work. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds, letting worker threads run; at most 20 s. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            // Idling before each check runs the work that worker threads have posted to the main
            // thread since the last pass.
            idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            try {
                // The 20 ms sleep gives background threads time to progress; the loop fails after
                // about 20 000 ms.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * The pager of the main screen's tab (RadioGroup index, fragment tag), reached as a user does: the
     * columns a start stored, MainActivity located, then the tab tapped.
     */
    public static ViewPager mainTab(int index, String tag) {
        // Stores the columns synchronously, as a first start would, before the main screen exists.
        new AppRunOnceInit(RuntimeEnvironment.getApplication(), new Handler()).run();
        // One-slot array so the observer can count; each notice on COLUMN_URI or below it adds
        // one.
        int[] writes = { 0 };
        RuntimeEnvironment.getApplication().getContentResolver().registerContentObserver(DZContentProvider.COLUMN_URI, true,
                new ContentObserver(new Handler(Looper.getMainLooper())) {
                    @Override
                    public void onChange(boolean selfChange) {
                        writes[0]++;
                    }
                });
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).create();
        // Waits between create and start, so the screen starts and resumes with an area already
        // set.
        waitFor(() -> ((UIApplication) RuntimeEnvironment.getApplication()).getArea() != null); // located
        MainActivity main = c.start().resume().visible().get();
        // Located, the main screen syncs the columns again (delete, then insert) and rebuilds its tabs
        // from them: the tab is taken once that rebuild has settled.
        waitFor(() -> writes[0] >= 2);
        Fragment[] seen = { null };
        long[] since = { 0 };
        // The tab's fragment must stay the same instance with a view for more than 1.5 s; any
        // replacement or missing view restarts the clock.
        waitFor(() -> {
            Fragment f = main.getSupportFragmentManager().findFragmentByTag(tag);
            if (f == null || f != seen[0] || f.getView() == null) {
                seen[0] = f;
                since[0] = System.currentTimeMillis();
            }
            return f != null && f.getView() != null && System.currentTimeMillis() - since[0] > 1500;
        });
        ((RadioGroup) main.findViewById(R.id.suspension)).getChildAt(index).performClick();
        idle();
        Fragment tab = main.getSupportFragmentManager().findFragmentByTag(tag);
        return (ViewPager) tab.getView().findViewById(R.id.pager_main);
    }

    /** Draws one frame of the activity's window, as the device's screen does (starts view animations). */
    public static void drawFrame(Activity a) {
        View decor = a.getWindow().getDecorView();
        decor.draw(new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)));
    }

    /** A finger pulling the view down, step by step, as pull-to-refresh lists take it. */
    public static void pull(View v) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        // Moves run from y 30 to 610 in 20-pixel steps, 30 events in all, after a down at y 10;
        // every event carries the same timestamp.
        for (int y = 30; y <= 610; y += 20) v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 610, 0));
        idle();
    }

    /** The next activity the app started, or null. */
    public static Intent nextStarted() {
        // Robolectric removes the intent from its queue, so a second call returns the following
        // start or null.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Starts the screen the intent names, checking it is the expected one. */
    public static <T extends Activity> T open(Class<T> c, Intent it) {
        // Fails the test when the intent targets a class other than the one requested.
        org.junit.Assert.assertEquals(c.getName(), it.getComponent().getClassName());
        return Robolectric.buildActivity(c, it).setup().get();
    }

    /** Texts of the shown TextViews under the view, in tree order. */
    public static List<String> shownTexts(View v) {
        List<String> out = new ArrayList<>();
        collect(v, out);
        return out;
    }

    public static List<String> shownTexts(Activity a) {
        return shownTexts(a.getWindow().getDecorView());
    }

    private static void collect(View v, List<String> out) {
        // A hidden or gone view is skipped with its whole subtree, so texts under a hidden parent
        // never appear.
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            // Children are visited depth first in child order, which gives the tree order the list
            // promises.
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), out);
        }
    }
}
