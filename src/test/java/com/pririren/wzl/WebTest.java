package com.pririren.wzl;

import static com.pririren.wzl.Host.click;
import static com.pririren.wzl.WalletTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.webkit.WebView;

import cn.trinea.android.common.util.PreferencesUtils;

import com.pririren.wzl.ui.CreditActivity;
import com.pririren.wzl.ui.WebActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 16: the member tab's notice opens WebActivity, its mall button CreditActivity on the server's URL. */
@RunWith(RobolectricTestRunner.class)
public class WebTest {

    @BeforeClass
    public static void api() {
        Host.server();
    }

    private static String loaded(android.app.Activity screen) {
        return shadowOf((WebView) screen.findViewById(R.id.webview)).getLastLoadedUrl();
    }

    @Test
    public void noticeOpensWebPageAndMallOpensCreditPage() throws Exception {
        Host.loginAs("13800000003");
        Intent start = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("aid", "0");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, start).setup().get();
        click(main, "我的");
        // the home tab has its own R.id.tip: take the member tab's, beside its mall button
        View tip = ((View) main.findViewById(R.id.btn_mall).getParent()).findViewById(R.id.tip);
        Host.waitUntil("the member notice", tip::isShown);
        tip.performClick();
        WebActivity web = Host.follow(main, WebActivity.class);
        assertEquals("积分规则", text(web, R.id.bar_title));
        assertEquals(Host.server().base() + "/notice", loaded(web));

        click(main, "积分商城");
        Host.waitUntil("the credit mall", () -> shadowOf(main).peekNextStartedActivity() != null);
        CreditActivity mall = Host.follow(main, CreditActivity.class);
        assertEquals("积分商城", text(mall, R.id.bar_title));
        assertEquals(0xffd34c4a, ((ColorDrawable) mall.findViewById(R.id.bar).getBackground()).getColor());
        String authcode = PreferencesUtils.getString(mall, "authcode");
        assertEquals(Host.server().base() + "/duiba/mall?authcode=" + authcode, loaded(mall));
    }
}
