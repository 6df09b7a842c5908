/*
 * Logs a member in, opens MainActivity, switches to the member tab and taps the points mall entry.
 * It then follows the CreditActivity that starts and checks the URL its web view loaded. The
 * expected URL is built from the server's base address and the authcode stored in preferences, so
 * neither value is fixed in the test.
 */
package com.pririren.wzl;

import static com.pririren.wzl.Host.click;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import cn.trinea.android.common.util.PreferencesUtils;

import com.pririren.wzl.ui.CreditActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The member tab's mall button opens CreditActivity, a WebActivity, on the server's URL. */
@RunWith(RobolectricTestRunner.class)
public class WebTest {

    @BeforeClass
    public static void api() {
        Host.server();
    }

    /**
     * Uses Robolectric's record of the last URL passed to the web view; no page is actually
     * rendered.
     */
    private static String loaded(android.app.Activity screen) {
        return shadowOf((WebView) screen.findViewById(R.id.webview)).getLastLoadedUrl();
    }

    @Test
    public void mallOpensCreditPageOnTheServersUrl() throws Exception {
        Host.loginAs("13800000003");
        Intent start = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("aid", "0");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, start).setup().get();
        click(main, "我的");
        click(main, "积分商城");
        // The activity start comes only after a server reply, so the test waits for the pending
        // intent before following it.
        Host.waitUntil("the credit mall", () -> shadowOf(main).peekNextStartedActivity() != null);
        CreditActivity mall = Host.follow(main, CreditActivity.class);
        // The authcode is read from preferences, so the expected query matches whatever code the
        // login stored.
        String authcode = PreferencesUtils.getString(mall, "authcode");
        assertEquals(Host.server().base() + "/duiba/mall?authcode=" + authcode, loaded(mall));
    }
}
