package com.pririren.wzl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pririren.wzl.ui.ArticleActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Job 1, splash to main screen and its tabs. The static helpers are shared by the other tests of jobs 1-5. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @BeforeClass
    public static void api() {
        Host.server();
    }

    /** Launches SplashActivity as the launcher does and follows it to MainActivity after its delay. */
    static MainActivity openMain(Intent launch) {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        settle(3000);
        return Host.follow(splash, MainActivity.class);
    }

    /** Runs the main looper (frames, animations, posted work) for the given time. */
    static void settle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static List<String> shown(View root) {
        List<String> texts = new ArrayList<>();
        Host.shownTexts(root, texts);
        return texts;
    }

    static View dialogRoot() {
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /** The first shown TextView under root whose text is exactly the given one, or null. */
    static TextView find(View root, String text) {
        if (!root.isShown()) {
            return null;
        }
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the shown text: the click goes to the nearest view under the finger that listens for it. */
    static void tap(View root, String text) {
        View view = find(root, text);
        assertNotNull("no \"" + text + "\" shown in " + shown(root), view);
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
        settle(500);
    }

    @Test
    public void splashLeadsToMainAndTheFiveTabsSwitch() {
        MainActivity main = openMain(null);
        View root = main.getWindow().getDecorView();
        Host.waitUntil("home categories", () -> shown(root).contains("财经"));

        String[][] tabs = {{"视频", "搞笑"}, {"排行", "热点榜"}, {"发现", "搜索"}, {"我的", "未登录"}};
        for (String[] tab : tabs) {
            tap(root, tab[0]);
            Host.waitUntil(tab[0] + " tab content", () -> shown(root).contains(tab[1]));
            assertFalse(tab[0] + " hides home", shown(root).contains("财经"));
        }
        tap(root, "首页");
        List<String> home = shown(root);
        assertTrue(home.contains("财经"));
        assertFalse(home.contains("未登录") || home.contains("热点榜") || home.contains("搞笑"));
    }

    @Test
    public void pushedArticleOpensOnStartAndBackTwiceLeaves() {
        Intent push = new Intent().putExtra("id", "3");
        MainActivity main = openMain(push);
        ArticleActivity article = Host.follow(main, ArticleActivity.class);
        assertEquals("3", article.getIntent().getStringExtra("id"));

        main.onBackPressed();
        assertEquals("再按一次退出" + main.getString(R.string.app_name), Host.lastToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}
