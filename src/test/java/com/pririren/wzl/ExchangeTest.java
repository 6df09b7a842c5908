/*
 * Checks exchanging points through the Alipay and WeChat sheets of ExchangeActivity, the log those
 * requests leave, the refusal of an amount beyond the balance, and binding both accounts from
 * IntegralActivity for a newly registered member. Each flow opens a sheet dialog, fills a field
 * and taps through Host.clickInDialog. It then waits for a toast or for the sheet to close, and
 * compares the server's points and exchange log size before and after.
 */
package com.pririren.wzl;

import static com.pririren.wzl.Host.click;
import static com.pririren.wzl.Host.clickInDialog;
import static com.pririren.wzl.Host.dialogRoot;
import static com.pririren.wzl.Host.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.pririren.wzl.ui.IntegralActivity;
import com.pririren.wzl.ui.Member.ExchangeActivity;
import com.pririren.wzl.ui.Member.ExchangeLogActivity;

import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Exchange through the Alipay and WeChat sheets, the exchange log, binding accounts. */
@RunWith(RobolectricTestRunner.class)
public class ExchangeTest {

    @BeforeClass
    public static void api() {
        // Starts the server before any activity reads AppApi.
        Host.server();
    }

    /**
     * Returns only once btn_alipay is shown, so the clicks that follow find the exchange choices.
     */
    private static ExchangeActivity openExchange() {
        ExchangeActivity screen = Robolectric.buildActivity(ExchangeActivity.class).setup().get();
        Host.waitUntil("the exchange choices", () -> screen.findViewById(R.id.btn_alipay).isShown());
        return screen;
    }

    /** Types the amount into the sheet's field and submits; returns the sheet. */
    private static Dialog submit(int field, String amount) {
        // The sheet is taken before submitting, so the caller can check afterwards whether it
        // closed or stayed open.
        Dialog sheet = ShadowDialog.getLatestDialog();
        ((TextView) sheet.findViewById(field)).setText(amount);
        clickInDialog("提交");
        return sheet;
    }

    @Test
    public void exchangeToAlipayAndWechatIsLogged() throws Exception {
        Host.loginAs("13800000001");
        // Amounts are in yuan at 100 points each: 1 yuan then 2 yuan leave the balance at before -
        // 100, then before - 300.
        int before = Host.server().points(1);
        ExchangeActivity screen = openExchange();

        click(screen, "提现到支付宝");
        // The Alipay sheet shows the account bound to this member.
        assertTrue(shown(dialogRoot()).contains("支付宝账号：xiaoming@example.com"));
        Dialog alipay = submit(R.id.ali_money, "1");
        Host.waitUntil("the Alipay request", () -> "兑换申请已提交，等待审核".equals(Host.lastToast()));
        assertFalse(alipay.isShowing());
        assertEquals(before - 100, Host.server().points(1));

        click(screen, "提现到微信");
        assertTrue(shown(dialogRoot()).contains("openID：o-xiaoming"));
        Dialog wxpay = submit(R.id.wx_money, "2");
        // For WeChat the test waits for the sheet to close instead of for a toast.
        Host.waitUntil("the WeChat request", () -> !wxpay.isShowing());
        assertEquals(before - 300, Host.server().points(1));

        // A newly built log screen must list the requests with amount, kind and pending state,
        // once its reply shows 微信兑换.
        ExchangeLogActivity log = Robolectric.buildActivity(ExchangeLogActivity.class).setup().get();
        Host.waitUntil("the exchange log", () -> shown(log).contains("微信兑换"));
        List<String> rows = shown(log);
        // Passing rows.toString() as the message prints every listed text if the assertion fails.
        assertTrue(rows.toString(), rows.contains("2元") && rows.contains("支付宝兑换") && rows.contains("审核中"));
    }

    @Test
    public void exchangeBeyondThePointsIsRefused() throws Exception {
        Host.loginAs("13800000001");
        int before = Host.server().points(1);
        int logs = Host.server().exchangeLogSize();
        ExchangeActivity screen = openExchange();
        click(screen, "提现到支付宝");
        // Asks for one yuan more than the balance covers: with 250 points, 250 / 100 + 1 = 3 yuan,
        // or 300 points.
        Dialog sheet = submit(R.id.ali_money, String.valueOf(before / 100 + 1));
        Host.waitUntil("the refusal", () -> "积分不足".equals(Host.lastToast()));
        // A refused request leaves the sheet open and changes neither the points nor the exchange
        // log.
        assertTrue(sheet.isShowing());
        assertEquals(before, Host.server().points(1));
        assertEquals(logs, Host.server().exchangeLogSize());
    }

    @Test
    public void boundAccountsOfferBothExchanges() throws Exception {
        // Logs in a member registered just now, so the binds below act on that new account.
        Host.loginAs(Host.newMember());
        IntegralActivity wallet = Robolectric.buildActivity(IntegralActivity.class).setup().get();
        Host.waitUntil("the wallet", () -> wallet.findViewById(R.id.box).isShown());

        click(wallet, "绑定支付宝");
        Dialog alipay = ShadowDialog.getLatestDialog();
        // The form's text comes in after the dialog opens, so the test waits for it before filling
        // the fields.
        Host.waitUntil("the binding form", () -> shown(alipay.getWindow().getDecorView()).contains("绑定的账号用于积分兑换"));
        ((TextView) alipay.findViewById(R.id.ali_name)).setText("new@example.com");
        ((TextView) alipay.findViewById(R.id.ali_nick)).setText("新用户");
        clickInDialog("绑定");
        Host.waitUntil("the Alipay binding", () -> !alipay.isShowing());
        assertEquals("绑定成功", Host.lastToast());

        click(wallet, "绑定微信");
        Dialog wechat = ShadowDialog.getLatestDialog();
        // The WeChat sheet shows 链接获取中。。。 until its link request returns; the openid is entered
        // only after that.
        Host.waitUntil("the WeChat link", () -> !shown(wechat.getWindow().getDecorView()).contains("链接获取中。。。"));
        ((TextView) wechat.findViewById(R.id.openid)).setText("o-new");
        clickInDialog("绑定");
        Host.waitUntil("the WeChat binding", () -> !wechat.isShowing());

        // After both binds, the exchange screen shows the WeChat choice and the Alipay sheet shows
        // the newly bound account.
        ExchangeActivity screen = openExchange();
        assertTrue(screen.findViewById(R.id.btn_wxpay).isShown());
        click(screen, "提现到支付宝");
        assertTrue(shown(dialogRoot()).contains("支付宝账号：new@example.com"));
    }
}
