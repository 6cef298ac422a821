/*
 * Exercises ReadBookActivity: turning pages by swipes, saving and restoring the reading position,
 * bookmarks, the font, jump and colour menu items, and opening a GBK file at a percent. Before
 * each test, writeBook creates a UTF-8 book of 60 numbered lines. open builds the reader for a
 * file. swipe sends a touch pair and idles the main looper. drawn reads and clears the text
 * history of the activity's page canvas, so each check sees only what was drawn since the last
 * one. menu opens the menu popup and taps one grid item, ok confirms a dialog, and pos reads the
 * saved position from the book's .pos file.
 */
package com.calvivio.dangqun.books;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.SeekBar;

import com.calvivio.dangqun.R;
import com.calvivio.dangqun.StandInTestBase;
import com.calvivio.dangqun.activity.ReadBookActivity;
import com.calvivio.dangqun.constants.Constants;
import com.calvivio.dangqun.dao.BookMarkDBHelper;
import com.olive.tools.FileUtility;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBitmap;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Reading a shelved book, page by page. */
public class ReadBookTest extends StandInTestBase {
    /**
     * Path of the book written before each test.
     */
    private String book;

    @Before
    public void writeBook() throws Exception {
        // Starts with a byte-order mark; the first page must still begin with 第1行, so the reader
        // skips it.
        StringBuilder sb = new StringBuilder("\uFEFF");
        for (int i = 1; i <= 60; i++) sb.append("第").append(i).append("行\n");
        File f = new File(RuntimeEnvironment.getApplication().getFilesDir(), "book.txt");
        Files.write(f.toPath(), sb.toString().getBytes(StandardCharsets.UTF_8));
        book = f.getPath();
    }

    static ActivityController<ReadBookActivity> open(String file) {
        Intent it = new Intent(RuntimeEnvironment.getApplication(), ReadBookActivity.class)
                .putExtra("bookfilename", file).putExtra("name", "测试书");
        return Robolectric.buildActivity(ReadBookActivity.class, it).setup();
    }

