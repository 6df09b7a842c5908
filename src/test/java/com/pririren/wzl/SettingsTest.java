/*
 * Exercises SettingActivity under Robolectric, with Host.server() called before the class's tests.
 * The first test logs in and puts a file in the app's cache directory. It then works one screen
 * through the list-load toggle, the font size, cache clearing, the market rating link and logout.
 * Along the way it opens a second instance to prove the toggle and font choice were stored. The
 * second test taps the update check, reads the offered version from the dialog and follows its
 * download button to the server's URL.
 */
package com.pririren.wzl;

import static com.pririren.wzl.Host.click;
import static com.pririren.wzl.Host.clickInDialog;
import static com.pririren.wzl.Host.dialogRoot;
import static com.pririren.wzl.Host.shown;
import static com.pririren.wzl.WalletTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.widget.Checkable;

import cn.trinea.android.common.util.PreferencesUtils;

import com.pririren.wzl.common.Member;
import com.pririren.wzl.ui.SettingActivity;

import java.io.File;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** List-load toggle, font size, cache, rate, logout; the update check. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @BeforeClass
    public static void api() {
        Host.server();
    }

    /**
     * The list-load toggle only shows once the stored settings are loaded, so it serves as the
     * ready signal before a test reads the screen.
     */
    private static SettingActivity open() {
        SettingActivity screen = Robolectric.buildActivity(SettingActivity.class).setup().get();
        Host.waitUntil("the stored settings", () -> screen.findViewById(R.id.tg_list_load).isShown());
        return screen;
    }

    @Test
    public void settingsAreKeptCacheClearedAndLogoutWorks() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Host.loginAs("13800000002");
        File cached = new File(app.getCacheDir(), "page.html");
        // 1536 zero bytes, which the screen reports as 1536 / 1024 = 1.50KB.
        Files.write(cached.toPath(), new byte[1536]);
        SettingActivity screen = open();
        assertEquals("1.50KB", text(screen, R.id.cache_size));

        screen.findViewById(R.id.tg_list_load).performClick();
        // The preference is read with a default of true, so reading false proves the click stored
        // it at once.
        assertFalse(PreferencesUtils.getBoolean(app, "is_list_load", true));
        click(screen, "字体大小");
        click(dialogRoot(), "大号");
        assertEquals("大号字", text(screen, R.id.font_type));
        // The new instance reads only stored values. The first screen stays in use for the steps
        // below.
        SettingActivity again = open();
        assertEquals("大号字", text(again, R.id.font_type));
        assertFalse(((Checkable) again.findViewById(R.id.tg_list_load)).isChecked());

        click(screen, "清除缓存");
        clickInDialog("确定");
        assertEquals("0B", text(screen, R.id.cache_size));
        assertFalse(cached.exists());
        // The second clear finds nothing left, so it shows the empty-cache message instead of a
        // size.
        click(screen, "清除缓存");
        clickInDialog("确定");
        assertTrue(Host.latestDialogTexts().contains("暂无缓存"));

        click(screen, "给个好评");
        Intent rate = shadowOf(screen).getNextStartedActivity();
        assertEquals("market://details?id=com.pririren.wzl", rate.getDataString());
        // With activity checking on, Robolectric fails a start whose intent no installed activity
        // resolves. The same rating tap then has to report that no market app was found.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        click(screen, "给个好评");
        assertTrue(Host.latestDialogTexts().contains("未找到应用市场"));

        click(screen, "退出登录");
        clickInDialog("确定");
        assertFalse(Member.IsLogin(app));
        assertTrue(Host.latestDialogTexts().contains("退出成功"));
        // After logout the logout button itself is hidden.
        assertFalse(screen.findViewById(R.id.btn_logout).isShown());
    }

    @Test
    public void updateCheckOffersTheNewerVersion() throws Exception {
        SettingActivity screen = open();
        click(screen, "检查更新");
        // The offer arrives after a server reply, so the test waits for any alert dialog before
        // reading its text.
        Host.waitUntil("the update offer", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shown(offer.getWindow().getDecorView()).contains("发现新版本 1.1"));
        clickInDialog("下载更新");
        // The expected link is built from the server's base address, so the test does not depend
        // on the port it runs on.
        assertEquals(Host.server().base() + "/download", shadowOf(screen).getNextStartedActivity().getDataString());
    }
}
