/*
 * Exercises the bookshelf tab, the online library with its search, and the start-up clean-up of
 * downloaded book files. shelve writes a book file and an empty cover into the app's team/book
 * cache directory and adds a matching row through BookDataBase, so shelf tests start from a
 * downloaded book without any download. shelf reads those rows back. library runs the one-time
 * init, then waits until the library lists a known book, so taps never reach an empty grid.
 * message reads the latest alert dialog's text and gives an empty string when none is showing, so
 * waitFor can poll it.
 */
package com.calvivio.dangqun.books;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.calvivio.dangqun.R;
import com.calvivio.dangqun.Splash;
import com.calvivio.dangqun.StandInTestBase;
import com.calvivio.dangqun.activity.BookOnlineActivity;
import com.calvivio.dangqun.activity.CommonActivity;
import com.calvivio.dangqun.activity.ReadBookActivity;
import com.calvivio.dangqun.dao.BookDataBase;
import com.calvivio.dangqun.thread.AppRunOnceInit;
import com.calvivio.dangqun.widget.PullToRefreshGridView;
import com.olive.tools.android.StorageUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The bookshelf, the online library and the start-up clean-up. */
public class BooksTest extends StandInTestBase {

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    private static File dir() {
        // Book files, covers and .pos files all share this directory; the start-up test depends on
        // shelved and stray files sitting side by side.
        return StorageUtils.getOwnCacheDirectory(app(), "team/book/");
    }

    /** A downloaded book: its file and cover in team/book and its shelf row. */
    private static String shelve(String name, String file) throws Exception {
        // The cover is named "cover_" plus the file name plus ".png", the name the start-up test
        // expects to survive.
        File f = new File(dir(), file), cover = new File(dir(), "cover_" + file + ".png");
        // The content is just the book's name; the file only needs to exist and be openable.
        Files.write(f.toPath(), name.getBytes("UTF-8"));
        cover.createNewFile();
        // guid is the file name and isdownload 1 marks the book as downloaded. Map.of gives an
        // immutable map, so it is copied into a HashMap before being handed over.
        new BookDataBase(app()).addBookInfo(new HashMap<>(Map.of("name", name, "guid", file, "bookurl",
                f.getPath(), "smalllogo", cover.getPath(), "author", "", "brief", "", "booktype", "",
                "readtime", 0, "isdownload", 1)));
        // Returns the full path, which the shelf's open intent must carry.
        return f.getPath();
    }

    private static List<Map<String, Object>> shelf() {
        return new BookDataBase(app()).getBookList();
    }

