/*
 * Runs the whole start sequence once under Robolectric. It routes HTTP through a local proxy port,
 * installs the two providers, starts Splash and draws one frame. It then builds MainActivity from
 * the intent Splash starts and prints the texts each screen shows.
 */
package com.calvivio.dangqun;

import android.app.Activity;
import android.content.Intent;

import com.calvivio.dangqun.activity.MainActivity;
import com.calvivio.dangqun.dao.AppContentProvider;
import com.calvivio.dangqun.dao.DQContentProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start on the Robolectric host: launches the launcher activity (Splash) against a running
 * server stand-in (-Dserver.port, default 8089), follows the activity it starts until MainActivity
 * shows, and prints what the screen shows. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {
    @Test
    public void start() {
        System.setProperty("http.proxyHost", "127.0.0.1");
        // The port comes from the server.port system property, or 8089 if that is unset; plain
        // HTTP requests from the app go there.
        System.setProperty("http.proxyPort", System.getProperty("server.port", "8089"));
        Robolectric.setupContentProvider(DQContentProvider.class, "com.calvivio.dangqun.business");
        Robolectric.setupContentProvider(AppContentProvider.class, "com.calvivio.dangqun.chat");
        Activity splash = Robolectric.buildActivity(Splash.class).setup().get();
        StandInTestBase.drawFrame(splash);
        System.out.println("Splash shows: " + StandInTestBase.shownTexts(splash));
        Intent[] next = new Intent[1];
        // The one-slot array lets the lambda keep the intent it finds, since captured locals must
        // be effectively final.
        StandInTestBase.waitFor(() -> (next[0] = StandInTestBase.nextStarted()) != null);
        Activity main = Robolectric.buildActivity(MainActivity.class, next[0]).setup().get();
        StandInTestBase.waitFor(() -> StandInTestBase.shownTexts(main).size() > 1);
        System.out.println(main.getClass().getSimpleName() + " shows: " + StandInTestBase.shownTexts(main));
    }
}
