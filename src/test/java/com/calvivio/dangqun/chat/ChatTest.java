/*
 * Exercises chatting with experts: the expert tab and its categories, sending text, voice and
 * pictures, the push broadcast that brings answers and reopens talks, the list of finished talks,
 * and the chat table's content provider. installProviders runs before each test. It clears static
 * singletons left by an earlier test, lets the base class install its providers, then stores a
 * logged-in user. To play the expert, tests post answers to the talk address with HttpUtils and
 * then broadcast a push for the question, so the open chat reloads. sentContent and sendState read
 * messages back from the activity's cursor and from the provider. rebuildView and observers check
 * that recreating a fragment's view leaves no extra content observers on a watched URI.
 */
package com.calvivio.dangqun.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.calvivio.dangqun.R;
import com.calvivio.dangqun.StandInTestBase;
import com.calvivio.dangqun.activity.LoginActivity;
import com.calvivio.dangqun.activity.MainActivity;
import com.calvivio.dangqun.activity.chat.ChatActivity;
import com.calvivio.dangqun.activity.chat.ChatWithExpertActivity;
import com.calvivio.dangqun.activity.chat.ChatWithIndustryActivity;
import com.calvivio.dangqun.activity.chat.ChatingActivity;
import com.calvivio.dangqun.activity.chat.OverChatActivity;
import com.calvivio.dangqun.activity.chat.PreviewImageActivity;
import com.calvivio.dangqun.adpter.ExpertAdapter;
import com.calvivio.dangqun.constants.AppContant;
import com.calvivio.dangqun.constants.HttpAddress;
import com.calvivio.dangqun.dao.AppContentProvider;
import com.calvivio.dangqun.dao.ChatDataBase;
import com.calvivio.dangqun.dao.DQContentProvider;
import com.calvivio.dangqun.fragment.ChatListFragment;
import com.calvivio.dangqun.fragment.ChatOverListFragment;
import com.calvivio.dangqun.utils.HttpUtils;
import com.calvivio.dangqun.utils.Location;
import com.olive.tools.android.imageloader.ImageLoader;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Experts by category, chat with an expert, the push reopening a talk, finished talks. */
public class ChatTest extends StandInTestBase {

    @Override
    @Before
    public void installProviders() {
        // Static singletons bound to the first test's context or screen.
        setStatic(ChatDataBase.class, "chatDataBase", null);
        setStatic(Location.class, "instance", null);
        // isFirstLoc is a long, so it is reset with 0L; clearing AppContant.chatInfo keeps an
        // earlier test's chat from being taken as the current one.
        setStatic(MainActivity.class, "isFirstLoc", 0L);
        AppContant.chatInfo = null;
        // The base setup runs after the resets, then the login is written, so every test starts
        // logged in; the login test clears isLogin itself.
        super.installProviders();
        RuntimeEnvironment.getApplication().getSharedPreferences("userinfo", Context.MODE_PRIVATE).edit()
                .putBoolean("isLogin", true).putString("userID", "1").putString("username", "13800000000").commit();
    }

