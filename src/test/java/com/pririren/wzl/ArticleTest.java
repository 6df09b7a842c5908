/*
 * Drives the article screen end to end under Robolectric, against the API server that Host starts
 * once for the class. home() opens the main screen and waits until its current page lists TITLE.
 * open() taps that row, starts the ArticleActivity the main screen asked for, and waits until a
 * ReadLog for ID is in KJDB. The tests then check the loaded page URL, the comment count, the
 * favourite icons and the share sheet, and that favourites and the read log persist across
 * reopenings.
 */
package com.pririren.wzl;

import static com.pririren.wzl.Host.click;
import static com.pririren.wzl.Host.dialogRoot;
import static com.pririren.wzl.Host.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.pririren.wzl.common.Member;
import com.pririren.wzl.config.AppApi;
import com.pririren.wzl.domain.FavLog;
import com.pririren.wzl.domain.ReadLog;
import com.pririren.wzl.ui.ArticleActivity;

import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.kymjs.kjframe.KJDB;
import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpParams;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The article screen opened from the home list. */
@RunWith(RobolectricTestRunner.class)
public class ArticleTest {
    /**
     * home() and open() find the home row by this exact text, so it must match a title in the
     * server's recommended list.
     */
    static final String TITLE = "城市骑行路线推荐";
    /**
     * Kept as text because KJDB.findById and the request form take a string; CommentTest parses it
     * to an int for the server's comment lookup.
     */
    static final String ID = "25";

    @BeforeClass
    public static void api() {
        // Starts the server before any activity is built, so the base URL property is set before
        // the app reads AppApi.
        Host.server();
    }

    /** Main screen with the recommended list shown. */
    static MainActivity home() {
        MainActivity main = MainScreenTest.openMain(null);
        ViewPager pager = (ViewPager) main.findViewById(R.id.home_vp);
        // The list arrives over HTTP, so the test polls the looper until the pager's current page
        // shows TITLE instead of reading it right after openMain.
        Host.waitUntil("the home list", () -> shown(HomeTest.page(pager)).contains(TITLE));
        return main;
    }

    /** Taps the newest article in the home list and waits for its info reply (the read log). */
    static ArticleActivity open(MainActivity main) {
        click(HomeTest.page((ViewPager) main.findViewById(R.id.home_vp)), TITLE);
        ArticleActivity article = Host.follow(main, ArticleActivity.class);
        // A ReadLog row for ID appears only after the article info reply has been handled, so its
        // presence is what the test waits for.
        Host.waitUntil("the article info", () -> KJDB.create().findById(ID, ReadLog.class) != null);
        // Extra looper time lets work the screen posts after that reply run before callers assert
        // on icons and texts.
        Host.settle(200);
        return article;
    }

    /**
     * Reads, through Robolectric's shadow, the resource id the button's drawable was created from,
     * so tests can compare it with R.mipmap constants.
     */
    static int icon(ArticleActivity article, int id) {
        return shadowOf(((ImageButton) article.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** A member's comment on the article, posted to the server beforehand. */
    static void commentOnServer(String message) throws Exception {
        // Logs the member in first so that an authcode is stored before the request reads it
        // below.
        Host.loginAs("13800000004");
        HttpParams params = new HttpParams();
        params.put("authcode", Member.getAuthCode(RuntimeEnvironment.getApplication()));
        params.put("article_id", ID);
        params.put("message", message);
        // Uses a one-element array so the anonymous callback can set it; waitUntil keeps idling
        // the main looper until onFinish has done so.
        boolean[] done = {false};
        new KJHttp().post(AppApi.AddComment, params, new HttpCallBack() {
            @Override
            public void onFinish() {
                done[0] = true;
            }
        });
        Host.waitUntil("the comment posted", () -> done[0]);
    }

    @Test
    public void pageCommentCountFavouriteAndShare() throws Exception {
        commentOnServer("路线很实用");
        // The count is taken after the post, so the expected number includes the new comment; for
        // example, 3 stored comments must show as "3".
        int comments = Host.server().comments(Integer.parseInt(ID)).size();
        ArticleActivity article = open(home());
        WebView page = article.findViewById(R.id.webview);
        assertEquals(AppApi.BASE + "/?m=api&c=article&a=app_article_info&article_id=" + ID,
                shadowOf(page).getLastLoadedUrl());
        TextView count = article.findViewById(R.id.comments_text);
        // Waits for the count view to turn VISIBLE before reading its text, because the count is
        // filled in after the page opens.
        Host.waitUntil("the comment count", () -> count.getVisibility() == View.VISIBLE);
        assertEquals(String.valueOf(comments), count.getText().toString());

        // One tap must show 收藏成功 and switch both the header favourite icon and the footer love
        // icon to their selected images.
        article.findViewById(R.id.btn_favorite).performClick();
        assertTrue(Host.latestDialogTexts().contains("收藏成功"));
        assertEquals(R.mipmap.favorite_yes, icon(article, R.id.btn_favorite));
        assertEquals(R.mipmap.new_love_tabbar_selected, icon(article, R.id.footer_love_btn));

        article.findViewById(R.id.btn_share).performClick();
        // The share sheet is a dialog, and 500 ms of looper time lets it lay out before its texts
        // are read.
        Host.settle(500);
        List<String> sheet = shown(dialogRoot());
        assertTrue(sheet.containsAll(List.of("分享到", "QQ浏览器", "UC浏览器", "QQ好友", "QQ空间", "复制链接")));
        assertFalse(sheet.contains("微信好友"));
        click(dialogRoot(), "复制链接");
        ClipboardManager clip = (ClipboardManager) article.getSystemService(Context.CLIPBOARD_SERVICE);
        // 复制链接 must put exactly the URL the WebView last loaded into the clipboard's first item.
        assertEquals(shadowOf(page).getLastLoadedUrl(), clip.getPrimaryClip().getItemAt(0).getText().toString());
        assertTrue(Host.latestDialogTexts().contains("复制成功"));
    }

    @Test
    public void favouriteAndReadLogAreKeptInTheDatabase() {
        // The same MainActivity is reused, so each open() taps the row again on the same home
        // list.
        MainActivity main = home();
        ArticleActivity article = open(main);
        // The footer love button also favourites the article: a FavLog keyed by ID is written with
        // the article's title.
        article.findViewById(R.id.footer_love_btn).performClick();
        assertEquals(TITLE, KJDB.create().findById(ID, FavLog.class).getTitle());
        // Back finishes the article, so the next open() starts a fresh ArticleActivity.
        article.findViewById(R.id.btn_back).performClick();
        assertTrue(article.isFinishing());

        article = open(main);
        // The reopened screen starts with the favourite icon selected from the stored FavLog; a
        // second tap deletes that row and resets the footer icon.
        assertEquals(R.mipmap.favorite_yes, icon(article, R.id.btn_favorite));
        article.findViewById(R.id.btn_favorite).performClick();
        assertNull(KJDB.create().findById(ID, FavLog.class));
        assertEquals(R.mipmap.new_love_tabbar, icon(article, R.id.footer_love_btn));

        article = open(main);
        assertEquals(R.mipmap.favorite_no, icon(article, R.id.btn_favorite));
        // Opening the same article three times leaves a single ReadLog row, which holds its title.
        List<ReadLog> log = KJDB.create().findAll(ReadLog.class, null);
        assertEquals(1, log.size());
        assertEquals(TITLE, log.get(0).getTitle());
    }
}
