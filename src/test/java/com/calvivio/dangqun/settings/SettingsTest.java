package com.calvivio.dangqun.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Handler;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.calvivio.dangqun.R;
import com.calvivio.dangqun.StandInTestBase;
import com.calvivio.dangqun.UIApplication;
import com.calvivio.dangqun.activity.CommonActivity;
import com.calvivio.dangqun.activity.MainActivity;
import com.calvivio.dangqun.activity.NewsActivity;
import com.calvivio.dangqun.activity.chat.ChatingActivity;
import com.calvivio.dangqun.adpter.USnsPostListener;
import com.calvivio.dangqun.constants.AppContant;
import com.calvivio.dangqun.dao.Area;
import com.calvivio.dangqun.entity.ChatInfo;
import com.calvivio.dangqun.thread.AreaRunnable;
import com.calvivio.dangqun.wxapi.WXEntryActivity;
import com.calvivio.dangzheng.dao.BusinessDataBase;
import com.calvivio.dangzheng.thread.ResRunnable;
import com.calvivio.dangzheng.uitls.Settings;
import com.olive.tools.android.StorageUtils;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Area switch, settings, feedback, push message and sharing. */
public class SettingsTest extends StandInTestBase {
    private UIApplication app;

    @Before
    public void start() {
        app = (UIApplication) RuntimeEnvironment.getApplication();
        // What Splash does before the main screen: the area on the app and tb_area from the server.
        app.setArea(new Area(Settings.getInstance().APP_NAME, null, null));
        new AreaRunnable(app, new Handler(), "0").run();
    }

    /** Taps the view and waits for a new toast. */
    static void tapAndWait(Activity a, int id) {
        int n = ShadowToast.shownToastCount();
        a.findViewById(id).performClick();
        waitFor(() -> ShadowToast.shownToastCount() > n);
    }

    @Test
    public void areaSwitchStoresAreaReloadsAndShowsIt() throws Exception {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        ((TextView) main.get().findViewById(R.id.head_left)).performClick();
        CommonActivity c = open(CommonActivity.class, nextStarted());
        ExpandableListView list = c.findViewById(R.id.exp_list_view);
        waitFor(() -> list.getExpandableListAdapter() != null);
        // 定位 with the current area, then the cities of the province (武汉市, 黄石市, 宜昌市).
        assertEquals(4, list.getExpandableListAdapter().getGroupCount());
        assertEquals("定位", ((Map<?, ?>) list.getExpandableListAdapter().getGroup(0)).get("areaName"));

        // Relocate: the location stand-in has no fix, so the area stays.
        int n = ShadowToast.shownToastCount();
        list.getChildAt(1).findViewById(R.id.refresh_location).performClick();
        waitFor(() -> ShadowToast.shownToastCount() > n + 1);
        assertEquals("定位失败，请重新定位", ShadowToast.getTextOfLatestToast());

        BusinessDataBase db = BusinessDataBase.getInstance(app);
        db.doSql("insert into t_res (resId, menuId, type) values ('1', 2, 1)");
        int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(1, 1));
        list.performItemClick(list.getChildAt(flat), flat, 1);
        assertEquals("江汉区", app.getArea().getDistrict());
        assertEquals("您所在地区已切换到：武汉市，江汉区", ShadowToast.getTextOfLatestToast());
        Cursor res = db.query("select * from t_res");
        assertEquals(0, res.getCount());
        res.close();
        db.close();
        Intent reload = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals("com.calvivio.dangqun.action.reload", reload.getAction());

