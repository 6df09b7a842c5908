package com.pririren.wzl;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import apistub.ApiServer;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.function.BooleanSupplier;

import cn.trinea.android.common.util.PreferencesUtils;

import com.pririren.wzl.config.AppApi;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The host's part for tests and the start: the API stand-in on 127.0.0.1, the main looper, started screens. */
public final class Host {
    private static ApiServer server;

    private Host() {
    }

    /** Starts the API server stand-in once and points AppApi.BASE at it before AppApi is read. */
    public static ApiServer server() {
        if (server == null) {
            server = ApiServer.start(0);
            System.setProperty("wzl.api.base", server.base());
        }
        return server;
    }

    /** Runs the main looper until the condition holds, letting background HTTP replies arrive. */
    public static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Starts, as the system would, the activity that the given one asked for last. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T follow(Activity from, Class<T> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null || !type.getName().equals(next.getComponent().getClassName())) {
            fail("expected " + type.getSimpleName() + " to be started, got " + next);
        }
        return Robolectric.buildActivity(type, next).setup().get();
    }

    /** The texts of every TextView shown under the view. */
    public static void shownTexts(View view, List<String> out) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                out.add(text.toString());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                shownTexts(group.getChildAt(i), out);
            }
        }
    }

    /** Logs a seed member in on the server (password 123456) and keeps the session as LoginActivity does. */
    public static void loginAs(String mobile) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(AppApi.Login).openConnection();
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(("username=" + mobile + "&password=123456").getBytes(StandardCharsets.UTF_8));
        }
        JSONObject reply;
        try (InputStream in = connection.getInputStream()) {
            reply = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        PreferencesUtils.putString(RuntimeEnvironment.getApplication(), "authcode", reply.getString("authcode"));
        PreferencesUtils.putString(RuntimeEnvironment.getApplication(), "member", reply.getString("member"));
    }

    /** The texts shown in the latest dialog (Hud messages, dialogs), empty when none was shown. */
    public static List<String> latestDialogTexts() {
        List<String> texts = new java.util.ArrayList<>();
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.getWindow() != null) {
            shownTexts(dialog.getWindow().getDecorView(), texts);
        }
        return texts;
    }

    /** The latest toast's text, or null. */
    public static String lastToast() {
        return org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
    }
}
