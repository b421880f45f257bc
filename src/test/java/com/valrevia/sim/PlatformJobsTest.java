/*
 * Runs the account, order and message jobs end to end. Each test fills a screen's fields, clicks,
 * and waits in answered() until the progress dialog is gone, then reads the toast, the next
 * started intent and the saved preferences. StandIns.up() runs before every test, and newPhone()
 * gives each registration a new number, so no test depends on an account made by another. click()
 * drains the intents left by earlier steps first, so a following Ui.nextActivity() shows only what
 * that click started, and null means nothing was started.
 */
package com.valrevia.sim;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.valrevia.sim.activity.ForgetPwdActivity;
import com.valrevia.sim.activity.LocusPassWordActivity;
import com.valrevia.sim.activity.LoginActivity;
import com.valrevia.sim.activity.MainActivity2;
import com.valrevia.sim.activity.MessageActivity;
import com.valrevia.sim.activity.MoreActivity;
import com.valrevia.sim.activity.MyActivity;
import com.valrevia.sim.activity.QueryOrderListActivity;
import com.valrevia.sim.activity.RegisterActivity;
import com.valrevia.sim.activity.UpdatePwdActivity;
import com.valrevia.sim.bean.CityAndCode;
import com.valrevia.sim.util.SPUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.net.InetAddress;
import java.net.InetSocketAddress;

import com.sun.net.httpserver.HttpServer;