    /** A swipe to the left (forward) or right (back) on the page view. */
    static void swipe(ReadBookActivity a, boolean forward) {
        View v = ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
        long t = SystemClock.uptimeMillis();
        // From x 250 to x 50 is a leftward swipe, read as forward; the reverse is backward.
        float from = forward ? 250 : 50, to = forward ? 50 : 250;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, 200, 0));
        // The up event comes 50 ms after the down, at the same height.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, to, 200, 0));
        // Idles so the redraw and any toast the swipe posts have run before the caller checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private int pos() {
        return FileUtility.ReadStructFromFile(book + ".pos");
    }

    /** Texts drawn on the shown page's bitmap since the last call. */
    static List<String> drawn(ReadBookActivity a) {
        // mNextPageCanvas is private and read by reflection; its shadow keeps a history of drawn
        // text.
        ShadowCanvas c = Shadow.extract(ReflectionHelpers.getField(a, "mNextPageCanvas"));
        List<String> out = new ArrayList<>();
        for (int i = 0; i < c.getTextHistoryCount(); i++) out.add(c.getDrawnTextEvent(i).text);
        // Cleared so the next call returns only text drawn after this one.
        c.resetCanvasHistory();
        return out;
    }

    @Test
    public void pagesTurnOneAtATimeAndStopAtBothEnds() {
        ReadBookActivity a = open(book).get();
        assertEquals("第1行", drawn(a).get(0));
        // a turn (> forward, < back), then the shown page's first line or the toast: forward three,
        // back two, forward one, on past the end, back past the start, forward again
        for (String step : (">第14行 >第27行 >第40行 <第27行 <第14行 >第27行 >第40行 >第53行 >最后一页 "
                + "<第40行 <第27行 <第14行 <第1行 <第一页 >第14行").split(" ")) {
            ShadowToast.reset();
            swipe(a, step.charAt(0) == '>');
            List<String> shown = drawn(a);
            // The step itself is the assertion message, so a failure names the step.
            assertEquals(step, step.substring(1), shown.isEmpty() ? ShadowToast.getTextOfLatestToast() : shown.get(0));
        }
    }

    @Test
    public void reopeningShowsTheSavedPageAndMarksIt() {
        ActivityController<ReadBookActivity> c = open(book);
        swipe(c.get(), true);
        swipe(c.get(), true);
        swipe(c.get(), false);
        // Tearing the activity down saves the position after two forward turns and one back.
        c.pause().stop().destroy();
        // saved after a backward turn: the second page shows, a mark stores its percent, and after
        // a turn the third page's (they begin at bytes 111 and 228 of 534)
        ReadBookActivity a = open(book).get();
        assertEquals("第14行", drawn(a).get(0));
        // The bookmark keeps the truncated percent: page 2 starts at byte 111, and 111 / 534 ≈
        // 20.8 gives "20".
        assertEquals("20", mark(a));
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        swipe(a, true);
        assertEquals("第27行", drawn(a).get(0));
        // Page 3 starts at byte 228, and 228 / 534 ≈ 42.7 gives "42". The first row now holds this
        // newer mark.
        assertEquals("42", mark(a));
        a.finish();
        // saved after a forward turn: the third page shows, back goes to the second
        a = open(book).get();
        assertEquals("第27行", drawn(a).get(0));
        swipe(a, false);
        assertEquals("第14行", drawn(a).get(0));
    }

    private static String mark(ReadBookActivity a) {
        // Menu item 3 adds a bookmark, and the first row of the bookmark list is read back.
        menu(a, 3);
        List<Map<String, Object>> marks = BookMarkDBHelper.getInstance(a).getBookMarkList();
        assertEquals("测试书", marks.get(0).get("name"));
        return (String) marks.get(0).get("progress");
    }

    @Test
    public void menuSetsFontJumpsByPercentAndColours() throws Exception {
        ReadBookActivity a = open(book).get();
        menu(a, 0);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        ((SeekBar) d.findViewById(R.id.seekBar1)).setProgress(6);
        ok(d);
        assertEquals(18, a.getSharedPreferences(Constants.PrefName, Context.MODE_PRIVATE).getInt("fontsize", 0));
        drawn(a);
        swipe(a, true);
        assertTrue(drawn(a).contains("第19行")); // smaller letters: 18 lines a page

        menu(a, 1); // the percent bar as a finger moves it
        d = ShadowAlertDialog.getLatestAlertDialog();
        // setProgressInternal is called with fromUser true, so the change listener treats it as a
        // finger move; setProgress would report it as not from the user.
        ReflectionHelpers.callInstanceMethod(ProgressBar.class, d.findViewById(R.id.seekBar1), "setProgressInternal",
                ClassParameter.from(int.class, 50), ClassParameter.from(boolean.class, true),
                ClassParameter.from(boolean.class, false));
        ok(d);
        // Half of 534 bytes is 267, which is saved as the position.
        assertEquals(new File(book).length() / 2, pos());
        assertTrue(drawn(a).contains("第31行"));

        menu(a, 2);
        d = ShadowAlertDialog.getLatestAlertDialog();
        ((ListView) d.findViewById(R.id.listView_backgroundselect)).performItemClick(null, 1, 1);
        ok(d);
        assertEquals("配色方案设置成功！", ShadowToast.getTextOfLatestToast());
        int night = a.getResources().getIntArray(R.array.bgcolorarray)[1];
        // visualize lists the bitmap's draw calls; the last must be the chosen background colour.
        assertTrue(ShadowBitmap.visualize(ReadBookActivity.mNextPageBitmap).endsWith("draw color " + night));
    }

    @Test
    public void openingAtAPercentReadsTheFilesCharsetAndSurvivesAFontChange() throws Exception {
        StringBuilder sb = new StringBuilder();
        for (int i = 1; i <= 60; i++) sb.append("第").append(i).append("行\n");
        File f = new File(RuntimeEnvironment.getApplication().getFilesDir(), "gbk.txt");
        Files.write(f.toPath(), sb.toString().getBytes("GBK"));
        Intent it = new Intent(RuntimeEnvironment.getApplication(), ReadBookActivity.class)
                .putExtra("bookfilename", f.getPath()).putExtra("name", "测试书").putExtra("progress", 50);
        ReadBookActivity a = Robolectric.buildActivity(ReadBookActivity.class, it).setup().get();
        assertEquals("第31行", drawn(a).get(0)); // the line holding byte 205 of 411
        menu(a, 0);
        // Confirming the font dialog unchanged must redraw from the same line, not from a
        // recomputed position.
        ok(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("第31行", drawn(a).get(0));
    }

    static void ok(AlertDialog d) {
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idles so work the dialog's handler posts has run before the caller checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void menu(ReadBookActivity a, int item) {
        // onKeyDown is called directly with the menu key, which opens the menu popup.
        a.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((GridView) menu.getContentView().findViewById(R.id.moveMenuChange)).performItemClick(null, item, item);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
