/*
 * Robolectric tests for the member tab of MainActivity, opened on tab index 4 through
 * RankingTest.mainOnTab and located with RankingTest.fragmentView. open() fills the three fields
 * that text() and click() read, so it must run first in each test. click() reports which activity
 * a view asked to start by taking the next started intent from the shadow activity. When logged
 * out, the tab must show a tip linking to the points rules page and send the member-only entries
 * to LoginActivity. After a login through that screen and a lifecycle round trip, the tab must
 * show the member's nickname and open the member screens.
 */
package com.pririren.wzl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.sdk.android.feedback.impl.FeedbackActivity;
import com.pririren.wzl.ui.IntegralActivity;
import com.pririren.wzl.ui.LoginActivity;
import com.pririren.wzl.ui.Member.MyInfoActivity;
import com.pririren.wzl.ui.Member.ReadLogActivity;
import com.pririren.wzl.ui.WebActivity;
import com.pririren.wzl.ui.fragment.MemberFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The member tab, logged out and logged in. */
@RunWith(RobolectricTestRunner.class)
public class MemberTabTest {

    @BeforeClass
    public static void api() {
        Host.server();
    }

    /**
     * Kept by open() so that the logged-in test can drive the activity through pause, stop and
     * resume.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;
    private View tab;

    private void open() {
        controller = RankingTest.mainOnTab(4);
        main = controller.get();
        tab = RankingTest.fragmentView(main, MemberFragment.class);
    }

    private String text(int id) {
        return ((TextView) tab.findViewById(id)).getText().toString();
    }

    /** Clicks the view and returns the class the app asked to start. */
    private String click(int id) {
        tab.findViewById(id).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        // This is null when the click started nothing. getNextStartedActivity also removes the
        // intent it returns, so each call sees only what the latest click started.
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void loggedOutShowsTipAndSendsMenuToLogin() {
        open();
        assertEquals("未登录", text(R.id.nickname));
        assertTrue(tab.findViewById(R.id.no_login_text).isShown());
        assertEquals(View.GONE, tab.findViewById(R.id.no_read).getVisibility());
        // The tip appears later than the rest of the tab, hence the wait.
        Host.waitUntil("the tip", () -> tab.findViewById(R.id.tip).isShown());
        assertTrue(text(R.id.tip).startsWith("阅读、分享和邀请好友都能获得积分"));
        tab.findViewById(R.id.tip).performClick();
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("积分规则", web.getStringExtra("title"));
        assertTrue(web.getStringExtra("url").endsWith("/notice"));

        // When logged out, each entry that needs a member leads to LoginActivity, while the
        // reading log and feedback open directly.
        for (int id : new int[] {R.id.avatar, R.id.btn_my_info, R.id.btn_integral, R.id.btn_mall, R.id.btn_friends}) {
            assertEquals(LoginActivity.class.getName(), click(id));
        }
        assertEquals(ReadLogActivity.class.getName(), click(R.id.readlog));
        assertEquals(FeedbackActivity.class.getName(), click(R.id.btn_feedback));
    }

    @Test
    public void loggingInFromTheTabShowsTheMember() {
        open();
        tab.findViewById(R.id.avatar).performClick();
        LoginActivity login = Host.follow(main, LoginActivity.class);
        ((TextView) login.findViewById(R.id.username)).setText("13800000003");
        ((TextView) login.findViewById(R.id.password)).setText("123456");
        login.findViewById(R.id.btn_login).performClick();
        Host.waitUntil("login", login::isFinishing);
        // Cycling MainActivity through stop, restart and resume mimics returning from the login
        // screen, and the tab is then expected to show the logged-in member.
        controller.pause().stop().restart().start().resume();
        assertEquals("阿强", text(R.id.nickname));
        assertEquals(View.GONE, tab.findViewById(R.id.no_login_text).getVisibility());
        assertEquals(MyInfoActivity.class.getName(), click(R.id.btn_my_info));
        assertEquals(MyInfoActivity.class.getName(), click(R.id.nickname));
        assertEquals(IntegralActivity.class.getName(), click(R.id.btn_integral));
    }
}
