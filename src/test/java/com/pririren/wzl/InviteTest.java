/*
 * Robolectric tests for the invite screen YaoqingActivity, run against the test server reached
 * through Host. open() builds the activity and waits until text_1 has text, so each test starts
 * only after the screen's texts have loaded. clipboard() reads back the first clipboard item. One
 * test checks the rule text, the member id and that the copy button puts the id on the clipboard
 * with a success HUD. The other checks that a member's own code is refused without changing
 * points, and that code 1 adds 100 points to both sides, after which a reopened screen locks the
 * input.
 */
package com.pririren.wzl;

import static com.pririren.wzl.Host.click;
import static com.pririren.wzl.Host.shown;
import static com.pririren.wzl.WalletTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.widget.TextView;

import com.pririren.wzl.common.Member;
import com.pririren.wzl.ui.YaoqingActivity;

import java.util.HashSet;
import java.util.Set;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The invite screen (code, copy id) and the invite-code rules. */
@RunWith(RobolectricTestRunner.class)
public class InviteTest {

    @BeforeClass
    public static void api() {
        Host.server();
    }

    private static YaoqingActivity open() {
        YaoqingActivity screen = Robolectric.buildActivity(YaoqingActivity.class).setup().get();
        // The texts arrive after setup returns, so asserting at once could see empty views; the
        // wait on text_1 orders the tests' checks after the load.
        Host.waitUntil("the invite texts", () -> text(screen, R.id.text_1).length() > 0);
        return screen;
    }

    private static String clipboard() {
        ClipboardManager clip = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        // getPrimaryClip is null when nothing was copied, so this is called only after the copy
        // click.
        return clip.getPrimaryClip().getItemAt(0).getText().toString();
    }

    @Test
    public void inviteScreenShowsCodeAndCopiesId() throws Exception {
        Host.loginAs("13800000002");
        YaoqingActivity screen = open();
        assertTrue(shown(screen).contains("每邀请一位好友，双方各得100积分"));
        assertEquals("2", text(screen, R.id.member_id));

        // Live threads are recorded before the click; the set difference afterwards is the threads
        // the copy action started, which the test then waits on so none outlives the test.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        click(screen, "复制");
        Set<Thread> started = new HashSet<>(Thread.getAllStackTraces().keySet());
        started.removeAll(before);
        assertEquals("2", clipboard());
        assertTrue(Host.latestDialogTexts().contains("复制成功"));
        // The HUD's timer thread ends once it has hidden the HUD.
        Host.waitUntil("the HUD's timer thread to end", () -> started.stream().noneMatch(Thread::isAlive));
    }

    @Test
    public void ownCodeIsRefusedAndACodeCountsOnce() throws Exception {
        Host.loginAs(Host.newMember());
        YaoqingActivity screen = open();
        String me = Member.getUserInfo(screen, "member_id");
        // The points are read before any submit, so each later assertion compares against this
        // baseline: a baseline of 0 must become 100 after the accepted code.
        int mine = Host.server().points(Integer.parseInt(me));
        TextView input = screen.findViewById(R.id.invite_input);

        input.setText(me);
        click(screen, "提交");
        assertTrue(Host.latestDialogTexts().contains("邀请码有误"));
        assertEquals(mine, Host.server().points(Integer.parseInt(me)));

        // Member 1 is the inviter behind code "1", and its balance is the second baseline; one
        // accepted code must raise both totals by 100.
        int host = Host.server().points(1);
        input.setText("1");
        click(screen, "提交");
        Host.waitUntil("the code accepted", () -> Host.latestDialogTexts().contains("邀请码填写成功，奖励已发放"));
        assertEquals(mine + 100, Host.server().points(Integer.parseInt(me)));
        assertEquals(host + 100, Host.server().points(1));

        // A fresh screen shows the stored state: after one accepted code the button is hidden and
        // the input disabled, so a code counts only once.
        YaoqingActivity again = open();
        assertFalse(again.findViewById(R.id.invite_btn).isShown());
        assertFalse(again.findViewById(R.id.invite_input).isEnabled());
        assertEquals("邀请码已填写，奖励已发放", ((TextView) again.findViewById(R.id.invite_input)).getHint().toString());
    }
}
