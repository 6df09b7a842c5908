/*
 * Checks the favourites and read-log screens. Two articles are read by starting ArticleActivity
 * with an id extra and one of them is favourited; each list screen is then checked for its rows
 * and for clearing, and the favourites screen also for opening an article from a row. clear()
 * confirms the 清空 dialog and checks that the title is gone from the screen and from a newly built
 * copy of it. It then checks that 清空 on the now empty list only shows a warning.
 */
package com.pririren.wzl;

import static com.pririren.wzl.Host.click;
import static com.pririren.wzl.Host.clickInDialog;
import static com.pririren.wzl.Host.dialogRoot;
import static com.pririren.wzl.Host.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.pririren.wzl.domain.ReadLog;
import com.pririren.wzl.ui.ArticleActivity;
import com.pririren.wzl.ui.Member.FavoriteActivity;
import com.pririren.wzl.ui.Member.ReadLogActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.kymjs.kjframe.KJDB;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Favourites and read log, listed and cleared. */
@RunWith(RobolectricTestRunner.class)
public class FavoriteTest {

    @BeforeClass
    public static void api() {
        Host.server();
    }

    private static ArticleActivity read(String id) {
        // Starts the article directly with its id in the "id" extra, without the home list; the
        // ReadLog wait confirms the info reply was handled.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ArticleActivity.class).putExtra("id", id);
        ArticleActivity article = Robolectric.buildActivity(ArticleActivity.class, intent).setup().get();
        Host.waitUntil("article " + id + " in the read log", () -> KJDB.create().findById(id, ReadLog.class) != null);
        return article;
    }

    /** Clears the screen's list through its 清空 button and the confirmation dialog. */
    private static void clear(Activity screen, String question, String title, String emptyWarning) {
        click(screen, "清空");
        assertTrue(shown(dialogRoot()).contains(question));
        clickInDialog("确定");
        assertFalse(shown(screen).contains(title));
        // Building a new instance of the same screen class checks that the clear lasts beyond the
        // current view.
        assertFalse(shown(Robolectric.buildActivity(screen.getClass()).setup().get()).contains(title));
        click(screen, "清空");
        // On an empty list, 清空 shows the warning instead of the confirmation.
        assertTrue(Host.latestDialogTexts().contains(emptyWarning));
    }

    @Test
    public void favouritesAndReadLogListAndClear() {
        read("1");
        ArticleActivity article = read("3");
        // Only article 3 is favourited, while both 1 and 3 are in the read log.
        article.findViewById(R.id.btn_favorite).performClick();

        FavoriteActivity favourites = Robolectric.buildActivity(FavoriteActivity.class).setup().get();
        assertTrue(shown(favourites).contains("阳台种菜入门"));
        assertFalse(shown(favourites).contains("早起的十个小习惯"));
        click(favourites, "阳台种菜入门");
        // Tapping a favourite row starts ArticleActivity with that row's id.
        assertEquals("3", Host.follow(favourites, ArticleActivity.class).getIntent().getStringExtra("id"));
        clear(favourites, "您确定要清空收藏列表吗？", "阳台种菜入门", "暂无收藏");

        ReadLogActivity log = Robolectric.buildActivity(ReadLogActivity.class).setup().get();
        assertTrue(shown(log).containsAll(java.util.List.of("阳台种菜入门", "早起的十个小习惯")));
        clear(log, "您确定要清空历史记录吗？", "早起的十个小习惯", "暂无记录");
    }
}