    private static String message() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // An empty string rather than null, so callers can call startsWith even when no dialog is
        // showing or it was dismissed.
        return d == null || !d.isShowing() ? "" : String.valueOf(shadowOf(d).getMessage());
    }

    @Test
    public void shelfShowsTheBooksOpensOneAndDeletesOneByLongPress() throws Exception {
        String path = shelve("老街记忆", "laojie.txt");
        // Sets the logged-in flag, a name and a location in userinfo before the tab is built.
        app().getSharedPreferences("userinfo", Context.MODE_PRIVATE).edit().putBoolean("isLogin", true)
                .putString("username", "books").putString("location", "420102").commit();
        ViewPager read = mainTab(3, "read");
        // Page 1 of the read pager is the shelf.
        read.setCurrentItem(1);
        idle();
        // the copyright notice shows on the first visit only
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        // The flag defaults to true when absent, so reading false proves the first visit wrote it.
        assertFalse(app().getSharedPreferences("copyright", Context.MODE_PRIVATE).getBoolean("flag", true));

        ListView list = (ListView) read.findViewById(R.id.diliver_list);
        assertEquals(4, list.getAdapter().getCount()); // one book, the add tile, blanks: 4 rows of 3
        // The cover image's parent is the clickable cell of the first book.
        View book = (View) list.getChildAt(0).findViewById(R.id.bookshelf_cover1_image).getParent();
        book.performClick();
        Intent open = nextStarted();
        assertEquals(ReadBookActivity.class.getName(), open.getComponent().getClassName());
        // Concatenates both extras so one assertion checks the file path and the book's name.
        assertEquals(path + "老街记忆", open.getStringExtra("bookfilename") + open.getStringExtra("name"));

        // The single book takes slot 1, so slot 2 of the first row is the add tile, which opens
        // the online library.
        list.getChildAt(0).findViewById(R.id.bookshelf_cover2_image).performClick();
        Intent add = nextStarted();
        assertEquals(BookOnlineActivity.class.getName() + "在线书库",
                add.getComponent().getClassName() + add.getStringExtra("title"));

        // A long press asks for confirmation; confirming deletes both the file and the shelf row.
        book.performLongClick();
        ReadBookTest.ok(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("书籍删除成功！", ShadowToast.getTextOfLatestToast());
        assertFalse(new File(path).exists());
        assertTrue(shelf().isEmpty());
    }

    private static BookOnlineActivity library() {
        // run is called directly, not on a new thread, so its work is done before the activity is
        // built.
        new AppRunOnceInit(app(), new Handler()).run();
        Intent it = new Intent(app(), BookOnlineActivity.class).putExtra("title", "在线书库");
        BookOnlineActivity a = Robolectric.buildActivity(BookOnlineActivity.class, it).setup().get();
        // Waits until a known book is listed, so callers can tap the grid's first cell.
        waitFor(() -> shownTexts(a).contains("书名：老街记忆"));
        return a;
    }

    @Test
    public void libraryListsACategoryAndDownloadsABookOntoTheShelf() {
        BookOnlineActivity a = library();
        List<String> texts = shownTexts(a);
        assertTrue(texts.contains("历史") && texts.contains("理论") && texts.contains("书名：村史小记"));
        // Item clicks go to the grid inside the pull-to-refresh wrapper, not to the wrapper.
        GridView books = ((PullToRefreshGridView) a.findViewById(R.id.book_gridview)).refreshableView;
        books.performItemClick(books.getChildAt(0), 0, 0);
        // Advances the main looper by one second so the download's posted steps run before message
        // is polled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitFor(() -> message().startsWith("书籍下载完成"));
        Map<String, Object> row = shelf().get(0);
        assertEquals("老街记忆", row.get("name"));
        // The stored path is team/book plus the book's own file name; more than 100 bytes shows
        // the real content arrived, and the cover was saved too.
        assertEquals(new File(dir(), "laojie.txt").getPath(), row.get("bookurl"));
        assertTrue(new File((String) row.get("bookurl")).length() > 100);
        assertTrue(new File((String) row.get("smalllogo")).exists());

        // A second tap on a book already downloaded shows 书籍已下载 instead of downloading it again.
        books.performItemClick(books.getChildAt(0), 0, 0);
        assertTrue(message().startsWith("书籍已下载"));
    }

    @Test
    public void searchFindsBooksByKeywordAndAPullReloads() {
        BookOnlineActivity a = library();
        // head_right opens the search screen, a CommonActivity with its search bar visible.
        a.findViewById(R.id.head_right).performClick();
        Intent it = nextStarted();
        CommonActivity search = Robolectric.buildActivity(CommonActivity.class, it).setup().get();
        assertEquals(View.VISIBLE, search.findViewById(R.id.fl_search).getVisibility());
        // a pull before any search: all books
        pull((PullToRefreshGridView) search.findViewById(R.id.book_gridview));
        waitFor(() -> shownTexts(search).contains("书名：老街记忆"));

        ((EditText) search.findViewById(R.id.et_keyword)).setText("村");
        search.findViewById(R.id.iv_search).performClick();
        waitFor(() -> !shownTexts(search).contains("书名：老街记忆"));
        assertTrue(shownTexts(search).contains("书名：村史小记"));
    }

    @Test
    public void startUpDeletesBookFilesNoShelfRowNames() throws Exception {
        // Beside the shelved book lie its .pos position file and a file that no shelf row names.
        String path = shelve("村史小记", "cunshi.txt");
        File pos = new File(path + ".pos"), stray = new File(dir(), "gone.txt");
        pos.createNewFile();
        stray.createNewFile();
        // Starting Splash runs the clean-up.
        Robolectric.buildActivity(Splash.class).setup();
        // The shelved file, its .pos file and its cover are all kept; only the unnamed file is
        // deleted.
        assertTrue(new File(path).exists() && pos.exists() && new File(dir(), "cover_cunshi.txt.png").exists());
        assertFalse(stray.exists());
    }
}
