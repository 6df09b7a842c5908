package com.pririren.wzl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.pririren.wzl.config.AppApi;
import com.pririren.wzl.ui.IntegralActivity;
import com.pririren.wzl.ui.Member.DetailActivity;
import com.pririren.wzl.ui.Member.MyFriendActivity;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Job 11 (wallet); also the screen helpers the wallet, exchange, invite, settings and web tests share. */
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
    }

    // ---- shared helpers ----

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Lets frames run, then lists the texts the activity shows. */
    static List<String> shown(Activity activity) {
        return shown(activity.getWindow().getDecorView());
    }

    static List<String> shown(View root) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        List<String> texts = new ArrayList<>();
        Host.shownTexts(root, texts);
        return texts;
    }

    /** Clicks the shown view whose text is the given one, as a finger would. */
    static void click(Activity activity, String label) {
        click(activity.getWindow().getDecorView(), label);
    }

    static void click(View root, String label) {
        shown(root);
        View view = find(root, label);
        if (view == null) {
            fail("no view shows " + label);
        }
        while (!view.isClickable() && view.getParent() instanceof View) {
            if (view.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) view.getParent();
                int position = list.getPositionForView(view);
                list.performItemClick(view, position, list.getItemIdAtPosition(position));
                view = null;
                break;
            }
            view = (View) view.getParent();
        }
        if (view != null) {
            view.performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks the label in the topmost shown dialog that has it. */
    static void clickInDialog(String label) {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            Dialog d = dialogs.get(i);
            if (d.isShowing() && find(d.getWindow().getDecorView(), label) != null) {
                click(d.getWindow().getDecorView(), label);
                return;
            }
        }
        fail("no dialog shows " + label);
    }

    static Dialog latestDialog() {
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    private static View find(View view, String label) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TextView && label.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View hit = find(((ViewGroup) view).getChildAt(i), label);
                if (hit != null) {
                    return hit;
                }
            }
        }
        return null;
    }

    /** Registers a new member on the server (SMS code, password 123456), returns the mobile. */
    static String newMember() throws Exception {
        String mobile = "139" + (10000000 + (System.nanoTime() / 1000) % 90000000);
        post(AppApi.sendRegMsm, "phone=" + mobile);
        String code = Host.server().lastSmsCode(mobile);
        post(AppApi.registPost, "username=" + mobile + "&password=123456&repassword=123456&sms_verify=" + code);
        return mobile;
    }

    private static String post(String url, String form) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
