/*
 * Covers the app's start. Splash loads the columns and hands over to MainActivity, a first BACK
 * brings up an exit prompt, and a newer version on the server leads to an update offer and
 * download. A stopped server brings up the network dialog, and tapping tab 1 with no user prompts
 * a login. start steps Splash through its first frame until it starts its next intent, then builds
 * MainActivity from that intent. Tests that stop the shared server start a new one and point
 * http.proxyPort at its port, so later tests still reach it.
 */
package com.calvivio.dangqun.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.calvivio.dangqun.R;
import com.calvivio.dangqun.Splash;
import com.calvivio.dangqun.StandInTestBase;
import com.calvivio.dangqun.activity.LoginActivity;
import com.calvivio.dangqun.activity.MainActivity;

import org.junit.Test;

import java.nio.file.Files;
import java.nio.file.Path;

import server.StandInServer;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Tests that stop the inherited server field assign a newly started one back to it.
 */
public class StartTest extends StandInTestBase {

    private MainActivity start() {
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        drawFrame(splash); // the logo animation's start begins loading the columns
        Intent[] next = new Intent[1];
        // The array lets the lambda hand out the intent it found; the wait ends at the first
        // non-null nextStarted.
        waitFor(() -> (next[0] = nextStarted()) != null);
        assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
        // Splash finishes itself once it has started MainActivity.
        assertTrue(splash.isFinishing());
        // MainActivity is built with the very intent Splash sent, so any extras in it arrive too.
        return Robolectric.buildActivity(MainActivity.class, next[0]).setup().get();
    }

    @Test
    public void splashLoadsTheColumnsAndMainShowsTheirTabs() {
        MainActivity main = start();
        // the first tab's pager shows the child columns of column 1 from the server's menu
        waitFor(() -> shownTexts(main).contains("要闻"));
        RadioGroup tabs = (RadioGroup) main.findViewById(R.id.suspension);
        // Four tab buttons, the first checked at start.
        assertEquals(4, tabs.getChildCount());
        assertTrue(((RadioButton) tabs.getChildAt(0)).isChecked());

        // one BACK asks for a second one and ends nothing (a second within 3 s exits the process)
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // A full press is sent, down and then up.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出!", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
    }

    @Test
    public void aNewerVersionOnTheServerIsOffered() throws Exception {
        // the server's data file names version code 2, above the app's versionCode 1
        Path data = Files.createTempFile("data", ".json");
        // Only the first match of "code": 1, becomes 2, so the file must contain that exact text,
        // spacing included.
        Files.writeString(data, Files.readString(Path.of("stubs/server/data.json"))
                .replaceFirst("\"code\": 1,", "\"code\": 2,"));
        // The property names the data file for the server started next, and it is cleared right
        // after so that it touches only that server.
        System.setProperty("server.data", data.toString());
        server.stop();
        server = StandInServer.start(0);
        System.clearProperty("server.data");
        // The new server's port is read back with server.port() and set as the proxy port, so HTTP
        // requests reach it.
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        start();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shownTexts(offer.getWindow().getDecorView()).contains("软件版本更新"));

        // 立即更新 downloads the version's file with its progress, then asks to install it
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Running pending work lets the positive button replace the offer with the progress dialog
        // before its bar is looked up.
        idle();
        ProgressBar progress = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.progress);
        Intent[] install = new Intent[1];
        waitFor(() -> (install[0] = nextStarted()) != null);
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        // Progress stands at 100 when the install intent appears, so the download finished before
        // the install was asked for.
        assertEquals(100, progress.getProgress());
        // The downloaded file's contents must equal the server's update.apk.
        assertEquals(Files.readString(Path.of("stubs/server/update.apk")),
                Files.readString(Path.of(install[0].getData().getPath())));
    }

    @Test
    public void withoutTheServerSplashShowsTheNetworkDialog() {
        // With the server stopped, the column load cannot reach it.
        server.stop();
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        drawFrame(splash);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertTrue(shownTexts(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView())
                .contains(splash.getString(R.string.network_no_con)));
        // No intent is started, so the start stops at the dialog.
        assertEquals(null, nextStarted());
        // A new server replaces the stopped one so that later tests find it.
        server = StandInServer.start(0);
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
    }

    @Test
    public void tabOneWithoutAUserAsksToLogIn() {
        MainActivity main = start();
        waitFor(() -> shownTexts(main).contains("要闻"));
        RadioGroup tabs = (RadioGroup) main.findViewById(R.id.suspension);
        // Tab 1 tapped with no logged-in user opens a prompt instead of switching tabs.
        tabs.getChildAt(1).performClick();
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(prompt.isShowing());
        // Tab 0 stays checked while the prompt is showing.
        assertTrue(((RadioButton) tabs.getChildAt(0)).isChecked());
        // Confirming the prompt starts LoginActivity.
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent[] login = new Intent[1];
        waitFor(() -> (login[0] = nextStarted()) != null);
        assertEquals(LoginActivity.class.getName(), login[0].getComponent().getClassName());
    }
}
