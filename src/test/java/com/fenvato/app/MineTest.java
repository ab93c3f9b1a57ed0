/*
 * Robolectric tests of MainActivity's Mine tab against an AppServer. mineTab() starts the server
 * and builds MainActivity through an ActivityController kept in fields, so backToMain() can later
 * run the lifecycle that reloads the tab. Every test calls mineTab() first, because the other
 * helpers read main, controller and server. Login goes through the app's own screens: a code is
 * requested, receiveSms() broadcasts an SMS_RECEIVED intent whose PDU carries the server's code,
 * and the login screen's result is handed back to main by hand. installedVersion() changes the
 * package's version code and clears the update checker's static instance before the next
 * mineTab().
 */
package com.fenvato.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;

import com.fenvato.app.activity.CommonH5Activity;
import com.fenvato.app.activity.FloatingLoginActivity;
import com.fenvato.app.activity.LoginActivity;
import com.fenvato.app.activity.MyQuestionActivity;
import com.fenvato.app.activity.PutQuestionsActivity;
import com.fenvato.app.activity.WantBuyActivity;
import com.fenvato.app.util.FenvatoConfig;
import com.fenvato.server.AppServer;
import com.fenvato.utilities.update.CheekAppVersion;
import com.fenvato.utilities.util.StorageUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Mine tab's jobs: login by SMS code, my questions, want-to-buy, group buys, feedback, logout, version check. */
@RunWith(RobolectricTestRunner.class)
public class MineTest {

    /**
     * These three fields are set by mineTab() and are null until it runs.
     */
    AppServer server;
    ActivityController<MainActivity> controller;
    Activity main;

    /** The main screen on its Mine tab. */
    void mineTab() throws Exception {
        // The server starts here rather than in @Before, so each mineTab() call, as in the version
        // test, gets a new server and a new main screen.
        server = AppServer.start();
        // setup() takes the activity through create, start, postCreate, resume and visible. The
        // controller is kept so backToMain can drive the lifecycle later.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        StartApp.settle();
        main.findViewById(R.id.main_tab_mine).performClick();
        StartApp.settle();
    }

    /** The user leaves the main screen and comes back: the Mine tab reloads its red dots and login state. */
    void backToMain() throws Exception {
        // The same order Android uses when the user comes back: restart only follows stop.
        controller.pause().stop().restart().start().resume();
        StartApp.settle();
    }

    String shown(Activity activity) {
        return StartApp.texts(activity.getWindow().getDecorView()).toString();
    }

