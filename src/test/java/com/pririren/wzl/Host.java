package com.pririren.wzl;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import apistub.ApiServer;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import cn.trinea.android.common.util.PreferencesUtils;

import com.pririren.wzl.config.AppApi;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The host's part for tests and the start: the API stand-in on 127.0.0.1, the main looper, started screens. */
public final class Host {
    private static ApiServer server;

    private Host() {
    }

    /** Starts the API server stand-in once and points AppApi.BASE at it before AppApi is read. */
    public static ApiServer server() {
        if (server == null) {
            // Port 0 takes any free port. The server is started once, since the field is static,
            // and kept for the later test classes.
            server = ApiServer.start(0);
            // Must run before AppApi is first read, so each test class calls server() in
            // @BeforeClass.
            System.setProperty("wzl.api.base", server.base());
        }
        return server;
    }

    /** Runs the steps with the API stand-in down, so that every request fails, then brings it back. */
    public static void whileDown(Runnable steps) {
        server().down(true);
        try {
            steps.run();
        } finally {
            // In finally, so a failing step still leaves the server up for the later tests.
            server().down(false);
        }
    }

    /**
     * Runs the main looper until the condition holds, letting background HTTP replies arrive; a
     * failed assertion in the condition counts as not yet, and is reported at the timeout.
     */
    public static void waitUntil(String what, BooleanSupplier condition) {
        // Wall-clock limit of 10 s, with polls every 20 ms; replies come on other threads, so fake
        // looper time alone would not bring them.
        long end = System.currentTimeMillis() + 10000;
        AssertionError last = null;
        while (true) {
            // Runs the posted callbacks first, so a reply that has arrived is handled before the
            // check.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                if (condition.getAsBoolean()) {
                    return;
                }
            } catch (AssertionError e) {
                last = e;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what, last);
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
        // Takes the latest started intent off the queue, so each started screen can be followed
        // once.
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null || !type.getName().equals(next.getComponent().getClassName())) {
            fail("expected " + type.getSimpleName() + " to be started, got " + next);
        }
        // Built from the very intent the app sent, so extras such as "id" arrive.
        return Robolectric.buildActivity(type, next).setup().get();
    }

    /** Runs the main looper (frames, animations, posted work) for the given time. */
    public static void settle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The shown TextViews under the view, depth first. */
    private static List<TextView> textViews(View view, List<TextView> out) {
        // A hidden view drops its whole subtree, since children are visited only under a shown
        // group.
        if (view.isShown() && view instanceof TextView) {
            out.add((TextView) view);
        } else if (view.isShown() && view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                textViews(((ViewGroup) view).getChildAt(i), out);
            }
        }
        return out;
    }

    /** The texts of the TextViews shown under the view now. */
    private static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        for (TextView view : textViews(root, new ArrayList<>())) {
            // Empty TextViews are left out, so lists never hold "".
            if (view.length() > 0) {
                texts.add(view.getText().toString());
            }
        }
        return texts;
    }

    /** Lets frames run, then lists the texts shown under the view. */
    public static List<String> shown(View root) {
        settle(50);
        return texts(root);
    }

    /** The texts a person sees now: shown TextViews that are not clipped away (offscreen pages, collapsed headers). */
    public static List<String> onScreen(View root) {
        List<String> texts = new ArrayList<>();
        for (String text : shown(root)) {
            // find returns the first match, so when a text repeats, only the first copy's
            // visibility decides.
            TextView view = find(root, text);
            if (view != null && view.getGlobalVisibleRect(new android.graphics.Rect())) {
                texts.add(text);
            }
        }
        return texts;
    }

    public static List<String> shown(Activity activity) {
        return shown(activity.getWindow().getDecorView());
    }

    /** The first shown TextView under root whose text is exactly the given one, or null. */
    public static TextView find(View root, String text) {
        for (TextView view : textViews(root, new ArrayList<>())) {
            if (text.equals(view.getText().toString())) {
                return view;
            }
        }
        return null;
    }

    /**
     * Clicks the shown text as a finger would: the nearest clickable view under it takes the click,
     * a list row its list's item click; then lets the screen settle.
     */
    public static void click(View root, String text) {
        List<String> texts = shown(root);
        View view = find(root, text);
        if (view == null) {
            fail("no \"" + text + "\" shown in " + texts);
        }
        // Stops at the first clickable ancestor; if the root is reached without one, the last view
        // reached is clicked.
        while (!view.isClickable() && view.getParent() instanceof View) {
            // Row children are usually not clickable; the row's click goes through its
            // AdapterView's item click, as a finger tap would.
            if (view.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) view.getParent();
                int position = list.getPositionForView(view);
                list.performItemClick(view, position, list.getItemIdAtPosition(position));
                // Null marks the click as done, so performClick below is skipped.
                view = null;
                break;
            }
            view = (View) view.getParent();
        }
        if (view != null) {
            view.performClick();
        }
        settle(500);
    }

    public static void click(Activity activity, String text) {
        click(activity.getWindow().getDecorView(), text);
    }

    /** Clicks the text in the topmost shown dialog that has it. */
    public static void clickInDialog(String text) {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        // Searches from the newest dialog, and skips dismissed ones, which stay in the list.
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            View root = dialogs.get(i).getWindow().getDecorView();
            if (dialogs.get(i).isShowing() && find(root, text) != null) {
                click(root, text);
                return;
            }
        }
        fail("no dialog shows " + text);
    }

    /** The latest dialog's root view. */
    public static View dialogRoot() {
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /** The texts shown in the latest dialog (Hud messages, dialogs), empty when none was shown. */
    public static List<String> latestDialogTexts() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Reads the texts without settle, so only what is already shown counts.
        return dialog == null || dialog.getWindow() == null ? new ArrayList<>() : texts(dialog.getWindow().getDecorView());
    }

    /** Posts a form ("k", "v", ...) to the API stand-in, as the app does, and returns the reply. */
    public static JSONObject post(String url, String... form) throws Exception {
        StringBuilder body = new StringBuilder();
        // Takes the form as key and value pairs; an odd count throws for the missing value. Only
        // values are URL-encoded, which gives e.g. "phone=13912345678&type=register".
        for (int i = 0; i < form.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(form[i]).append('=').append(URLEncoder.encode(form[i + 1], "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = connection.getInputStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    /** A mobile number not registered yet. */
    public static String freshMobile() {
        // Microseconds mod 10^8, zero-padded to 8 digits after 139: a count of 1234567890123 gives
        // 13967890123, always 11 characters.
        return "139" + String.format("%08d", (System.nanoTime() / 1000) % 100000000);
    }

    /** Registers a new member on the server (SMS code, password 123456), returns the mobile. */
    public static String newMember() throws Exception {
        String mobile = freshMobile();
        post(AppApi.sendRegMsm, "phone", mobile, "type", "register");
        post(AppApi.registPost, "username", mobile, "password", "123456", "repassword", "123456",
                "sms_verify", server().lastSmsCode(mobile));
        return mobile;
    }

    /** Logs a seed member in on the server (password 123456) and keeps the session as LoginActivity does. */
    public static void loginAs(String mobile) throws Exception {
        JSONObject reply = post(AppApi.Login, "username", mobile, "password", "123456");
        // Written to the same preference keys the app reads the session from.
        PreferencesUtils.putString(RuntimeEnvironment.getApplication(), "authcode", reply.getString("authcode"));
        PreferencesUtils.putString(RuntimeEnvironment.getApplication(), "member", reply.getString("member"));
    }

    /** The latest toast's text, or null. */
    public static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
