/*
 * Robolectric tests for MyInfoActivity: changing the nickname and password through its bottom
 * sheets, and refusing bad input. sheet() clicks a row and returns the latest dialog, which must
 * be showing, so typing and submitting happen inside that dialog's views. The success test works
 * on a newly registered member, so a changed password does not affect other tests. The refusal
 * test uses the shared member 13800000004 and ends by checking that its password still works.
 * Results are checked in the UI, in the toast, in the locally stored member, and on the server
 * through LoginTest.loginWorks.
 */
package com.pririren.wzl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.pririren.wzl.common.Member;
import com.pririren.wzl.ui.Member.MyInfoActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** My info, nickname and password. */
@RunWith(RobolectricTestRunner.class)
public class MyInfoTest {

    @BeforeClass
    public static void api() {
        Host.server();
    }

    /**
     * Set by openAsNewMember or directly in a test; sheet() and nickname() read it.
     */
    private MyInfoActivity info;

    /** Registers a new member (password 123456) on the server, logs it in and opens My info. */
    private String openAsNewMember() throws Exception {
        String mobile = Host.newMember();
        Host.loginAs(mobile);
        info = Robolectric.buildActivity(MyInfoActivity.class).setup().get();
        return mobile;
    }

    /** Clicks the row and returns the bottom sheet it opened. */
    private Dialog sheet(int row) {
        info.findViewById(row).performClick();
        // The latest dialog is the one the row just opened; if the click opened nothing, an older
        // dismissed dialog would be returned and fail the isShowing check.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    private static void type(Dialog dialog, int id, String text) {
        ((TextView) dialog.findViewById(id)).setText(text);
    }

    private String nickname() {
        return ((TextView) info.findViewById(R.id.nickname)).getText().toString();
    }

    @Test
    public void changesNicknameAndPassword() throws Exception {
        String mobile = openAsNewMember();
        assertEquals("我的资料", ((TextView) info.findViewById(R.id.bar_title)).getText().toString());
        // A new member's nickname is 用户 plus the last four digits of an 11-digit mobile, the same
        // rule LoginTest checks.
        assertEquals("用户" + mobile.substring(7), nickname());

        Dialog name = sheet(R.id.btn_nickname);
        type(name, R.id.nickname, "新名字");
        name.findViewById(R.id.post_btn).performClick();
        Host.waitUntil("the new nickname", () -> nickname().equals("新名字"));
        // The sheet closes only after the change is accepted, so this wait orders the toast and
        // stored-value checks after it.
        Host.waitUntil("the sheet to close", () -> !name.isShowing());
        assertEquals("修改成功", Host.lastToast());
        assertEquals("新名字", Member.getUserInfo(info, "nickname"));
        // After a fresh login the stored nickname must still be the new one, which holds only if
        // the server saved it.
        Host.loginAs(mobile);
        assertEquals("新名字", Member.getUserInfo(info, "nickname"));

        Dialog password = sheet(R.id.btn_password);
        type(password, R.id.oldpassword, "123456");
        type(password, R.id.password, "abc123");
        type(password, R.id.repassword, "abc123");
        password.findViewById(R.id.post_btn).performClick();
        Host.waitUntil("the sheet to close", () -> !password.isShowing());
        assertEquals("密码已修改", Host.lastToast());
        // Both directions are checked: the new password is accepted and the old one refused.
        assertTrue(LoginTest.loginWorks(mobile, "abc123"));
        assertFalse(LoginTest.loginWorks(mobile, "123456"));
    }

    @Test
    public void refusesLongNicknameMismatchAndWrongOldPassword() throws Exception {
        Host.loginAs("13800000004");
        info = Robolectric.buildActivity(MyInfoActivity.class).setup().get();
        Dialog name = sheet(R.id.btn_nickname);
        // An empty input is refused first, then a 13-character name is refused as too long. The
        // sheet stays open and the shown nickname stays 老王.
        name.findViewById(R.id.post_btn).performClick();
        assertEquals("请输入新昵称", Host.lastToast());
        type(name, R.id.nickname, "一二三四五六七八九十一二三");
        name.findViewById(R.id.post_btn).performClick();
        assertEquals("昵称太长", Host.lastToast());
        assertTrue(name.isShowing());
        assertEquals("老王", nickname());
        name.dismiss();

        Dialog password = sheet(R.id.btn_password);
        type(password, R.id.oldpassword, "123456");
        type(password, R.id.password, "abc123");
        type(password, R.id.repassword, "abc124");
        // Mismatched new passwords are refused without a wait. Then the old password is made wrong
        // while the new ones match, so only the server's refusal remains to be triggered.
        password.findViewById(R.id.post_btn).performClick();
        assertEquals("两次密码输入不一致", Host.lastToast());
        type(password, R.id.oldpassword, "000000");
        type(password, R.id.repassword, "abc123");
        password.findViewById(R.id.post_btn).performClick();
        Host.waitUntil("the refusal", () -> "原密码错误".equals(Host.lastToast()));
        assertTrue(password.isShowing());
        assertTrue(LoginTest.loginWorks("13800000004", "123456"));
    }
}