    /** Delivers the SMS the server sent to the number, as the phone receives it. */
    void receiveSms(String mobile) throws Exception {
        // The SMS carries the code the server holds for this number, so the text the app reads is
        // the code the server will check. It is sent through the application so that any
        // registered receiver gets it.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED")
                .putExtra("pdus", new Object[]{pdu("10690000", "您的验证码是" + server.codeFor(mobile) + "，5分钟内有效")}));
        StartApp.settle();
    }

    /** An SMS-DELIVER PDU in UCS-2 from the sender. */
    static byte[] pdu(String sender, String text) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0); // no service centre
        out.write(0x04); // SMS-DELIVER
        // The sender length is counted in digits, not bytes: 8 for "10690000".
        out.write(sender.length());
        out.write(0x81);
        // An odd digit count is padded with F so the digits fill whole bytes; "1069000" would
        // become "1069000F".
        String digits = sender.length() % 2 == 0 ? sender : sender + "F";
        for (int i = 0; i < digits.length(); i += 2) {
            // Each pair is written with its digits swapped, so "10" becomes 0x01 and "69" becomes
            // 0x96.
            out.write(Integer.parseInt("" + digits.charAt(i + 1) + digits.charAt(i), 16));
        }
        out.write(0); // protocol
        out.write(0x08); // UCS-2
        out.write(new byte[]{0x71, 0x10, 0x10, 0x21, 0x43, 0x65, 0x23}, 0, 7);
        // UTF-16BE gives two bytes per character, matching the UCS-2 scheme marked above, and the
        // length byte that follows counts those bytes.
        byte[] body = text.getBytes(StandardCharsets.UTF_16BE);
        // The length is written as a single byte, so the text must stay under 128 characters (255
        // bytes); the SMS built in receiveSms is far shorter.
        out.write(body.length);
        out.write(body, 0, body.length);
        return out.toByteArray();
    }

    /** Logs in on the LoginActivity the main screen started, as the user does, and hands its result back. */
    Activity logInOn(Intent started, String mobile) throws Exception {
        // Launched from the very intent main started, so it sees main's extras and its result can
        // be matched to main's request.
        Activity login = StartApp.launch(started);
        StartApp.type(login.findViewById(R.id.login_edittext_phone), mobile);
        // Asking for a code before receiveSms makes the server issue one for this number.
        login.findViewById(R.id.login_textview_getcode).performClick();
        StartApp.settle();
        receiveSms(mobile);
        login.findViewById(R.id.login_login).performClick();
        StartApp.settle();
        assertTrue(login.isFinishing());
        // Only the result code is forwarded; the data intent is null.
        shadowOf(main).receiveResult(started, shadowOf(login).getResultCode(), null);
        StartApp.settle();
        return login;
    }

    /** Asks a question about a spec, on the app's ask screen. */
    void ask(String question) throws Exception {
        // Started directly with specId 26001, so a question exists for the red dots to report.
        Activity put = StartApp.launch(new Intent(main, PutQuestionsActivity.class).putExtra("specId", "26001"));
        StartApp.type(put.findViewById(R.id.edContent), question);
        put.findViewById(R.id.tvSubmit).performClick();
        StartApp.settle();
    }

    boolean shownDot(int id) {
        // Only VISIBLE counts as shown; INVISIBLE and GONE both count as hidden.
        return main.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void logsInFromTheMineTabWithTheSmsCode() throws Exception {
        mineTab();
        StartApp.type(main.findViewById(R.id.login_edittext_phone), "13800138000");
        main.findViewById(R.id.login_login).performClick();
        // The tab's login button starts a login activity instead of logging in itself, and its
        // intent is kept for receiveResult.
        Intent started = shadowOf(main).getNextStartedActivity();
        Activity floating = StartApp.launch(started);
        // The panel asks for the code at once; the SMS fills it in.
        shadowOf(floating).setCurrentFocus(floating.findViewById(R.id.login_edittext_phone));
        receiveSms("13800138000");
        // The SMS fills the code field with exactly the server's code.
        assertEquals(server.codeFor("13800138000"), ((TextView) floating.findViewById(R.id.login_edittext_code)).getText().toString());
        floating.findViewById(R.id.login_login).performClick();
        StartApp.settle();
        assertTrue(floating.isFinishing());
        shadowOf(main).receiveResult(started, shadowOf(floating).getResultCode(), null);
        StartApp.settle();
        StartApp.show(main);
        assertTrue(FenvatoConfig.getInstance().getBooleanInfoFromLocal(FenvatoConfig.IS_LOGIN, false));
        assertTrue(shown(main), shown(main).contains("13800138000") && shown(main).contains("退出登录"));
    }

    @Test
    public void wrongNumberOrCodeIsRefused() throws Exception {
        mineTab();
        // A number starting with 2 is refused before any screen starts.
        StartApp.type(main.findViewById(R.id.login_edittext_phone), "23800138000");
        main.findViewById(R.id.login_login).performClick();
        assertNull(shadowOf(main).getNextStartedActivity());
        // The refusal shows in the tab's own text, not as a toast.
        assertTrue(shown(main), shown(main).contains("请输入正确的手机号"));

        // Opened directly with the number and type extras its starters pass, which skips the tab's
        // number check.
        Activity floating = StartApp.launch(new Intent(main, FloatingLoginActivity.class).putExtra("number", "13800138009").putExtra("type", 1));
        String code = server.codeFor("13800138009");
        // A wrong code of the same length: the first digit is dropped and a different one is
        // appended, so 1234 becomes 2342 and 5678 becomes 6781. The appended digit never equals
        // the first, so the result differs from the code even when all its digits are the same.
        StartApp.type(floating.findViewById(R.id.login_edittext_code), code.substring(1) + (code.charAt(0) == '1' ? "2" : "1"));
        floating.findViewById(R.id.login_login).performClick();
        StartApp.settle();
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        // A wrong code keeps the panel open and sets no login flag.
        assertFalse(floating.isFinishing());
        assertFalse(FenvatoConfig.getInstance().getBooleanInfoFromLocal(FenvatoConfig.IS_LOGIN, false));
    }

    @Test
    public void myQuestionsShowWhatThisUserAsked() throws Exception {
        mineTab();
        // Logged out, the row first starts the login screen; after login, main starts the question
        // list.
        StartApp.tap(main, "我的提问");
        logInOn(shadowOf(main).getNextStartedActivity(), "13800138001");
        Intent list = shadowOf(main).getNextStartedActivity();
        assertEquals(MyQuestionActivity.class.getName(), list.getComponent().getClassName());
        // A user who has just logged in has no questions yet.
        assertTrue(shown(StartApp.launch(list)).contains("您还没有提问"));

        ask("A4L北京现在能优惠多少？");
        // The dots are reloaded only when main comes back, so the new question's dots appear after
        // backToMain.
        backToMain();
        assertTrue(shownDot(R.id.red_dot_mine_my_question) && shownDot(R.id.main_mine_red_dot));
        StartApp.tap(main, "我的提问");
        // Tapping the row clears the bottom tab's dot at once, before the list opens.
        assertFalse(shownDot(R.id.main_mine_red_dot));
        Activity questions = StartApp.launch(shadowOf(main).getNextStartedActivity());
        StartApp.show(questions);
        String shown = shown(questions);
        // The number is shown with its middle four digits starred: 13800138001 becomes
        // 138****8001.
        assertTrue(shown, shown.contains("A4L北京现在能优惠多少？") && shown.contains("138****8001")
                && shown.contains("查看 奥迪A4L 2017款 45 TFSI quattro 风尚型"));
        backToMain();
        // Once the list has been viewed, the row's dot is gone on the next reload.
        assertFalse(shownDot(R.id.red_dot_mine_my_question));
    }

    @Test
    public void reloginCodeOpensLoginWhichStartsTheAppAgain() throws Exception {
        mineTab();
        // The app still believes it is logged in; the server has no login for this device.
        FenvatoConfig.getInstance().saveBooleanInfoToLocal(FenvatoConfig.IS_LOGIN, true);
        StartApp.tap(main, "我的提问");
        Activity questions = StartApp.launch(shadowOf(main).getNextStartedActivity());
        // The list screen itself starts LoginActivity with repeat set to true, on the server's
        // answer that this device has no login.
        Intent relogin = shadowOf(questions).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), relogin.getComponent().getClassName());
        assertTrue(relogin.getBooleanExtra("repeat", false));
        Activity login = StartApp.launch(relogin);
        // Opening the login screen with repeat set clears the local flag before anyone logs in.
        assertFalse(FenvatoConfig.getInstance().getBooleanInfoFromLocal(FenvatoConfig.IS_LOGIN, true));
        StartApp.type(login.findViewById(R.id.login_edittext_phone), "13800138002");
        login.findViewById(R.id.login_textview_getcode).performClick();
        StartApp.settle();
        receiveSms("13800138002");
        login.findViewById(R.id.login_login).performClick();
        StartApp.settle();
        assertTrue(login.isFinishing());
        assertTrue(FenvatoConfig.getInstance().getBooleanInfoFromLocal(FenvatoConfig.IS_LOGIN, false));
    }

    @Test
    public void rowsOpenTheirPages() throws Exception {
        mineTab();
        main.findViewById(R.id.login_protocol_text).performClick();
        StartApp.settle();
        // The full url, with the server's host, is compared, so the page opens from this server.
        assertEquals("http://" + server.host() + "/help/agreement", shadowOf(main).getNextStartedActivity().getStringExtra("url"));
        StartApp.tap(main, "关于秒车");
        assertTrue(shown(StartApp.launch(shadowOf(main).getNextStartedActivity())).contains("V 1.0.0"));

        StartApp.tap(main, "我想买");
        // The want-to-buy row needs a login first, like the questions row.
        logInOn(shadowOf(main).getNextStartedActivity(), "13800138003");
        Intent want = shadowOf(main).getNextStartedActivity();
        assertEquals(WantBuyActivity.class.getName(), want.getComponent().getClassName());
        StartApp.show(StartApp.launch(want));

        StartApp.tap(main, "我的团购");
        Intent tuan = shadowOf(main).getNextStartedActivity();
        assertEquals(CommonH5Activity.class.getName(), tuan.getComponent().getClassName());
        assertEquals("http://" + server.host() + "/h5/mine/tuan", tuan.getStringExtra("url"));
        StartApp.tap(main, "意见反馈");
        assertEquals("http://" + server.host() + "/h5/feedback", shadowOf(main).getNextStartedActivity().getStringExtra("url"));
    }

    @Test
    public void logoutClearsTheLoginFlagAndTheRedDots() throws Exception {
        mineTab();
        StartApp.login("13800138004");
        // The question makes the dots appear, so the logout's effect on them can be seen.
        ask("宝马3系什么时候有团购？");
        backToMain();
        assertTrue(shownDot(R.id.red_dot_mine_my_question) && shownDot(R.id.main_mine_red_dot));
        StartApp.tap(main, "退出登录");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("你确定需要退出吗?", shadowOf(dialog).getMessage().toString());
        // The positive button confirms the logout.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        StartApp.settle();
        assertFalse(FenvatoConfig.getInstance().getBooleanInfoFromLocal(FenvatoConfig.IS_LOGIN, true));
        // The tab returns to its logged-out text.
        assertTrue(shown(main), shown(main).contains("免注册登录") && !shown(main).contains("退出登录"));
        backToMain();
        // After logout and a reload, neither dot shows.
        assertFalse(shownDot(R.id.red_dot_mine_my_question) || shownDot(R.id.main_mine_red_dot));
    }

    /** The app installed at this version code and started in a new process (the update check keeps its request for the process's life). */
    static void installedVersion(int code) throws Exception {
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        // Changes the version code the package manager reports for this app, which the update
        // check reads.
        shadowOf(pm).getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).setLongVersionCode(code);
        // The checker keeps its instance in a static field; clearing it makes the next check send
        // a new request.
        Field check = CheekAppVersion.class.getDeclaredField("cheekAppVersion");
        check.setAccessible(true);
        check.set(null, null);
    }

    @Test
    public void versionCheckAnswersNoneOptionalOrForced() throws Exception {
        // The same tap gives three answers by installed code: 3 is up to date, 2 gets an optional
        // update and 1 a forced one, both offering 1.2.0.
        installedVersion(3);
        mineTab();
        StartApp.tap(main, "当前版本");
        assertEquals("已是最新版本", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        installedVersion(2);
        mineTab();
        StartApp.tap(main, "当前版本");
        AlertDialog optional = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(optional).getMessage().toString().startsWith("新版本1.2.0"));
        // Declining the optional update closes the dialog and leaves main running.
        optional.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        StartApp.settle();
        assertFalse(optional.isShowing() || main.isFinishing());

        installedVersion(1);
        mineTab();
        StartApp.tap(main, "当前版本");
        AlertDialog forced = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(forced).getMessage().toString().startsWith("新版本1.2.0"));
        // A forced update hides the decline button.
        assertFalse(forced.getButton(AlertDialog.BUTTON_NEGATIVE).isShown());
        forced.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        StartApp.settle();
        // The installer intent is started from the application context, so it is read from the
        // application's shadow, not main's.
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = new File(StorageUtil.getFileCachePath(), "fenvato.apk");
        // The cached fenvato.apk holds the server's reply for the download path, which shows the
        // download was saved where the install intent points.
        assertEquals("apk /apk/fenvato-1.2.0.apk", new String(Files.readAllBytes(apk.toPath()), StandardCharsets.UTF_8));
    }
}
