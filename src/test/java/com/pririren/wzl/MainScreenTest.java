/*
 * Robolectric tests for the path from SplashActivity to MainActivity and for the main screen's
 * bottom tabs. openMain launches the splash with an optional intent and lets three seconds of
 * delayed work run. It then follows the started activity to MainActivity and waits until a new
 * alert dialog, the update offer, appears; other test classes call it too. Tabs are checked by the
 * texts visible under the decor view: each tab must show its own marker and hide the home marker
 * 财经. The tests also cover a recreated activity, an article id pushed in the launch intent, and
 * the double back press that exits.
 */
package com.pririren.wzl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import com.pririren.wzl.ui.ArticleActivity;

import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** Splash to main screen and its tabs; openMain is shared by the tests of the main screen's tabs. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @BeforeClass
    public static void api() {
        Host.server();
    }

    /**
     * Launches SplashActivity as the launcher does, follows it to MainActivity after its delay and
     * waits for the update offer that MainActivity's start brings.
     */
    static MainActivity openMain(Intent launch) {
        // The latest dialog before launch is kept so the wait can tell the new update offer apart
        // from a dialog left by an earlier test.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        // Advancing 3000 ms lets the splash delay elapse so that the splash starts MainActivity
        // before follow looks for it.
        Host.settle(3000);
        MainActivity main = Host.follow(splash, MainActivity.class);
        Host.waitUntil("the update offer", () -> ShadowAlertDialog.getLatestAlertDialog() != before);
        return main;
    }

    @Test
    public void splashLeadsToMainAndTheFiveTabsSwitch() {
        MainActivity main = openMain(null);
        View root = main.getWindow().getDecorView();
        Host.waitUntil("home categories", () -> Host.shown(root).contains("财经"));

        // Each pair is a tab label and a text that only that tab shows. The home tab is checked
        // last, by clicking 首页 and requiring none of the other markers.
        String[][] tabs = {{"视频", "搞笑"}, {"排行", "热点榜"}, {"发现", "搜索"}, {"我的", "未登录"}};
        for (String[] tab : tabs) {
            Host.click(root, tab[0]);
            Host.waitUntil(tab[0] + " tab content", () -> Host.shown(root).contains(tab[1]));
            assertFalse(tab[0] + " hides home", Host.shown(root).contains("财经"));
        }
        Host.click(root, "首页");
        List<String> home = Host.shown(root);
        assertTrue(home.contains("财经"));
        assertFalse(home.contains("未登录") || home.contains("热点榜") || home.contains("搞笑"));
    }

    @Test
    public void recreatedMainShowsOnlyTheChosenTab() {
        // RankingTest.mainOnTab(0) opens the first tab. After recreation, switching to the member
        // tab must hide home, so recreation must not leave two tab contents showing.
        ActivityController<MainActivity> main = RankingTest.mainOnTab(0);
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        main.recreate();
        Host.waitUntil("the update offer again", () -> ShadowAlertDialog.getLatestAlertDialog() != before);
        View root = main.get().getWindow().getDecorView();
        Host.waitUntil("home categories", () -> Host.shown(root).contains("财经"));
        Host.click(root, "我的");
        Host.waitUntil("the member tab", () -> Host.shown(root).contains("未登录"));
        assertFalse(Host.shown(root).contains("财经"));
    }

    @Test
    public void pushedArticleOpensOnStartAndBackTwiceLeaves() {
        // An "id" extra in the launch intent passes through to MainActivity, which then opens
        // ArticleActivity with the same id.
        Intent push = new Intent().putExtra("id", "3");
        MainActivity main = openMain(push);
        ArticleActivity article = Host.follow(main, ArticleActivity.class);
        assertEquals("3", article.getIntent().getStringExtra("id"));

        // The first back press only warns with a toast naming the app; the second one finishes the
        // activity.
        main.onBackPressed();
        assertEquals("再按一次退出" + main.getString(R.string.app_name), Host.lastToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}