    /**
     * Writes a static field by reflection; a missing field or access failure fails the test with
     * an AssertionError instead of a checked exception.
     */
    private static void setStatic(Class<?> c, String name, Object value) {
        try {
            Field f = c.getDeclaredField(name);
            f.setAccessible(true);
            f.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Texts of every row the adapter makes. */
    private static List<String> rows(ListAdapter adapter, AdapterView<?> parent) {
        List<String> out = new ArrayList<>();
        // getView with no convertView builds a new row for every index, so rows not laid out on
        // screen are read too.
        for (int i = 0; i < adapter.getCount(); i++) out.addAll(shownTexts(adapter.getView(i, null, parent)));
        return out;
    }

    private static List<String> rows(AdapterView<?> v) {
        return rows((ListAdapter) v.getAdapter(), v);
    }

    private static List<String> rows(ChatActivity a) {
        // Reads the chat's own adapter and list fields.
        return rows(a.adapter, a.listView);
    }

    /** Content of the first message shown, once the server took it. */
    private static String sentContent(ChatActivity a) {
        // Question id 0 means the server has not taken the talk yet; the empty string makes a
        // startsWith("http") poll keep waiting rather than throw.
        if (a.chatInfo.getQuestionID() == 0 || a.dataSource == null || !a.dataSource.moveToFirst()) return "";
        return a.dataSource.getString(a.dataSource.getColumnIndex("content"));
    }

    /** The intent an expert tap builds (ExpertInfomationFragment), for 刘洋 of 政策法规. */
    private static Intent expertChat() {
        HashMap<String, String> expert = new HashMap<>();
        expert.put("Ename", "刘洋");
        expert.put("Remark", "律师");
        expert.put("Phone", "02700000003");
        return new Intent(RuntimeEnvironment.getApplication(), ChatWithExpertActivity.class)
                .putExtra("CateName", "政策法规").putExtra("CateId", "17").putExtra("Eid", "3")
                .putExtra("QuestionID", 0).putExtra("Phone", "02700000003").putExtra("Expert", expert);
    }

    private static void push(int questionId) {
        // The message's JSON names the question, its category and the answering user.
        Intent push = new Intent("cn.jpush.android.intent.MESSAGE_RECEIVED").addCategory("com.calvivio.dangqun")
                .putExtra("cn.jpush.android.MESSAGE", "{\"QuestionID\":" + questionId
                        + ",\"CateID\":\"17\",\"CateName\":\"政策法规\",\"RUserID\":\"3\"}");
        RuntimeEnvironment.getApplication().sendBroadcast(push);
        // Idles so the receiver's posted work has run before the caller checks.
        idle();
    }

    private static int observers(Uri uri) {
        // Counts the observers registered on the URI through the shadow content resolver.
        return shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).getContentObservers(uri).size();
    }

    /** Rebuilds the fragment's view twice in its activity, as paging away and back does. */
    private static void rebuildView(Fragment f) {
        for (int i = 0; i < 2; i++) {
            // Detaching and attaching destroys and recreates the view while the fragment stays.
            // executePendingTransactions applies each step at once, and two rounds expose
            // registrations that grow with each rebuild.
            f.getFragmentManager().beginTransaction().detach(f).commit();
            f.getFragmentManager().executePendingTransactions();
            f.getFragmentManager().beginTransaction().attach(f).commit();
            f.getFragmentManager().executePendingTransactions();
            idle();
        }
    }

    @Test
    public void expertTabListsTheExpertsOfTheTappedCategoryAndOpensAChat() {
        ViewPager pager = mainTab(2, "expert"); // the 专家 tab
        AdapterView<?> cats = (AdapterView<?>) pager.findViewById(R.id.grid_view1);
        AdapterView<?> experts = (AdapterView<?>) pager.findViewById(R.id.grid_view);
        // Experts load asynchronously; the first category's list is known once one of its experts
        // shows.
        waitFor(() -> experts.getAdapter() != null && rows(experts).contains("王立"));
        assertEquals(List.of("党建理论", "政策法规", "社区服务"), rows(cats));

        // Position 1 is 政策法规; its list replaces the first category's.
        cats.performItemClick(null, 1, 1);
        waitFor(() -> rows(experts).contains("刘洋"));
        assertFalse(rows(experts).contains("王立"));

        experts.performItemClick(null, 0, 0);
        Intent chat = nextStarted();
        assertEquals(ChatWithExpertActivity.class.getName(), chat.getComponent().getClassName());
        // The chat screen shows the intent's category, the expert's name and the phone.
        ChatWithExpertActivity a = Robolectric.buildActivity(ChatWithExpertActivity.class, chat).setup().get();
        assertTrue(shownTexts(a).containsAll(List.of("政策法规", "刘洋", "02700000003")));
    }

    @Test
    public void expertPageRebuiltShowsItsCategoriesWithOneLoader() {
        ViewPager pager = mainTab(2, "expert");
        AdapterView<?> experts = (AdapterView<?>) pager.findViewById(R.id.grid_view);
        waitFor(() -> experts.getAdapter() != null && rows(experts).contains("王立"));
        // Taken before the rebuild; an equal count afterwards means the rebuilt view added no
        // observer.
        int watching = observers(DQContentProvider.COLUMN_URI);
        Fragment page = ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(0);
        rebuildView(page);
        AdapterView<?> cats = (AdapterView<?>) page.getView().findViewById(R.id.grid_view1);
        waitFor(() -> rows(cats).equals(List.of("党建理论", "政策法规", "社区服务")));
        assertEquals(watching, observers(DQContentProvider.COLUMN_URI));
    }

    @Test
    public void textGoesToTheExpertAndTheAnswerComesBackWithThePush() throws Exception {
        ChatWithExpertActivity a = Robolectric.buildActivity(ChatWithExpertActivity.class, expertChat()).setup().get();
        a.et_content.setText("没签合同能要求二倍工资吗？");
        a.findViewById(R.id.chat_text_send).performClick();
        // Waits until the server gives a question id and the sent text shows as a row.
        waitFor(() -> a.chatInfo.getQuestionID() > 0 && rows(a).contains("没签合同能要求二倍工资吗？"));

        Map<String, String> answer = new HashMap<>();
        // Posted as the expert, with IsExpert 1 and no files, under the question the send created.
        answer.put("QuestionID", "" + a.chatInfo.getQuestionID());
        answer.put("IsExpert", "1");
        answer.put("content", "可以，自用工满一个月起算。");
        HttpUtils.postForm(HttpAddress.URL_Talk, answer, new HashMap<String, File>());
        // A push for the same question makes the open chat reload, which brings in the answer.
        push(a.chatInfo.getQuestionID());
        waitFor(() -> rows(a).contains("可以，自用工满一个月起算。"));

        // The 'more' panel opens on the first tap; SMS and call use the expert's phone.
        a.findViewById(R.id.iv_add_more).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.chat_linear_more).getVisibility());
        a.findViewById(R.id.chat_img_sms).performClick();
        // The SMS intent carries the expert's phone as an smsto URI, and the call opens the dialer
        // with a tel URI.
        assertEquals("smsto:02700000003", nextStarted().getDataString());
        a.findViewById(R.id.chat_img_call).performClick();
        Intent dial = nextStarted();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:02700000003", dial.getDataString());
    }

    /** isSending of the stored chat row with this content. */
    private static int sendState(String content) {
        // Returns 0 when no row has this content, so a poll for -1 succeeds only on a stored
        // failure mark; the cursor is closed by try-with-resources.
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(AppContentProvider.CHAT_URI,
                null, "content=?", new String[] { content }, null)) {
            return c.moveToFirst() ? c.getInt(c.getColumnIndex("isSending")) : 0;
        }
    }

    @Test
    public void aSendTheServerNeverGetsIsMarkedFailed() {
        ChatWithExpertActivity a = Robolectric.buildActivity(ChatWithExpertActivity.class, expertChat()).setup().get();
        // Reset in finally to the server's port, so later tests reach the server again even if the
        // wait fails.
        System.setProperty("http.proxyPort", "1"); // offline: nothing answers
        try {
            a.et_content.setText("离线时写的问题");
            a.findViewById(R.id.chat_text_send).performClick();
            // -1 in isSending marks the send that never reached the server.
            waitFor(() -> sendState("离线时写的问题") == -1);
        } finally {
            System.setProperty("http.proxyPort", String.valueOf(server.port()));
        }
    }

    @Test
    public void theRowUriAnInsertReturnsUpdatesAndReadsThatRow() {
        ContentResolver r = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues cv = new ContentValues();
        cv.put("content", "第一条");
        // A first row is inserted so the returned URI must name the second row, not just the first
        // one in the table.
        r.insert(AppContentProvider.CHAT_URI, cv);
        cv.put("content", "第二条");
        Uri row = r.insert(AppContentProvider.CHAT_URI, cv);
        cv.put("isSending", 1);
        // An update through the row URI touches exactly one row, and a query through it returns
        // only that row.
        assertEquals(1, r.update(row, cv, null, null));
        try (Cursor c = r.query(row, null, null, null, null)) {
            assertTrue(c.getCount() == 1 && c.moveToFirst());
            assertEquals("第二条", c.getString(c.getColumnIndex("content")));
        }
        // The update is also seen when the row is found by its content.
        assertEquals(1, sendState("第二条"));
    }

    @Test
    public void sendingWithoutLoginOpensTheLoginOnceAndKeepsTheText() {
        // Logged out for this test only; setup logs in again before the next one.
        RuntimeEnvironment.getApplication().getSharedPreferences("userinfo", Context.MODE_PRIVATE).edit().putBoolean("isLogin", false).commit();
        ChatWithIndustryActivity a = Robolectric.buildActivity(ChatWithIndustryActivity.class, new Intent()
                .putExtra("CateName", "政策法规").putExtra("CateId", "17")).setup().get();
        a.et_content.setText("低保怎么申请？");
        a.findViewById(R.id.chat_text_send).performClick();
        // Exactly one login screen is started, no second intent follows, the activity's runnable
        // stays null, and the typed text is kept.
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertNull(nextStarted());
        assertNull(a.runnable);
        assertEquals("低保怎么申请？", a.et_content.getText().toString());
        // The expert chat must behave the same as the industry chat.
        ChatWithExpertActivity e = Robolectric.buildActivity(ChatWithExpertActivity.class, expertChat()).setup().get();
        e.et_content.setText("低保怎么申请？");
        e.findViewById(R.id.chat_text_send).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertNull(nextStarted());
        assertEquals("低保怎么申请？", e.et_content.getText().toString());
    }

    @Test
    public void voiceIsRecordedSentAndPlayed() throws Exception {
        // With storage removed no recording can start, so the button keeps its 录音 label.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        ChatWithExpertActivity a = Robolectric.buildActivity(ChatWithExpertActivity.class, expertChat()).setup().get();
        a.findViewById(R.id.iv_add_more).performClick();
        a.findViewById(R.id.chat_img_voice).performClick();
        TextView left = (TextView) a.recordPopupWindow.getContentView().findViewById(R.id.tv_left);
        left.performClick();
        assertEquals("录音", left.getText().toString()); // no recording could start
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        left.performClick();
        // The bytes begin with the AMR file header, written into the file the recording uses.
        Files.write(a.soundFile.toPath(), new byte[] { '#', '!', 'A', 'M', 'R', '\n', 1, 2, 3 }); // the microphone's part
        // 3.1 seconds of looper time, so the recorded length reaches at least 3 seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
        // The second tap stops recording and relabels the button 发送; the third sends it.
        left.performClick();
        assertEquals("发送", left.getText().toString());
        left.performClick();
        assertTrue(a.Ltime >= 3);
        // The row shows the length as Ltime followed by "' ", and the stored content becomes the
        // uploaded file's address.
        waitFor(() -> rows(a).contains(a.Ltime + "' ") && sentContent(a).startsWith("http"));

        String url = sentContent(a);
        assertTrue(url, url.matches("http://app.example:89/upload/.*\\.amr"));
        View row = a.adapter.getView(0, null, a.listView);
        ImageView icon = (ImageView) row.findViewById(R.id.popright_img);
        row.performClick(); // a file the player can't read (nothing known of it yet): no playing shown
        assertFalse(icon.getDrawable() instanceof AnimationDrawable);
        // With 2000 ms registered, the shadow player can prepare this address; the icon animates
        // while it plays and stops after 3 seconds of looper time.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(2000, 0));
        row.performClick();
        assertTrue(icon.getDrawable() instanceof AnimationDrawable);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertFalse(icon.getDrawable() instanceof AnimationDrawable);

        // The expert answers by voice; tapped while the own voice still plays, it plays to its end.
        Map<String, String> answer = new HashMap<>();
        answer.put("QuestionID", "" + a.chatInfo.getQuestionID());
        answer.put("IsExpert", "1");
        // Types 1 with Ltime 2 makes the answer a 2-second voice message; the test's own sound
        // file is uploaded as its content.
        answer.put("Types", "1");
        answer.put("Ltime", "2");
        HttpUtils.postForm(HttpAddress.URL_Talk, answer, Map.of("content", a.soundFile));
        push(a.chatInfo.getQuestionID());
        waitFor(() -> rows(a).contains("2' "));
        // The answer is row 1 of the chat's cursor.
        a.dataSource.moveToPosition(1);
        String answerUrl = a.dataSource.getString(a.dataSource.getColumnIndex("content"));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(answerUrl), new ShadowMediaPlayer.MediaInfo(2000, 0));
        View answerRow = a.adapter.getView(1, null, a.listView);
        ImageView answerIcon = (ImageView) answerRow.findViewById(R.id.popleft_img);
        // Timeline: the own voice starts at 0 and lasts 2 s, and the answer is tapped at 1 s. At
        // 2.5 s the own voice has ended and the answer still plays; at 3.5 s the answer has ended
        // too.
        row.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        answerRow.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500)); // the own voice ends
        assertFalse(icon.getDrawable() instanceof AnimationDrawable);
        assertTrue(answerIcon.getDrawable() instanceof AnimationDrawable);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the answer ends
        assertFalse(answerIcon.getDrawable() instanceof AnimationDrawable);
    }

    @Test
    public void aRecycledExpertCellShowsNoLatePictureOfTheExpertBefore() {
        Map<String, Object> pictured = new HashMap<>();
        pictured.put("Ename", "王立");
        pictured.put("Epic", "http://app.example:89/img/expert_1.jpg");
        Map<String, Object> unpictured = new HashMap<>();
        unpictured.put("Ename", "孙伟");
        unpictured.put("Epic", "");
        // Two experts, one with a picture address and one with an empty one.
        ExpertAdapter adapter = new ExpertAdapter(RuntimeEnvironment.getApplication(), List.of(pictured, unpictured));
        View cell = adapter.getView(0, null, null);
        // The first cell is passed back as convertView, so it is reused for the expert without a
        // picture.
        adapter.getView(1, cell, null); // recycled by a fast scroll
        boolean[] loaded = new boolean[1]; // called after the cell's own callback
        // Loads the same address again; its callback runs after the cell's own. A non-null return
        // means the data came at once, and the flag is set directly.
        loaded[0] = ImageLoader.getInstance().loadData("http://app.example:89/img/expert_1.jpg", (k, d) -> loaded[0] = true, 100) != null;
        waitFor(() -> loaded[0]);
        // The recycled cell must still have no drawable, so the first expert's late picture was
        // not applied to it.
        assertEquals(null, ((ImageView) cell.findViewById(R.id.remote_image_view)).getDrawable());
    }

    /** The gallery's part: a picked image row (id, name, file path), in the columns asked for. */
    public static class Gallery extends ContentProvider {
        /**
         * Set by the test before the provider is registered, and returned as the _data column.
         */
        static String path;
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
            List<String> all = List.of("_id", "_display_name", "_data");
            Object[] row = { 1, "gallery.jpg", path };
            // Uses the columns asked for, or all three when none are. A column name outside the
            // three gives index -1 and the row lookup throws.
            MatrixCursor c = new MatrixCursor(p != null ? p : all.toArray(new String[0]));
            c.addRow(Arrays.stream(c.getColumnNames()).map(n -> row[all.indexOf(n)]).toArray());
            return c;
        }
        @Override public String getType(Uri u) { return null; }
        @Override public Uri insert(Uri u, ContentValues v) { return null; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    /** Taps the button of the chat's picture choice; the screen it asks a result of. */
    private static Intent pictureChoice(ChatWithExpertActivity a, int button) {
        a.findViewById(R.id.iv_add_more).performClick();
        a.findViewById(R.id.chat_img_pic).performClick();
        a.selectPicPopupWindow.getContentView().findViewById(button).performClick();
        // The intent is kept so receiveResult can match the request this click made.
        return shadowOf(a).getNextStartedActivityForResult().intent;
    }

    @Test
    public void photoIsPickedSentAndPreviewed() throws Exception {
        ChatWithExpertActivity a = Robolectric.buildActivity(ChatWithExpertActivity.class, expertChat()).setup().get();
        Intent pick = pictureChoice(a, R.id.btn_alert_dialog_pick_photo);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File photo = new File(a.getCacheDir(), "gallery.jpg");
        try (FileOutputStream os = new FileOutputStream(photo)) {
            // A real 40 × 30 JPEG, so the picture can be decoded and uploaded.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, os);
        }
        Gallery.path = photo.getAbsolutePath();
        // Registered under the authority "media", so the content URI of the result resolves to
        // Gallery.
        Robolectric.setupContentProvider(Gallery.class, "media");
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/1")));
        waitFor(() -> sentContent(a).startsWith("http"));

        String url = sentContent(a);
        // The stored content is the uploaded picture's address, ending in .jpg.
        assertTrue(url, url.matches("http://app.example:89/upload/.*\\.jpg"));
        // Tapping the picture row opens PreviewImageActivity with that address, and its image view
        // gets a drawable once the picture loads.
        a.adapter.getView(0, null, a.listView).performClick();
        Intent preview = nextStarted();
        assertEquals(PreviewImageActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(url, preview.getStringExtra("content"));
        PreviewImageActivity p = Robolectric.buildActivity(PreviewImageActivity.class, preview).setup().get();
        waitFor(() -> p.imageView.getDrawable() != null);
    }

    @Test
    public void photoIsTakenAndSent() throws Exception {
        ChatWithExpertActivity a = Robolectric.buildActivity(ChatWithExpertActivity.class, expertChat()).setup().get();
        Intent take = pictureChoice(a, R.id.btn_alert_dialog_take_photo);
        // The output URI is a content URI, and a query on it returns a row, so it resolves through
        // a provider.
        Uri out = take.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals(ContentResolver.SCHEME_CONTENT, out.getScheme()); // the camera app reaches it through a provider
        try (Cursor c = a.getContentResolver().query(out, null, null, null, null)) {
            assertTrue(c.moveToFirst());
        }
        // Writes the JPEG at the cache-dir path that matches the URI's path.
        try (FileOutputStream os = new FileOutputStream(new File(a.getCacheDir(), out.getPath()))) { // the camera's part
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, os);
        }
        // The result carries no data; the photo is read from the output URI.
        shadowOf(a).receiveResult(take, Activity.RESULT_OK, null);
        waitFor(() -> sentContent(a).startsWith("http"));
        assertTrue(sentContent(a).matches("http://app.example:89/upload/.*\\.jpg"));
    }

    @Test
    public void thePushOfAnotherTalkNotifiesAndReopensIt() {
        // A push for talk 1 while no chat with it is open posts a notification.
        push(1);
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification's pending intent keeps the intent it would start, which opens
        // ChatingActivity.
        Intent open = shadowOf(shadowOf(nm).getAllNotifications().get(0).contentIntent).getSavedIntent();
        assertEquals(ChatingActivity.class.getName(), open.getComponent().getClassName());

        ChatingActivity c = Robolectric.buildActivity(ChatingActivity.class, open).setup().get();
        // The reopened talk loads both the question and the answer from the server, then the
        // expert's name and phone.
        waitFor(() -> rows(c).contains("可以。用工满一个月未签书面合同的，可要求补签并主张二倍工资。"));
        assertTrue(rows(c).contains("单位没有签劳动合同，可以要求补签吗？"));
        waitFor(() -> shownTexts(c).contains("刘洋"));
        assertEquals("02700000003", c.chatInfo.getPhone());
    }

    @Test
    public void expertServiceListsFinishedTalksPagesSearchesAndOpensOne() {
        ViewPager pager = mainTab(2, "expert"); // the 专家 tab
        // Page 1 of the expert tab lists the finished talks.
        pager.setCurrentItem(1);
        idle();
        AdapterView<?> list = (AdapterView<?>) pager.findViewById(R.id.listview);
        waitFor(() -> rows(list).contains("想给孩子讲党史，有没有合适的读物？"));
        // The second page's question is absent until the footer loads more.
        assertFalse(rows(list).contains("单位没有签劳动合同，可以要求补签吗？"));

        ListAdapter withFooter = (ListAdapter) list.getAdapter();
        // The adapter's last item is the "more" footer, which loads the next page.
        withFooter.getView(withFooter.getCount() - 1, null, list).performClick(); // the "more" footer
        waitFor(() -> rows(list).contains("单位没有签劳动合同，可以要求补签吗？"));

        ((TextView) pager.findViewById(R.id.et_key)).setText("社保");
        pager.findViewById(R.id.btn_search).performClick();
        waitFor(() -> !rows(list).contains("单位没有签劳动合同，可以要求补签吗？"));
        assertTrue(rows(list).contains("换了工作，社保怎么转移？"));

        // Position 1 opens OverChatActivity with the question id as the string "3".
        list.performItemClick(null, 1, 1);
        Intent over = nextStarted();
        assertEquals(OverChatActivity.class.getName(), over.getComponent().getClassName());
        assertEquals("3", over.getStringExtra("QuestionID"));
        OverChatActivity o = Robolectric.buildActivity(OverChatActivity.class, over).setup().get();
        ChatOverListFragment talk = (ChatOverListFragment) o.getSupportFragmentManager().findFragmentById(R.id.simple_fragment);
        // Waits for the talk's expert name and for the answer in the talk's own list.
        waitFor(() -> shownTexts(o).contains("赵敏")
                && rows(talk.adapter, talk.listView).contains("新单位参保后，向新参保地社保机构申请转移接续即可，无需退保。"));

        // The category panel starts a new question in the tapped category.
        pager.findViewById(R.id.btn_pullup).performClick();
        idle();
        AdapterView<?> cats = (AdapterView<?>) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.gv_expert_category);
        assertEquals(List.of("党建理论", "政策法规", "社区服务"), rows(cats));
        // The third category starts a new question with CateId "18".
        cats.performItemClick(null, 2, 2);
        Intent ask = nextStarted();
        assertEquals(ChatWithIndustryActivity.class.getName(), ask.getComponent().getClassName());
        assertEquals("18", ask.getStringExtra("CateId"));
    }

    @Test
    public void talkAndChatListsRebuiltKeepOneWatchOnTheChatTable() {
        Intent over = new Intent(RuntimeEnvironment.getApplication(), OverChatActivity.class).putExtra("QuestionID", "3");
        OverChatActivity o = Robolectric.buildActivity(OverChatActivity.class, over).setup().get();
        FragmentManager fm = o.getSupportFragmentManager();
        ChatOverListFragment talk = (ChatOverListFragment) fm.findFragmentById(R.id.simple_fragment);
        Bundle args = new Bundle();
        args.putString("QuestionID", "3");
        Fragment chats = new ChatListFragment();
        chats.setArguments(args);
        // A ChatListFragment is added into the same container, so both fragments watch the chat
        // table.
        fm.beginTransaction().add(R.id.simple_fragment, chats).commit();
        String answer = "新单位参保后，向新参保地社保机构申请转移接续即可，无需退保。";
        waitFor(() -> rows(talk.adapter, talk.listView).contains(answer));
        // Taken once the talk has loaded; after both views are rebuilt, the count must be the
        // same.
        int watching = observers(AppContentProvider.CHAT_URI);

        rebuildView(talk);
        rebuildView(chats);
        waitFor(() -> rows(talk.adapter, talk.listView).contains(answer));
        assertEquals(watching, observers(AppContentProvider.CHAT_URI));
    }
}
