/*
 * Exercises writing, listing and replying to comments on ArticleTest's article through the comment
 * input dialog, and checks the server's stored comments through Host.server(). The member test
 * posts from the article's write box, opens CommentActivity, replies to the new row, pulls the
 * list down to refresh it, and checks that a failed refresh ends. The guest test checks that short
 * text leaves 发布 disabled, and that a refused post keeps the dialog and its text.
 */
package com.pririren.wzl;

import static com.pririren.wzl.Host.click;
import static com.pririren.wzl.Host.dialogRoot;
import static com.pririren.wzl.Host.find;
import static com.pririren.wzl.Host.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.pririren.wzl.ui.ArticleActivity;
import com.pririren.wzl.ui.CommentActivity;


import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Comments of an article, writing one and replying to one. */
@RunWith(RobolectricTestRunner.class)
public class CommentTest {
    /**
     * The article id as an int, the form that Host.server().comments takes.
     */
    static final int ARTICLE = Integer.parseInt(ArticleTest.ID);

    @BeforeClass
    public static void api() {
        Host.server();
    }

    /** Types into the open comment dialog and taps 发布; returns the dialog. */
    static Dialog write(String text) {
        // The dialog is taken before 发布 is tapped, so the caller still holds it after a post
        // closes it.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialogRoot().findViewById(R.id.content_input)).setText(text);
        click(dialogRoot(), "发布");
        return dialog;
    }

    @Test
    public void listWriteAndReply() throws Exception {
        Host.loginAs("13800000002");
        ArticleActivity article = ArticleTest.open(ArticleTest.home());
        // Tapping the 写评论... text opens the comment dialog that write() fills.
        click(article.getWindow().getDecorView(), "写评论...");
        Dialog dialog = write("骑行路线收藏了");
        Host.waitUntil("the comment posted", () -> "评论成功".equals(Host.lastToast()));
        // A successful post closes the dialog.
        assertFalse(dialog.isShowing());
        assertTrue(Host.server().comments(ARTICLE).contains("骑行路线收藏了"));

        article.findViewById(R.id.btn_comment_view).performClick();
        CommentActivity comments = Host.follow(article, CommentActivity.class);
        ListView list = comments.findViewById(R.id.listview);
        Host.waitUntil("the comment list", () -> shown(list).contains("骑行路线收藏了"));
        assertTrue(shown(comments.getWindow().getDecorView()).contains("评论列表"));
        View row = find(list, "骑行路线收藏了");
        // find returns the text view inside the row; climbing parents up to the list's direct
        // child gives the whole row, whose texts are checked next.
        while (row.getParent() != list) {
            row = (View) row.getParent();
        }
        assertTrue(shown(row).contains("小红"));

        click(row, "回复");
        // Tapping 回复 opens the same input dialog, with a hint that names the author being replied
        // to.
        assertEquals("回复：小红", ((EditText) dialogRoot().findViewById(R.id.content_input)).getHint().toString());
        write("同感，周末一起");
        Host.waitUntil("the reply posted", () -> Host.server().comments(ARTICLE).contains("同感，周末一起"));
        // Pulling down refreshes the list from the server, so the reply that was just stored shows
        // up.
        HomeTest.pullDown(list);
        Host.waitUntil("the reply listed", () -> shown(list).contains("同感，周末一起"));
        // With the server down the refresh fails with 数据请求失败, and the header must still return to
        // its idle hint.
        HomeTest.failedPullDownEnds(list, () -> "数据请求失败".equals(Host.lastToast()));
    }

    @Test
    public void shortTextAndAnErrorReplyKeepTheDialog() {
        // There is no loginAs here, so the post below is expected to be refused with 请先登录.
        ArticleActivity article = ArticleTest.open(ArticleTest.home());
        int before = Host.server().comments(ARTICLE).size();
        click(article.getWindow().getDecorView(), "写评论...");
        View push = find(dialogRoot(), "发布");
        ((EditText) dialogRoot().findViewById(R.id.content_input)).setText("好");
        // A single character leaves 发布 disabled.
        assertFalse(push.isEnabled());

        Dialog dialog = write("写得好");
        // Waits for any toast first, then checks that it is the login prompt, that the dialog
        // stays open with the typed text, and that the server's count is unchanged.
        Host.waitUntil("the reply to a guest", () -> Host.lastToast() != null);
        assertEquals("请先登录", Host.lastToast());
        assertTrue(dialog.isShowing());
        assertEquals("写得好", ((EditText) dialog.findViewById(R.id.content_input)).getText().toString());
        assertEquals(before, Host.server().comments(ARTICLE).size());
    }
}
