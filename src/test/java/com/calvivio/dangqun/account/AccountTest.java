/*
 * Exercises the account screens end to end: logging in with and without a remembered password,
 * registering, recovering and changing a password, completing the profile's area, and the personal
 * centre's login and logout rows. Each test fills fields with type, taps a button through
 * tapAndWait and then checks four things: the latest toast, whether the screen finished, the
 * application's login user and its user preferences. login and register open a fresh screen for
 * every call, so no test sees fields left over from an earlier step. Users registered in one step
 * stay on the server, so a later login with them can succeed or be refused.
 */
package com.calvivio.dangqun.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.calvivio.dangqun.R;
import com.calvivio.dangqun.StandInTestBase;
import com.calvivio.dangqun.UIApplication;
import com.calvivio.dangqun.activity.CommonActivity;
import com.calvivio.dangqun.activity.LoginActivity;
import com.calvivio.dangqun.activity.MainActivity;
import com.calvivio.dangqun.http.HttpHelper;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Log in, remember, register, find and change password, complete profile, personal centre. */
public class AccountTest extends StandInTestBase {
    /**
     * The application returned by splashArea; tests read the login user and the user preferences
     * from it, and every intent below is built against it.
     */
    private UIApplication app;

    @Before
    public void start() {
        // Runs before each test, so each test and every helper it calls share this one instance.
        app = splashArea();
    }

    /**
     * Casts to EditText, so the id must name an EditText on the shown layout or the cast throws.
     */
    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Taps the view and waits until the screen closes or a new toast shows. */
    static void tapAndWait(Activity a, int id) {
        // The toast count is read before the click so that only a toast raised by this click ends
        // the wait; an older toast would otherwise satisfy the condition at once.
        int n = ShadowToast.shownToastCount();
        a.findViewById(id).performClick();
        // Either outcome ends the wait: an accepted action finishes the activity, while a refused
        // one shows a toast and leaves the screen open.
        waitFor(() -> a.isFinishing() || ShadowToast.shownToastCount() > n);
    }

    /**
     * Opens a new LoginActivity on every call and returns it, so callers can use isFinishing to
     * tell an accepted login from a refused one.
     */
    LoginActivity login(String name, String pwd, boolean remember) {
        LoginActivity a = open(LoginActivity.class, new Intent(app, LoginActivity.class));
        type(a, R.id.et_username, name);
        type(a, R.id.et_password, pwd);
        ((CheckBox) a.findViewById(R.id.cb_remember_pwd)).setChecked(remember);
        // After this returns, the screen has either finished or shown a toast.
        tapAndWait(a, R.id.btn_login);
        return a;
    }

    /** Registers through the login screen's 注册 button; the new user is logged in. */
    CommonActivity register(String name, String email, String phone) {
        LoginActivity l = open(LoginActivity.class, new Intent(app, LoginActivity.class));
        // The login screen's button starts CommonActivity itself, so the form is set up by the
        // intent the app builds and not by this test.
        l.findViewById(R.id.btn_register).performClick();
        CommonActivity c = open(CommonActivity.class, nextStarted());
        type(c, R.id.et_username, name);
        type(c, R.id.et_email, email);
        type(c, R.id.et_phone, phone);
        // Success finishes the form and logs in the new user; a refusal leaves it open with a
        // toast.
        tapAndWait(c, R.id.btn_register);
        return c;
    }

