/*
 * Tests the wallet screen of a logged-in member under Robolectric. The test waits for the figures
 * to load, then compares the balance with the server's points for member 1 and checks the shown
 * exchange rate. It then follows the income detail and friend list screens, and ends with a failed
 * pull-down on the friend list. The static text helper is also used by other test classes.
 */
package com.pririren.wzl;

import static com.pririren.wzl.Host.click;
import static com.pririren.wzl.Host.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.pririren.wzl.ui.IntegralActivity;
import com.pririren.wzl.ui.Member.DetailActivity;
import com.pririren.wzl.ui.Member.MyFriendActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The wallet; text() is shared by the invite, settings and web tests. */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {

    @BeforeClass
    public static void api() {
        Host.server();
    }

    @Test
    public void walletShowsPointsIncomeAndFriends() throws Exception {
        Host.loginAs("13800000001");
        IntegralActivity wallet = Robolectric.buildActivity(IntegralActivity.class).setup().get();
        // The figures come from the server, and the box holding them is only shown once they
        // arrive.
        Host.waitUntil("the wallet figures", () -> wallet.findViewById(R.id.box).isShown());
        assertEquals(String.valueOf(Host.server().points(1)), text(wallet, R.id.qb_text_ye));
        assertTrue(shown(wallet).contains("100积分=1元"));

        click(wallet, "收支明细");
        DetailActivity detail = Host.follow(wallet, DetailActivity.class);
        Host.waitUntil("income rows", () -> shown(detail).contains("分享奖励"));
        assertTrue(shown(detail).contains("+2370"));

        click(wallet, "我的好友");
        MyFriendActivity friends = Host.follow(wallet, MyFriendActivity.class);
        Host.waitUntil("friend rows", () -> shown(friends).contains("小红"));
        assertTrue(shown(friends).contains("阿强"));
        assertTrue(shown(friends).contains("邀请奖励待发放"));
        // The given condition is what a failed refresh of the friend list must leave: a dialog
        // with the load-failure text.
        HomeTest.failedPullDownEnds(friends.findViewById(R.id.listview),
                () -> Host.latestDialogTexts().contains("数据加载失败"));
    }

    /**
     * Throws if the id is missing from the activity or names a view that is not a TextView.
     */
    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
