/*
 * Checks the settings screen reached from the main screen's personal-center entry, the feedback
 * form inside it, and the toast USnsPostListener shows for a share result. Each test begins with
 * splashArea in start. settings builds a MainActivity, taps the setting entry and opens the
 * CommonActivity whose intent that tap started. Toasts are the main output, so tapAndWait counts
 * them before a tap and waits for one more; the expected text is then read from the latest toast.
 */
package com.calvivio.dangqun.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.TextView;

import com.calvivio.dangqun.R;
import com.calvivio.dangqun.StandInTestBase;
import com.calvivio.dangqun.UIApplication;
import com.calvivio.dangqun.activity.CommonActivity;
import com.calvivio.dangqun.activity.MainActivity;
import com.calvivio.dangqun.adpter.USnsPostListener;
import com.olive.tools.android.StorageUtils;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Settings, feedback and the share result. */
public class SettingsTest extends StandInTestBase {
    /**
     * Set in start before each test.
     */
    private UIApplication app;

    @Before
    public void start() {
        app = splashArea();
    }

    /** Taps the view and waits for a new toast. */
    static void tapAndWait(Activity a, int id) {
        // Counting first means an older toast with the same text cannot end the wait.
        int n = ShadowToast.shownToastCount();
        a.findViewById(id).performClick();
        waitFor(() -> ShadowToast.shownToastCount() > n);
    }

    CommonActivity settings() {
        MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
        m.findViewById(R.id.layout_personalcenter_setting).performClick();
        // open builds the activity from the intent that the setting entry started.
        return open(CommonActivity.class, nextStarted());
    }

    @Test
    public void settingsShowClearCacheVersionAndProtocol() throws Exception {
        // The file is written before the settings screen opens, so the size shown is measured with
        // the file present.
        File cache = StorageUtils.getOwnCacheDirectory(app, "/CachePath/");
        try (FileOutputStream out = new FileOutputStream(new File(cache, "pic.png"))) {
            out.write(new byte[2048]);
        }
        CommonActivity c = settings();
        TextView size = c.findViewById(R.id.tv_show_cache);
        // 2048 bytes show as 2.0KB, at 1024 bytes to the KB.
        assertEquals("2.0KB", size.getText().toString());
        assertEquals("1.0", ((TextView) c.findViewById(R.id.tv_cureent_version)).getText().toString());

        c.findViewById(R.id.tv_clear_cache).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The confirm dialog's positive button starts the clearing; the wait ends when the label
        // reads 0.0KB.
        waitFor(() -> "0.0KB".equals(size.getText().toString()));
        // (the main screen behind may still be caching its images meanwhile)
        assertFalse(new File(cache, "pic.png").exists());

        // Nothing newer on the server.
        tapAndWait(c, R.id.tv_cureent_version);
        // The server's version code equals the app's 1, so the check reports that no update
        // exists.
        assertEquals("当前已经是最新版本！", ShadowToast.getTextOfLatestToast());

        c.findViewById(R.id.tv_scrate).performClick();
        // The agreement view exists only while the protocol page is shown, and the header title
        // changes with it.
        waitFor(() -> c.findViewById(R.id.iv_copyright_content) != null);
        assertEquals("使用协议及隐私政策", c.getHeadView().getMidTextView().getText().toString());
        c.getHeadView().getLeftImg().performClick();
        // The header's left image goes back, which removes the agreement view and restores the 设置
        // title.
        waitFor(() -> c.findViewById(R.id.iv_copyright_content) == null);
        assertEquals("设置", c.getHeadView().getMidTextView().getText().toString());
    }

    @Test
    public void feedbackIsSentAndEmptyTextRefused() {
        CommonActivity c = settings();
        c.findViewById(R.id.tv_feedback).performClick();
        waitFor(() -> c.findViewById(R.id.et_feedback) != null);
        // The first send goes out with the field empty and is refused.
        tapAndWait(c, R.id.btn_send);
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
        ((EditText) c.findViewById(R.id.et_feedback)).setText("希望增加更多本地新闻");
        tapAndWait(c, R.id.btn_send);
        // Once text is filled in, the send succeeds.
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareResultIsReported() {
        // The share SDK's answer to the article's share (the stand-in never shares, so never answers).
        USnsPostListener l = new USnsPostListener(app, UMServiceFactory.getUMSocialService("com.umeng.share"), "12");
        // onComplete is called directly; status 200 gives the success toast.
        l.onComplete(SHARE_MEDIA.SINA, 200, null);
        assertEquals("分享成功.", ShadowToast.getTextOfLatestToast());
        // Status -101 gives a failure toast that carries the code in brackets and 没有授权.
        l.onComplete(SHARE_MEDIA.QQ, -101, null);
        assertEquals("分享失败[-101] 没有授权", ShadowToast.getTextOfLatestToast());
    }
}