    MainActivity main() {
        // A new MainActivity each time, so the personal centre reads the current login state
        // instead of a view built before it changed.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void personalCentreLogsInAndOut() {
        MainActivity m = main();
        TextView name = m.findViewById(R.id.tv_personalcenter_username);
        // Logged out, the username row shows the prompt text, and tapping it leads to the login
        // screen.
        assertEquals("点击登录", name.getText().toString());
        name.performClick();
        LoginActivity l = open(LoginActivity.class, nextStarted());
        type(l, R.id.et_username, "13800000000");
        type(l, R.id.et_password, "123456");
        tapAndWait(l, R.id.btn_login);
        // An accepted login finishes the screen and stores the server's user, with its id and
        // area, in the application.
        assertTrue(l.isFinishing());
        assertEquals("1", app.getLoginUser().getUserID());
        assertEquals("4201", app.getLoginUser().getAreaId());

        // Rebuilt so the username row is read again now that a user is logged in.
        m = main();
        assertEquals("13800000000", ((TextView) m.findViewById(R.id.tv_personalcenter_username)).getText().toString());
        m.findViewById(R.id.layout_personalcenter_changepwd).performClick();
        // When logged in, the change-password row opens CommonActivity with the title 修改密码.
        assertEquals("修改密码", nextStarted().getStringExtra("title"));
        // Logging out clears the login user; after that the same row leads to the login screen
        // instead of the form.
        m.findViewById(R.id.layout_personalcenter_loginout).performClick();
        assertNull(app.getLoginUser());
        m.findViewById(R.id.layout_personalcenter_changepwd).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void passwordIsKeptOnlyWhenRemembered() {
        // A remembered login must pre-fill both fields and check the box on the next open of the
        // screen.
        assertTrue(login("13800000000", "123456", true).isFinishing());
        LoginActivity a = open(LoginActivity.class, new Intent(app, LoginActivity.class));
        assertEquals("13800000000", ((EditText) a.findViewById(R.id.et_username)).getText().toString());
        assertEquals("123456", ((EditText) a.findViewById(R.id.et_password)).getText().toString());
        assertTrue(((CheckBox) a.findViewById(R.id.cb_remember_pwd)).isChecked());
        // A later login without remember removes the "pwd" key entirely, not just its value.
        assertTrue(login("13800000000", "123456", false).isFinishing());
        assertFalse(app.getUserSharePreference().contains("pwd"));
    }

    @Test
    public void loginRefusesEmptyFieldsAndWrongPassword() {
        // An empty password is refused with a toast before anything is sent, and the screen stays
        // open.
        LoginActivity a = login("13800000000", "", false);
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        // A wrong password gets its own toast and leaves no login user.
        a = login("13800000000", "bad", false);
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        assertNull(app.getLoginUser());
    }

    @Test
    public void registerLogsInTheNewUser() {
        // Registration finishes the form, shows 注册成功 and logs the new user in.
        CommonActivity c = register("reg_user", "reg@example.com", "13900000001");
        assertTrue(c.isFinishing());
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
        assertEquals("reg_user", app.getLoginUser().getUsername());
        // The server keeps the user; the phone number is the password.
        assertTrue(login("reg_user", "13900000001", false).isFinishing());
    }

    @Test
    public void registerRefusesBadEmailAndPhone() {
        // The malformed email is refused first; the second submit, with a valid email, checks the
        // five-digit phone and is refused too, so the screen never closes.
        CommonActivity c = register("bad_user", "not-an-email", "13900000002");
        assertEquals("邮箱格式不正确", ShadowToast.getTextOfLatestToast());
        type(c, R.id.et_email, "bad@example.com");
        type(c, R.id.et_phone, "12345");
        tapAndWait(c, R.id.btn_register);
        assertEquals("手机号码不合法", ShadowToast.getTextOfLatestToast());
        assertFalse(c.isFinishing());
    }

    @Test
    public void findPasswordAnswersKnownEmailOnly() {
        LoginActivity l = open(LoginActivity.class, new Intent(app, LoginActivity.class));
        // The find-password button opens the same CommonActivity class with an email field and a
        // send button.
        l.findViewById(R.id.btn_find_pwd).performClick();
        CommonActivity c = open(CommonActivity.class, nextStarted());
        type(c, R.id.et_email, "nobody@example.com");
        // An unregistered email is refused and the form stays open; a registered one is accepted
        // and closes it.
        tapAndWait(c, R.id.btn_send);
        assertEquals("该邮箱未注册", ShadowToast.getTextOfLatestToast());
        assertFalse(c.isFinishing());
        type(c, R.id.et_email, "demo@example.com");
        tapAndWait(c, R.id.btn_send);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        assertTrue(c.isFinishing());
    }

    @Test
    public void changePasswordFromPersonalCentre() {
        // Registering logs the user in, so the change-password row opens the form directly; the
        // phone number serves as the password.
        register("pwd_user", "pwd@example.com", "13900000003");
        MainActivity m = main();
        m.findViewById(R.id.layout_personalcenter_changepwd).performClick();
        CommonActivity c = open(CommonActivity.class, nextStarted());
        // A new password equal to the old one is refused with a toast.
        type(c, R.id.et_oldpwd, "13900000003");
        type(c, R.id.et_newpwd, "13900000003");
        tapAndWait(c, R.id.btn_send);
        assertEquals("两次输入密码不能一致", ShadowToast.getTextOfLatestToast());
        type(c, R.id.et_newpwd, "newpass");
        tapAndWait(c, R.id.btn_send);
        // After the change, no remembered password is left, the old password is refused and the
        // new one is accepted.
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
        assertTrue(c.isFinishing());
        assertFalse(app.getUserSharePreference().contains("pwd"));
        assertFalse(login("pwd_user", "13900000003", false).isFinishing());
        assertTrue(login("pwd_user", "newpass", false).isFinishing());
    }

    @Test
    public void completeProfilePromptLeadsToAreaUpdate() {
        // A server user with no area chosen yet ("42"), logged in through the app.
        List<NameValuePair> form = new ArrayList<NameValuePair>();
        // Registered straight through HttpHelper instead of the app's form, so the user can carry
        // the AreaId "42", which the form would not produce.
        form.add(new BasicNameValuePair("Username", "area_user"));
        form.add(new BasicNameValuePair("Password", "secret"));
        form.add(new BasicNameValuePair("AreaId", "42"));
        HttpHelper.getResult("http://service.example:89/Register.aspx", form);
        assertTrue(login("area_user", "secret", false).isFinishing());
        // Building the main screen for this user shows the complete-profile prompt; it is the
        // latest dialog.
        main();
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // A one-element array so the lambda can keep the intent it polled, not only a boolean.
        Intent[] it = new Intent[1];
        waitFor(() -> (it[0] = nextStarted()) != null);
        assertEquals("完善资料", it[0].getStringExtra("title"));
        CommonActivity c = open(CommonActivity.class, it[0]);
        Spinner province = c.findViewById(R.id.spinner_province);
        province.setSelection(1); // 湖北省: its cities and counties load
        // The town spinner fills only after the province's cities and counties load, so the submit
        // waits until it has entries.
        waitFor(() -> ((Spinner) c.findViewById(R.id.spinner_town)).getCount() > 0);
        tapAndWait(c, R.id.btn_register);
        assertEquals("完善个人资料成功！", ShadowToast.getTextOfLatestToast());
        assertTrue(c.isFinishing());
        // The stored area must differ both from the earlier test user's and from the one
        // registered above.
        String areaId = app.getLoginUser().getAreaId();
        assertNotEquals("4201", areaId);
        assertNotEquals("42", areaId);
        // The number of shown dialogs stays the same on a new main screen, so once an area is set
        // the prompt is not shown again.
        int shown = ShadowDialog.getShownDialogs().size();
        main();
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
    }
}