        main.pause().resume();
        assertEquals("江汉区", ((TextView) main.get().findViewById(R.id.head_left)).getText().toString());
    }

    CommonActivity settings() {
        MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
        m.findViewById(R.id.layout_personalcenter_setting).performClick();
        return open(CommonActivity.class, nextStarted());
    }

    @Test
    public void settingsShowClearCacheVersionAndProtocol() throws Exception {
        File cache = StorageUtils.getOwnCacheDirectory(app, "/CachePath/");
        try (FileOutputStream out = new FileOutputStream(new File(cache, "pic.png"))) {
            out.write(new byte[2048]);
        }
        CommonActivity c = settings();
        TextView size = c.findViewById(R.id.tv_show_cache);
        assertEquals("2.0KB", size.getText().toString());
        assertEquals("1.0", ((TextView) c.findViewById(R.id.tv_cureent_version)).getText().toString());

        c.findViewById(R.id.tv_clear_cache).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "0.0KB".equals(size.getText().toString()));
        // (the main screen behind may still be caching its images meanwhile)
        assertFalse(new File(cache, "pic.png").exists());

        // Nothing newer on the server.
        tapAndWait(c, R.id.tv_cureent_version);
        assertEquals("当前已经是最新版本！", ShadowToast.getTextOfLatestToast());

        c.findViewById(R.id.tv_scrate).performClick();
        waitFor(() -> c.findViewById(R.id.iv_copyright_content) != null);
        assertEquals("使用协议及隐私政策", c.getHeadView().getMidTextView().getText().toString());
        c.getHeadView().getLeftImg().performClick();
        waitFor(() -> c.findViewById(R.id.iv_copyright_content) == null);
        assertEquals("设置", c.getHeadView().getMidTextView().getText().toString());
    }

    @Test
    public void feedbackIsSentAndEmptyTextRefused() {
        CommonActivity c = settings();
        c.findViewById(R.id.tv_feedback).performClick();
        waitFor(() -> c.findViewById(R.id.et_feedback) != null);
        tapAndWait(c, R.id.btn_send);
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
        ((EditText) c.findViewById(R.id.et_feedback)).setText("希望增加更多本地新闻");
        tapAndWait(c, R.id.btn_send);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
    }

    void push(int questionId) {
        Intent it = new Intent("cn.jpush.android.intent.MESSAGE_RECEIVED");
        it.putExtra(JPushInterface.EXTRA_MESSAGE, "{\"QuestionID\":" + questionId
                + ",\"CateID\":\"16\",\"CateName\":\"政策咨询\",\"RUserID\":\"7\"}");
        app.sendBroadcast(it);
        waitFor(() -> true);
    }

    @Test
    public void pushShowsNotificationOrRefreshesTheOpenChat() {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        AppContant.chatInfo = null;
        push(5);
        Notification n = shadowOf(nm).getNotification(1);
        assertNotNull(n);
        Intent chat = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(ChatingActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(5, chat.getIntExtra("QuestionID", 0));

        ChatInfo open = new ChatInfo();
        open.setQuestionID(5);
        AppContant.chatInfo = open;
        try {
            nm.cancelAll();
            push(5);
            assertNull(shadowOf(nm).getNotification(1));
            boolean refreshed = false;
            for (Intent b : shadowOf(app).getBroadcastIntents()) {
                refreshed |= "com.calvivio.dangqun.action.chat_send".equals(b.getAction());
            }
            assertTrue(refreshed);
        } finally {
            AppContant.chatInfo = null;
        }
    }

    @Test
    public void articleIsSharedAndTheResultReported() {
        // The article list of column 2, as the news list loads it, then its detail with sharing on.
        new ResRunnable(new Handler(), app, "", Settings.getInstance().AREA_CODE, "2", "10", "1").run();
        Intent it = new Intent(app, NewsActivity.class);
        it.putExtra("columnname", "要闻");
        it.putExtra("columnid", "2");
        it.putExtra("typeid", "90");
        it.putExtra("types", "1");
        it.putExtra("isShareable", true);
        NewsActivity a = open(NewsActivity.class, it);
        waitFor(() -> true);
        assertTrue(a.findViewById(R.id.head_right).isShown());
        a.findViewById(R.id.head_right).performClick();

        USnsPostListener l = new USnsPostListener(a, UMServiceFactory.getUMSocialService("com.umeng.share"), "12");
        l.onComplete(SHARE_MEDIA.SINA, 200, null);
        assertEquals("分享成功.", ShadowToast.getTextOfLatestToast());
        l.onComplete(SHARE_MEDIA.QQ, -101, null);
        assertEquals("分享失败[-101] 没有授权", ShadowToast.getTextOfLatestToast());

        // The WeChat callback screen has no client to answer: it closes.
        assertTrue(Robolectric.buildActivity(WXEntryActivity.class).setup().get().isFinishing());
    }
}
