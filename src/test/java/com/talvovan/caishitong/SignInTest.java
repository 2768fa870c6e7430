/*
 * Checks the launch and account screens: splash routing on first and later launches, login
 * validation and failure, the remember-password and auto-login boxes, registration, password reset
 * and the expert guide link. The remember and auto-login steps rely on state that one
 * LoginActivity leaves through SPUtil and that the next freshly built LoginActivity reads at
 * setup, so those steps must stay in their order. Each check follows a screen's toast, the
 * activity it starts and whether it finishes.
 */
package com.talvovan.caishitong;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;

import com.talvovan.caishitong.activity.ExpertGuideActivity;
import com.talvovan.caishitong.activity.LoginActivity;
import com.talvovan.caishitong.activity.NewMainActivity;
import com.talvovan.caishitong.activity.RegisterActivity;
import com.talvovan.caishitong.activity.WelcomeActivity;
import com.talvovan.caishitong.util.SPUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 启动（非首次）、登录、记住密码、自动登录、注册、忘记密码、专家指南 */
public class SignInTest extends JobTest {

    /**
     * The first launch reaches WelcomeActivity within 2 seconds. A later launch has started
     * nothing after 1 second and opens LoginActivity only after the second, so its splash delay
     * lies between 1 and 2 seconds.
     */
    @Test
    public void laterRunOpensLoginAfterSplashDelay() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity first = open(launch);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        follow(first, WelcomeActivity.class);

        // This second launch runs after the first one has already reached WelcomeActivity.
        Activity later = open(launch);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertNull(shadowOf(later).getNextStartedActivity());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        follow(later, LoginActivity.class);
        // The splash screen closes itself once it hands over to login.
        assertTrue(later.isFinishing());
    }

    @Test
    public void loginRefusesEmptyFieldsAndWrongPassword() throws Exception {
        // The fields are checked before anything is sent: an empty account is refused first, then
        // an empty password.
        logIn("", "123456");
        waitForToast("请填写帐号");
        logIn("grower", "");
        waitForToast("请填写密码");
        // No dialog at all shows that neither refused attempt got as far as the loading step.
        assertNull("nothing sent, no loading shown", ShadowDialog.getLatestDialog());
        LoginActivity login = logIn("grower", "654321");
        waitForToast("帐号或密码错误");
        assertNull(shadowOf(login).getNextStartedActivity());
        // An empty answer body is reported as 请求失败, and the screen stays where it is.
        answering("", () -> {
            LoginActivity failed = logIn("grower", "123456");
            waitForToast("请求失败");
            assertNull(shadowOf(failed).getNextStartedActivity());
        });
    }

    @Test
    public void loginOpensHomeRemembersPasswordAndLogsInAutomatically() {
        LoginActivity login = logIn("grower", "123456");
        assertEquals(NewMainActivity.class.getName(), waitForNext(login).getComponent().getClassName());
        assertTrue(login.isFinishing());
        // Without the remember box ticked, the stored password is the empty string.
        assertEquals("password not kept unless remembered", "", SPUtil.getSharedStringData(login, LoginActivity.PASSWORD));

        // A new LoginActivity prefills the account from the last login but leaves the password
        // empty.
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("grower", text(login, R.id.et_account));
        assertEquals("", text(login, R.id.et_password));
        // Ticking remember before logging in keeps the password for the next login screen.
        click(login, R.id.cb_remember_password);
        type(login, R.id.et_password, "123456");
        click(login, R.id.btn_login);
        waitForNext(login);

        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("123456", text(login, R.id.et_password));
        assertTrue(((CheckBox) login.findViewById(R.id.cb_remember_password)).isChecked());
        // With auto-login ticked, the next LoginActivity goes straight to home during its setup.
        click(login, R.id.cb_auto_login);

        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        follow(login, NewMainActivity.class);
    }

    @Test
    public void registerRefusesEmptyAndTakenThenNewAccountLogsIn() {
        RegisterActivity register = openFromLogin(R.id.btn_register);
        assertEquals("注册", text(register, R.id.tv_title));
        int[] fields = {R.id.et_account, R.id.et_password, R.id.et_name, R.id.et_mobile};
        String[] values = {"grower", "123456", "新用户", "13900000001"};
        String[] refusals = {"请填写帐号", "请填写密码", "请填写姓名", "请填写手机号"};
        // Submit is tapped once per field. With fields 0 to i-1 filled, the toast names field i,
        // and then field i is filled. For example, when i=2 the account and password are set and
        // 请填写姓名 shows.
        for (int i = 0; i < fields.length; i++) {
            click(register, R.id.btn_submit);
            waitForToast(refusals[i]);
            type(register, fields[i], values[i]);
        }
        // All four refusals happened before anything was sent.
        assertNull("nothing sent, no loading shown", ShadowDialog.getLatestDialog());
        click(register, R.id.btn_submit);
        // The account grower already exists, so the fully filled form is still refused.
        waitForToast("该帐号已被注册");

        // register returns a new account created with this mobile, and that account then logs in
        // with 123456.
        String account = register("13900000001");
        follow(logIn(account, "123456"), NewMainActivity.class);
    }

    @Test
    public void forgottenPasswordIsResetAndOnlyTheNewOneLogsIn() {
        String account = register("13900000002");
        waitForNext(logIn(account, "123456"));
        // The reset screen is RegisterActivity reused: titled 忘记密码, with the account prefilled
        // from the last login and the name row hidden.
        RegisterActivity reset = openFromLogin(R.id.tv_forget_password);
        assertEquals("忘记密码", text(reset, R.id.tv_title));
        assertEquals(account, text(reset, R.id.et_account));
        assertEquals(View.GONE, reset.findViewById(R.id.ll_name).getVisibility());
        type(reset, R.id.et_password, "654321");
        click(reset, R.id.btn_submit);
        waitForToast("请填写手机号");
        type(reset, R.id.et_mobile, "13000000000");
        click(reset, R.id.btn_submit);
        // A mobile that does not match the account is refused. Only the mobile that account
        // registered with resets the password.
        waitForToast("手机号与帐号不符");
        type(reset, R.id.et_mobile, "13900000002");
        click(reset, R.id.btn_submit);
        waitForToast("密码已重置，请重新登录");
        assertTrue(reset.isFinishing());

        // After the reset the old password fails and the new one opens home.
        logIn(account, "123456");
        waitForToast("帐号或密码错误");
        follow(logIn(account, "654321"), NewMainActivity.class);
    }

    @Test
    public void completeInfoOpensPortalLoginInBrowser() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.btn_complete_info);
        ExpertGuideActivity guide = follow(login, ExpertGuideActivity.class);
        assertEquals("专家指南", text(guide, R.id.tv_title));
        clickText(guide, "去完善资料");
        Intent browser = waitForNext(guide);
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // The portal URL is built from the caishitong.server system property plus the login page
        // path.
        assertEquals(System.getProperty("caishitong.server") + "/cst_pt/appJsp/login.jsp", browser.getDataString());
    }
}