import standin.StandIns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The account, order and message jobs, each through its screens against the platform stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PlatformJobsTest {
    /**
     * Preferences of the test application. They are read to check what login and logout store, and
     * written to set phoneNum, accountNum and the gesture flag directly.
     */
    private final SPUtils sp = new SPUtils(RuntimeEnvironment.getApplication());

    @Before
    public void up() throws Exception {
        StandIns.up();
    }

    @Test
    public void register() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The right button of the login title bar starts registration. Its intent is reused below
        // for a second register screen.
        login.findViewById(R.id.common_login_right).performClick();
        Intent toRegister = Ui.nextActivity();
        String phone = newPhone();
        Activity r = Robolectric.buildActivity(RegisterActivity.class, toRegister).setup().get();
        submitRegister(r, phone, "abc123", "abc123");
        assertEquals("注册成功", Ui.toast());
        assertTrue(r.isFinishing());
        // Registering the same number again is refused as already registered, and the screen stays
        // open for the next try.
        r = Robolectric.buildActivity(RegisterActivity.class, toRegister).setup().get();
        submitRegister(r, phone, "other1", "other1");
        assertEquals("该账号已经注册", Ui.toast());
        // Only ten digits, so the phone number check refuses it.
        submitRegister(r, "1381234567", "abc123", "abc123");
        assertEquals("请输入正确的手机号码", Ui.toast());
    }

    @Test
    public void login() {
        String phone = register("abc123");
        // A wrong password shows the server's reason in the toast and starts no screen.
        login(phone, "wrong");
        assertEquals("登录失败,失败原因:用户名或密码错误", Ui.toast());
        assertNull(Ui.nextActivity());
        // A correct login saves phoneNum and a non-empty accountNum. With the gesture still
        // required, it goes to the gesture screen.
        login(phone, "abc123");
        assertEquals(LocusPassWordActivity.class.getName(), Ui.nextActivity().getComponent().getClassName());
        assertEquals(phone, sp.getStrValue("phoneNum", ""));
        assertFalse(sp.getStrValue("accountNum", "").isEmpty());
        // With isNeedLocusPassword false, the same login goes straight to the main screen.
        sp.putBooleanValue("isNeedLocusPassword", false);
        login(phone, "abc123");
        assertEquals(MainActivity2.class.getName(), Ui.nextActivity().getComponent().getClassName());
    }

    @Test
    public void changePassword() {
        String phone = register("abc123");
        login(phone, "abc123");
        Activity my = Robolectric.buildActivity(MyActivity.class).setup().get();
        click(my, R.id.my_fragment_pwd_manager);
        Activity u = Robolectric.buildActivity(UpdatePwdActivity.class, Ui.nextActivity()).setup().get();
        // Only the old password is wrong, so the failure toast carries the reason for that.
        type(u, R.id.et_old_pwd, "wrong");
        type(u, R.id.et_pwd, "new456");
        type(u, R.id.et_verify_pwd, "new456");
        click(u, R.id.btn_reset_pwd);
        assertEquals("修改密码失败,失败原因:原密码错误", Ui.toast());
        type(u, R.id.et_old_pwd, "abc123");
        click(u, R.id.btn_reset_pwd);
        assertEquals("修改密码成功", Ui.toast());
        // After the change, the old password no longer logs in and the new one does.
        login(phone, "abc123");
        assertNull(Ui.nextActivity());
        login(phone, "new456");
        assertEquals(LocusPassWordActivity.class.getName(), Ui.nextActivity().getComponent().getClassName());
    }

    @Test
    public void forgotPassword() {
        String phone = register("abc123");
        Activity f = Robolectric.buildActivity(ForgetPwdActivity.class).setup().get();
        type(f, R.id.et_phone_num, phone);
        click(f, R.id.btn_send_auth_code);
        // 12345 is not the accepted code. The accepted one is read from the system property named
        // sms. followed by the number.
        type(f, R.id.et_auth_code, "12345");
        type(f, R.id.et_pwd, "reset789");
        type(f, R.id.et_verify_pwd, "reset789");
        click(f, R.id.btn_reset_pwd);
        assertEquals("验证码不正确", Ui.toast());
        type(f, R.id.et_auth_code, System.getProperty("sms." + phone));
        click(f, R.id.btn_reset_pwd);
        assertEquals("修改密码成功", Ui.toast());
        login(phone, "reset789");
        assertEquals(LocusPassWordActivity.class.getName(), Ui.nextActivity().getComponent().getClassName());
    }

    /** Each screen closed while its request runs takes the answer without a crash, and the request still counts. */
    @Test
    public void screensClosedBeforeTheAnswer() throws InterruptedException {
        // Each request below depends on an earlier one whose screen was closed first: the login
        // needs the register request to have run, and the final login with new456 needs the change
        // request to have run.
        String phone = newPhone();
        ActivityController<RegisterActivity> r = Robolectric.buildActivity(RegisterActivity.class).setup();
        type(r.get(), R.id.register_activity_cellphone_et, phone);
        type(r.get(), R.id.register_activity_pwd_et, "abc123");
        type(r.get(), R.id.register_activity_cofpwd_et, "abc123");
        closeBeforeAnswer(r, R.id.register_activity_submit);
        ActivityController<LoginActivity> l = Robolectric.buildActivity(LoginActivity.class).setup();
        type(l.get(), R.id.login_activity_account_et, phone);
        type(l.get(), R.id.login_activity_pwd_et, "abc123");
        closeBeforeAnswer(l, R.id.login_activity_login);
        // Login saved the number even though its screen was destroyed before the answer came.
        assertEquals(phone, sp.getStrValue("phoneNum", ""));
        ActivityController<UpdatePwdActivity> u = Robolectric.buildActivity(UpdatePwdActivity.class).setup();
        type(u.get(), R.id.et_old_pwd, "abc123");
        type(u.get(), R.id.et_pwd, "new456");
        type(u.get(), R.id.et_verify_pwd, "new456");
        closeBeforeAnswer(u, R.id.btn_reset_pwd);
        ActivityController<ForgetPwdActivity> f = Robolectric.buildActivity(ForgetPwdActivity.class).setup();
        type(f.get(), R.id.et_phone_num, phone);
        closeBeforeAnswer(f, R.id.btn_send_auth_code);
        closeBeforeAnswer(Robolectric.buildActivity(MyActivity.class).setup(), R.id.btn_logout);
        // The default true shows that logout, closed early, still wrote false.
        assertFalse(sp.getBooleanValue("isLoginAppPlatform", true));
        login(phone, "new456");
        assertEquals(MainActivity2.class.getName(), Ui.nextActivity().getComponent().getClassName());
    }

    @Test
    public void logout() {
        login(register("abc123"), "abc123");
        Activity my = Robolectric.buildActivity(MyActivity.class).setup().get();
        // Logging out starts the login screen and clears isLoginAppPlatform.
        click(my, R.id.btn_logout);
        assertEquals(LoginActivity.class.getName(), Ui.nextActivity().getComponent().getClassName());
        assertFalse(sp.getBooleanValue("isLoginAppPlatform", true));
        // An account unknown to the server makes logout fail with a toast, and no screen is
        // started.
        sp.putStrValue("accountNum", "no-such-account");
        my = Robolectric.buildActivity(MyActivity.class).setup().get();
        click(my, R.id.btn_logout);
        assertEquals("登出失败", Ui.toast());
        assertNull(Ui.nextActivity());
    }

    @Test
    public void orders() {
        // The test expects two orders for this number. Row 1 is checked for its goods name and for
        // an amount shown with two decimals.
        sp.putStrValue("phoneNum", "13800138000");
        Activity my = Robolectric.buildActivity(MyActivity.class).setup().get();
        my.findViewById(R.id.my_fragment_check_order).performClick();
        Intent toOrders = Ui.nextActivity();
        Activity q = Robolectric.buildActivity(QueryOrderListActivity.class, toOrders).setup().get();
        answered();
        ListView lv = q.findViewById(R.id.lv);
        assertEquals(2, lv.getAdapter().getCount());
        View row = lv.getAdapter().getView(1, null, lv);
        assertEquals("京医通预存", ((TextView) row.findViewById(R.id.order_item_goods_name)).getText().toString());
        assertEquals("100.00", ((TextView) row.findViewById(R.id.order_item_amount)).getText().toString());
        // A fresh number has no orders, so the empty hint shows and the list is hidden.
        sp.putStrValue("phoneNum", newPhone());
        q = Robolectric.buildActivity(QueryOrderListActivity.class, toOrders).setup().get();
        answered();
        assertEquals(View.VISIBLE, q.findViewById(R.id.tv_quary_null).getVisibility());
        assertEquals(View.GONE, q.findViewById(R.id.lv).getVisibility());
    }

    @Test
    public void messages() throws Exception {
        // The message results follow MyApplication.cityAndCode, so the city is set before More
        // opens. City 131 gives three messages.
        MyApplication.cityAndCode = new CityAndCode();
        MyApplication.cityAndCode.cityCode = "131";
        Activity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
        more.findViewById(R.id.more_message).performClick();
        Intent toMessages = Ui.nextActivity();
        Activity m = Robolectric.buildActivity(MessageActivity.class, toMessages).setup().get();
        answered();
        ListView lv = m.findViewById(R.id.lv);
        assertEquals(3, lv.getAdapter().getCount());
        assertEquals("京医通上线蓝牙SIM卡", lv.getAdapter().getItem(1));
        // Only the city code changes, to 332, with the same intent, and this gives no messages.
        MyApplication.cityAndCode.cityCode = "332";
        m = Robolectric.buildActivity(MessageActivity.class, toMessages).setup().get();
        answered();
        assertEquals(View.VISIBLE, m.findViewById(R.id.tv_message_null).getVisibility());
        assertEquals(View.GONE, m.findViewById(R.id.lv).getVisibility());
        // a server that answers with an error page: the screen says so and takes its progress dialog away
        HttpServer page = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        page.createContext("/", ex -> {
            byte[] html = "<html>502 Bad Gateway</html>".getBytes();
            ex.sendResponseHeaders(200, html.length);
            ex.getResponseBody().write(html);
            ex.close();
        });
        page.start();
        // Setting http.proxyPort to this server's port sends requests that go through the JVM's
        // configured HTTP proxy to this server.
        System.setProperty("http.proxyPort", String.valueOf(page.getAddress().getPort()));
        try {
            Robolectric.buildActivity(MessageActivity.class, toMessages).setup();
            answered();
            assertEquals("查询失败", Ui.toast());
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        } finally {
            // Runs even when an assertion fails: the server stops at once and StandIns.up() is
            // called again.
            page.stop(0);
            StandIns.up();
        }
    }

    /** Clicks, closes the screen before the answer has come, then waits for the request's thread and takes its answer. */
    private static void closeBeforeAnswer(ActivityController<? extends Activity> c, int button) throws InterruptedException {
        c.get().findViewById(button).performClick();
        // A request thread declared as a nested or anonymous Thread subclass inside the screen has
        // a class name made of the screen's name and a dollar sign. That prefix picks the threads
        // out below.
        String screen = c.get().getClass().getName() + "$";
        // The screen is destroyed before its thread ends, so the answer arrives for a screen that
        // is already gone.
        c.pause().stop().destroy();
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            // Each matching thread gets up to 15 seconds. A thread of another class, or one still
            // running after that time, is not waited for.
            if (t.getClass().getName().startsWith(screen)) t.join(15000);
        }
        // Settling afterwards runs whatever the threads posted to the main looper.
        Ui.settle();
    }

    private static String newPhone() {
        // 139 plus eight digits from the microsecond clock. For nanoTime 123456789012345,
        // 123456789012 mod 100000000 is 56789012, giving 13956789012. %08d keeps leading zeros, so
        // the number has eleven digits.
        return "139" + String.format("%08d", System.nanoTime() / 1000 % 100000000L);
    }

    /** Registers a new number through the register screen; returns the number. */
    private static String register(String pwd) {
        String phone = newPhone();
        submitRegister(Robolectric.buildActivity(RegisterActivity.class).setup().get(), phone, pwd, pwd);
        assertEquals("注册成功", Ui.toast());
        return phone;
    }

    private static void submitRegister(Activity r, String phone, String pwd, String again) {
        type(r, R.id.register_activity_cellphone_et, phone);
        type(r, R.id.register_activity_pwd_et, pwd);
        type(r, R.id.register_activity_cofpwd_et, again);
        click(r, R.id.register_activity_submit);
    }

    private static void login(String phone, String pwd) {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.login_activity_account_et, phone);
        type(login, R.id.login_activity_pwd_et, pwd);
        click(login, R.id.login_activity_login);
    }

    /**
     * setText replaces what an earlier step typed, so a field can be corrected and the form
     * submitted again.
     */
    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Clicks, after dropping the screens that earlier steps started, and waits for the answer. */
    private static void click(Activity a, int id) {
        while (Ui.nextActivity() != null) ;
        // The empty loop above has discarded every queued intent, so any intent found after this
        // click was started by it.
        a.findViewById(id).performClick();
        answered();
    }

    /** Settles until the screen's progress dialog has gone: the server has answered and the screen has shown it. */
    private static void answered() {
        Dialog d;
        // At most ten settle rounds. A null dialog means none was shown at all. If one still shows
        // after ten rounds, the method returns anyway and the assertions that follow report the
        // failure.
        for (int i = 0; i < 10; i++) {
            Ui.settle();
            d = ShadowDialog.getLatestDialog();
            if (d == null || !d.isShowing()) return;
        }
    }
}
