/*
 * Tests the video tab under Robolectric, with Host.server() called before the class's tests. Two
 * helpers find views: shownById picks the visible copy of an id among pages, and firstRow finds
 * the first data row of the pager's current page. Using them, the test reads the first category's
 * videos, likes one and checks the server's count rose by one. It then switches category and
 * shares through the sheet. Finally it takes the branch where the chosen browser is not installed,
 * which leads to a download intent and closes the sheet.
 */
package com.pririren.wzl;

import static com.pririren.wzl.Host.click;
import static com.pririren.wzl.Host.dialogRoot;
import static com.pririren.wzl.Host.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The video tab, its categories and list, like and share. */
@RunWith(RobolectricTestRunner.class)
public class VideoTest {

    @BeforeClass
    public static void api() {
        Host.server();
    }

    /** The first shown view with the id under root. */
    static View shownById(View root, int id) {
        if (!root.isShown()) {
            return null;
        }
        if (root.getId() == id) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = shownById(((ViewGroup) root).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The first video row of the current page. */
    static View firstRow(ViewPager pager) {
        ListView list = HomeTest.page(pager).findViewById(R.id.listview);
        // getChildAt counts on-screen children, so adapter position p sits at child p minus the
        // first visible position. The first data row is at position getHeaderViewsCount(): with
        // one header and nothing scrolled, it is child 1 - 0 = 1.
        return list.getChildAt(list.getHeaderViewsCount() - list.getFirstVisiblePosition());
    }

    @Test
    public void categoriesListLikeAndShare() {
        MainActivity main = MainScreenTest.openMain(null);
        View root = main.getWindow().getDecorView();
        click(root, "视频");
        ViewPager pager = (ViewPager) shownById(root, R.id.home_vp);
        Host.waitUntil("the funny videos", () -> shown(HomeTest.page(pager)).contains("狗狗学会了开门"));
        assertTrue(shown(shownById(root, R.id.nav_tab)).containsAll(List.of("搞笑", "美食")));
        View row = firstRow(pager);
        assertEquals(List.of("狗狗学会了开门", "萌宠日记"), shown(row).subList(0, 2));
        TextView like = row.findViewById(R.id.like_count);
        // The count is read from the server before the tap, so the check after the like does not
        // depend on the seeded number.
        int likes = Host.server().zanCount(3);
        assertEquals(String.valueOf(likes), like.getText().toString());

        like.performClick();
        Host.waitUntil("the like reply", () -> "点赞成功".equals(Host.lastToast()));
        assertEquals(likes + 1, Host.server().zanCount(3));

        click(shownById(root, R.id.nav_tab), "美食");
        Host.waitUntil("the food videos", () -> shown(HomeTest.page(pager)).contains("街边的糖葫芦"));
        assertFalse(shown(HomeTest.page(pager)).contains("狗狗学会了开门"));
        firstRow(pager).findViewById(R.id.share_btn).performClick();
        // Gives the share sheet time to open before its text is read.
        Host.settle(500);
        assertTrue(shown(dialogRoot()).contains("分享到"));
        click(dialogRoot(), "QQ好友");
        Host.waitUntil("the share result", () -> "分享成功".equals(Host.lastToast()));

        firstRow(pager).findViewById(R.id.share_btn).performClick();
        Host.settle(500);
        // The test keeps the sheet so that it can check, after the download tap, that the sheet
        // has closed.
        Dialog sheet = ShadowDialog.getLatestDialog();
        click(dialogRoot(), "QQ浏览器");
        // Choosing the browser when it is not installed opens a second dialog offering to download
        // it.
        assertTrue(shown(dialogRoot()).contains("请先安装QQ浏览器"));
        click(dialogRoot(), "下载安装");
        Intent download = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals("http://a.app.qq.com/o/simple.jsp?pkgname=com.tencent.mtt", download.getDataString());
        assertFalse(sheet.isShowing());
    }
}
