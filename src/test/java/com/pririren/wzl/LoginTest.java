/*
 * Robolectric tests for login, registration with an SMS code and password reset, driven through
 * the real activities against Host's test server. sendCode clicks the send button and waits for
 * three things in order: a new code stored on the server for that mobile, the sent notice, and the
 * countdown label. Callers can then type the exact code the server expects. loginWorks posts
 * straight to the login API, and MyInfoTest reuses it to check which password the server accepts.
 * The tests check that validation messages appear and that refused submissions leave the server's
 * password unchanged.
 */
package com.pririren.wzl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.pririren.wzl.common.Member;
import com.pririren.wzl.config.AppApi;
import com.pririren.wzl.ui.LoginActivity;
import com.pririren.wzl.ui.Member.MemberFrogetActivity;
import com.pririren.wzl.ui.RegistActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Login, register with an SMS code, forgotten password. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @BeforeClass
    public static void api() {
        Host.server();
    }

    static boolean loginWorks(String mobile, String password) throws Exception {
        // This bypasses the UI. A response whose "code" field is 1 counts as success, and a
        // missing field reads as 0 through optInt, so any other response counts as failure.
        return Host.post(AppApi.Login, "username", mobile, "password", password).optInt("code") == 1;
    }

    private static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    /** Clicks the send-code button and returns the code the server then keeps for the mobile. */
    private static String sendCode(Activity screen, String mobile) {
        // The previous code is kept so that the wait below accepts only a value different from it,
        // not one left by an earlier send for the same mobile.
        String before = Host.server().lastSmsCode(mobile);
        screen.findViewById(R.id.btn_send).performClick();
        Host.waitUntil("the SMS code", () -> Host.server().lastSmsCode(mobile) != null
                && Host.server().lastSmsCode(mobile) != before);
        Host.waitUntil("the notice", () -> Host.latestDialogTexts().contains("验证码已发送"));
        Host.waitUntil("the countdown", () -> ((TextView) screen.findViewById(R.id.btn_send)).getText().toString().endsWith("秒后重发"));
        // The button must be disabled while the countdown runs.
        assertFalse(screen.findViewById(R.id.btn_send).isEnabled());
        return Host.server().lastSmsCode(mobile);
    }

    private static String wrong(String code) {
        // Any code other than 000000 maps to 000000, and 000000 maps to 111111, so the result
        // never equals the input.
        return code.equals("000000") ? "111111" : "000000";
    }

    @Test
    public void registerResetPasswordAndLogIn() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("用户登录", ((TextView) login.findViewById(R.id.bar_title)).getText().toString());
        String mobile = Host.freshMobile();

        login.findViewById(R.id.register).performClick();
        RegistActivity regist = Host.follow(login, RegistActivity.class);
        type(regist, R.id.username, mobile);
        String code = sendCode(regist, mobile);
        type(regist, R.id.sms_vf, code);
        type(regist, R.id.password, "123456");
        type(regist, R.id.repassword, "123456");
        regist.findViewById(R.id.btn_next).performClick();
        // Success finishes the screen, so waiting for isFinishing ensures the success toast has
        // been shown before it is read.
        Host.waitUntil("registration", regist::isFinishing);
        assertEquals("注册成功", Host.lastToast());
        assertTrue(loginWorks(mobile, "123456"));

        login.findViewById(R.id.forget).performClick();
        MemberFrogetActivity forget = Host.follow(login, MemberFrogetActivity.class);
        type(forget, R.id.username, mobile);
        type(forget, R.id.sms_vf, sendCode(forget, mobile));
        type(forget, R.id.password, "abc123");
        type(forget, R.id.repassword, "abc123");
        forget.findViewById(R.id.btn_next).performClick();
        Host.waitUntil("the new password", forget::isFinishing);
        // The old password must stop working once the reset screen has finished, which shows the
        // reset reached the server.
        assertFalse(loginWorks(mobile, "123456"));

        type(login, R.id.username, mobile);
        type(login, R.id.password, "abc123");
        login.findViewById(R.id.btn_login).performClick();
        Host.waitUntil("login", login::isFinishing);
        assertTrue(Member.IsLogin(login));
        // The default nickname is 用户 followed by the last four digits of an 11-digit mobile:
        // 13812345678 gives 用户5678.
        assertEquals("用户" + mobile.substring(7), Member.getUserInfo(login, "nickname"));
    }

    @Test
    public void loginRefusesEmptyFieldsAndWrongPassword() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Empty fields are reported one at a time, mobile first and then password, each with its
        // own dialog.
        login.findViewById(R.id.btn_login).performClick();
        assertTrue(Host.latestDialogTexts().contains("请输入手机号码"));
        type(login, R.id.username, "13800000004");
        login.findViewById(R.id.btn_login).performClick();
        assertTrue(Host.latestDialogTexts().contains("请输入密码"));
        type(login, R.id.password, "654321");
        ((TextView) login.findViewById(R.id.password)).onEditorAction(EditorInfo.IME_ACTION_DONE);
        Host.waitUntil("the refusal", () -> Host.latestDialogTexts().contains("账号或密码错误"));
        assertFalse(login.isFinishing());
        assertFalse(Member.IsLogin(login));
    }

    @Test
    public void wrongSmsCodeChangesNothing() throws Exception {
        RegistActivity regist = Robolectric.buildActivity(RegistActivity.class).setup().get();
        String mobile = Host.freshMobile();
        type(regist, R.id.username, mobile);
        String code = sendCode(regist, mobile);
        type(regist, R.id.sms_vf, code);
        type(regist, R.id.password, "123456");
        type(regist, R.id.repassword, "123457");
        // The mismatch is reported first. Then the repeat is fixed and only the SMS code is made
        // wrong, so the refusal below can only come from the code.
        regist.findViewById(R.id.btn_next).performClick();
        assertTrue(Host.latestDialogTexts().contains("两次密码输入不一致"));
        type(regist, R.id.repassword, "123456");
        type(regist, R.id.sms_vf, wrong(code));
        regist.findViewById(R.id.btn_next).performClick();
        Host.waitUntil("the refusal", () -> Host.latestDialogTexts().contains("短信验证码错误"));
        assertFalse(regist.isFinishing());
        assertFalse(loginWorks(mobile, "123456"));

        // Resetting the password of the existing member 13800000004 with a wrong code must leave
        // its password 123456 valid.
        MemberFrogetActivity forget = Robolectric.buildActivity(MemberFrogetActivity.class).setup().get();
        type(forget, R.id.username, "13800000004");
        type(forget, R.id.sms_vf, wrong(sendCode(forget, "13800000004")));
        type(forget, R.id.password, "abc123");
        type(forget, R.id.repassword, "abc123");
        forget.findViewById(R.id.btn_next).performClick();
        Host.waitUntil("the refusal", () -> Host.latestDialogTexts().contains("短信验证码错误"));
        assertFalse(forget.isFinishing());
        assertTrue(loginWorks("13800000004", "123456"));
    }
}
