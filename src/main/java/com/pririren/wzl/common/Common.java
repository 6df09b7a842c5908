/*
 * Static helpers that open the app's screens through explicit intents, tint the status bar, and
 * copy text to the clipboard. Each open method builds an Intent aimed at one Activity class and
 * passes string extras under the keys "title", "url" and "id". The receiving activities must read
 * the extras under those same keys. The two clipboard methods copy in the same way and differ only
 * in the confirmation: an icon popup from Hud, or a plain toast.
 */
package com.pririren.wzl.common;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;

import com.jaeger.library.StatusBarUtil;
import com.pririren.wzl.R;
import com.pririren.wzl.ui.ArticleActivity;
import com.pririren.wzl.ui.CommentActivity;
import com.pririren.wzl.ui.WebActivity;

import org.kymjs.kjframe.ui.ViewInject;

/**
 * 公共方法类
 */
public class Common {
    /**
     * 设置状态栏
     * @param activity
     */
    public static void setStatusBar(Activity activity) {
        // The last argument is the alpha given to StatusBarUtil; 0 means no translucent overlay is
        // drawn over the nav_bg color.
        StatusBarUtil.setColor(activity, activity.getResources().getColor(R.color.nav_bg), 0);
    }

    /**
     * 打开网页
     * @param context
     * @param title
     * @param url
     */
    public static void openWeb(Context context, String title, String url) {
        // No FLAG_ACTIVITY_NEW_TASK is added here or in the other open methods, so callers are
        // expected to pass an Activity as the context.
        Intent intent = new Intent();
        intent.setClass(context, WebActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    /**
     * 打开指定的类
     * @param context
     * @param cla
     */
    public static void openActivity(Context context, Class<?> cla) {
        Intent intent = new Intent();
        intent.setClass(context, cla);
        context.startActivity(intent);
    }

    /**
     * 打开文章详情
     * @param context
     * @param article_id
     */
    public static void openArticleInfo(Context context, String article_id) {
        Intent intent = new Intent();
        intent.setClass(context, ArticleActivity.class);
        // ArticleActivity gets only the article id; CommentActivity below reuses the "id" key and
        // adds title and url.
        intent.putExtra("id", article_id);
        context.startActivity(intent);
    }

    /**
     * 打开文章详情评论
     * @param context
     * @param article_id
     * @param title
     * @param url
     */
    public static void openArticleComment(Context context, String article_id, String title, String url) {
        Intent intent = new Intent();
        intent.setClass(context, CommentActivity.class);
        intent.putExtra("id", article_id);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    /**
     * 复制数据到剪切板
     * @param data
     */
    public static void clipData(Context context, String data) {
        ClipboardManager myClipboard;
        myClipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData myClip;
        myClip = ClipData.newPlainText("text", data);
        myClipboard.setPrimaryClip(myClip);
        // Hud.showOk shows the success icon with this label and hides it after 2000 ms; copyData
        // below does the same copy but confirms with a plain toast.
        Hud.showOk(context, "复制成功");
    }

    /**
     * 复制数据到剪切板
     * @param data
     */
    public static void copyData(Context context, String data) {
        ClipboardManager myClipboard;
        myClipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData myClip;
        myClip = ClipData.newPlainText("text", data);
        myClipboard.setPrimaryClip(myClip);
        ViewInject.toast(context, "复制成功");
    }
}
