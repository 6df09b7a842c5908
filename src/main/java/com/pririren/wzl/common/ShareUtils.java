/*
 * Carries out the actions chosen in the share panel. It opens the share's browser URL in a given
 * browser package, copies the link, or sends title, text, link and image to a social platform
 * through ShareAction. While a social share runs, the nested loading dialog is shown and handed to
 * the SDK through Config.dialog. The result is reported as a toast.
 */
package com.pririren.wzl.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;

import com.flyco.dialog.widget.base.BaseDialog;
import com.pririren.wzl.R;
import com.pririren.wzl.domain.Share;
import com.umeng.socialize.Config;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import org.kymjs.kjframe.ui.ViewInject;

public class ShareUtils {
    /**
     * 打开QQ浏览器
     * @param context
     * @param packageMgr
     * @param data
     */
    public static void openQQBrowser(Context context, PackageManager packageMgr, Share data) {
        // Both browser helpers open getBrowser_url, whereas copy uses getUrl.
        gotoUrl(context, "com.tencent.mtt", data.getBrowser_url(), packageMgr);
    }

    /**
     * 打开UC浏览器
     * @param context
     * @param packageMgr
     * @param data
     */
    public static void openUcBrowser(Context context, PackageManager packageMgr, Share data) {
        gotoUrl(context, "com.UCMobile", data.getBrowser_url(), packageMgr);
    }

    /**
     * 复制分享链接
     * @param context
     * @param data
     */
    public static void copy(Context context, Share data) {
        Common.clipData(context, data.getUrl());
    }

    /**
     * 基础分享
     * @param activity
     * @param mContext
     * @param share_media
     * @param data
     */
    public static void baseShare(Activity activity, final Context mContext, SHARE_MEDIA share_media, Share data) {
        // This is the nested loading dialog of this class, not the share panel that has the same
        // simple name.
        final ShareDialog dialog = new ShareDialog(mContext);
        dialog.show();
        // Config.dialog is a static field, so each new share replaces the dialog stored by any
        // earlier one.
        Config.dialog = dialog;

        // ShareAction is built on the activity, while mContext is used to load the image and to
        // show the result toasts.
        new ShareAction(activity)
            .setPlatform(share_media)
            .withText(data.getText())
            .withTitle(data.getTitle())
            .withTargetUrl(data.getUrl())
            .withMedia(new UMImage(mContext, data.getImg()))
            .setCallback(new UMShareListener() {
                @Override
                public void onResult(SHARE_MEDIA share_media) {
                    ViewInject.toast(mContext, "分享成功");
                }

                @Override
                public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                    ViewInject.toast(mContext, "分享失败");
                }
                
                @Override
                public void onCancel(SHARE_MEDIA share_media) {
                    ViewInject.toast(mContext, "分享取消");
                }
            })
            .share();
    }

    /**
     * 用指定包名的浏览器打开链接，失败时只打印异常
     * @param context
     * @param packageName
     * @param url
     * @param packageMgr
     */
    private static void gotoUrl(Context context, String packageName, String url, PackageManager packageMgr) {
        try {
            // getLaunchIntentForPackage returns null when the package has no launch activity; the
            // NullPointerException that follows falls into the catch, so nothing opens.
            Intent intent = packageMgr.getLaunchIntentForPackage(packageName);
            // The launch intent keeps its target component but becomes a VIEW intent that carries
            // the URI, so only that package is asked to open the link.
            intent.setAction(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            Uri uri = Uri.parse(url);
            intent.setData(uri);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 加载动画
     */
    static class ShareDialog extends BaseDialog<ShareDialog> {
        Context context;

        public ShareDialog(Context context) {
            super(context);
            this.context = context;
        }

        @Override
        public View onCreateView() {
            dimEnabled(false);
            return View.inflate(context, R.layout.dialog_share_load, null);
        }

        @Override
        public void setUiBeforShow() {
        }
    }
}
