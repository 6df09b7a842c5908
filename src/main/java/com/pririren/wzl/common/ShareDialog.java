/*
 * Bottom-sheet share panel built from a Share object. The constructor registers the wx key and
 * secret with PlatformConfig when both are set, and scans installed packages for two browser
 * package names. setUiBeforShow builds a list of ShareItem entries and binds it to a grid through
 * ShareAdapter. A tap on a cell goes through the ShareClickBack callback, which dispatches on the
 * item's name string to ShareUtils to share, open a browser or copy the link. When a browser is
 * missing, the callback offers a download link instead. The name strings set on the items must
 * match the ones tested in the callback.
 */
package com.pririren.wzl.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.widget.NormalDialog;
import com.flyco.dialog.widget.base.BottomBaseDialog;
import com.pririren.wzl.R;
import com.pririren.wzl.domain.Share;
import com.pririren.wzl.domain.ShareItem;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.kymjs.kjframe.utils.StringUtils;
import org.kymjs.kjframe.widget.AdapterHolder;
import org.kymjs.kjframe.widget.KJAdapter;

public class ShareDialog extends BottomBaseDialog<ShareDialog> {
    Share mShare;
    Context mContext;
    GridView gridView;
    Activity mActivity;
    /**
     * Both flags are set only in the constructor. They choose the normal or the "_no" icon and
     * decide whether a tap opens the browser or the install prompt.
     */
    boolean existsUC = false;
    boolean existsQQ = false;
    /**
     * Kept so the click callback can hand it to ShareUtils, which builds launch intents from it.
     */
    PackageManager packageManager;

    /**
     * context hosts the dialogs and toasts, while activity is what ShareAction needs for the
     * social share.
     */
    public ShareDialog(Context context, Activity activity, Share share) {
        super(context);
        this.mContext = context;
        this.mShare = share;
        mActivity = activity;

        // 判断是否需要初始化微信
        String wxkey = share.getWxkey();
        String wxs = share.getWxs();
        // Both values must be non-empty; otherwise PlatformConfig is not called, so whatever it
        // already holds stays in place.
        if (!StringUtils.isEmpty(wxkey) && !StringUtils.isEmpty(wxs)) {
            // 初始化微信
            PlatformConfig.setWeixin(wxkey, wxs);
        }

        // 判断是否存在UC与QQ浏览器
        packageManager = context.getPackageManager();
        // Flag 0 requests basic package info only; every installed package is checked, so the loop
        // grows with the number of installed apps.
        List<PackageInfo> list = packageManager.getInstalledPackages(0);
        for (int i = 0; i < list.size(); i++) {
            PackageInfo info = list.get(i);
            String temp = info.packageName;
            // Exact, case-sensitive matches; ShareUtils launches these same two package strings.
            if (temp.equals("com.UCMobile")) {
                this.existsUC = true;
            } else if (temp.equals("com.tencent.mtt")) {
                this.existsQQ = true;
            }
        }
    }

    @Override
    public View onCreateView() {
        // The grid is kept in a field because setUiBeforShow, which runs after this, attaches the
        // adapter to it.
        View v = View.inflate(mContext, R.layout.article_share_main, null);
        gridView = (GridView) v.findViewById(R.id.item_box);
        return v;
    }

    @Override
    public void setUiBeforShow() {
        // List order is grid order: the two wx items if isShow_wx, then qqllq, ucllq, qqhy, qqkj
        // and copy. That gives 5 cells without wx and 7 with it.
        List<ShareItem> data = new ArrayList<>();
        //微信好友与朋友圈
        if (mShare.isShow_wx()) {
            ShareItem item_1 = new ShareItem();
            item_1.setImgId(R.mipmap.weixin_share);
            item_1.setName("wxhy");
            item_1.setTitle("微信好友");
            data.add(item_1);

            ShareItem item_2 = new ShareItem();
            item_2.setImgId(R.mipmap.weixinpengyou_share);
            item_2.setName("pyq");
            item_2.setTitle("朋友圈");
            data.add(item_2);
        }

        ShareItem item_6 = new ShareItem();
        // The browser cells are added whether or not the app is installed; only the icon differs,
        // and a tap without the app leads to the install prompt.
        if (existsQQ) {
            item_6.setImgId(R.mipmap.qq_browser_share);
        } else {
            item_6.setImgId(R.mipmap.qq_browser_share_no);
        }
        item_6.setName("qqllq");
        item_6.setTitle("QQ浏览器");
        data.add(item_6);

        ShareItem item_7 = new ShareItem();
        if (existsUC) {
            item_7.setImgId(R.mipmap.uc_browser_share);
        } else {
            item_7.setImgId(R.mipmap.uc_browser_share_no);
        }
        item_7.setName("ucllq");
        item_7.setTitle("UC浏览器");
        data.add(item_7);

        //QQ好友
        ShareItem item_3 = new ShareItem();
        item_3.setImgId(R.mipmap.qq_share);
        item_3.setName("qqhy");
        item_3.setTitle("QQ好友");
        data.add(item_3);

        //QQ空间
        ShareItem item_4 = new ShareItem();
        item_4.setImgId(R.mipmap.qzone_share);
        item_4.setName("qqkj");
        item_4.setTitle("QQ空间");
        data.add(item_4);

        //复制链接
        ShareItem item_5 = new ShareItem();
        item_5.setImgId(R.mipmap.copy_share);
        item_5.setName("copy");
        item_5.setTitle("复制链接");
        data.add(item_5);

        ShareAdapter adapter = new ShareAdapter(gridView, data, R.layout.grid_share_item);
        adapter.setShareClickBack(new ShareClickBack() {
            @Override
            public void back(ShareItem item) {
                String name = item.getName();
                // Separate ifs rather than else-if, but each item has a distinct name, so one
                // branch runs per tap. The share and browser-opening branches leave this panel
                // open; only copy and the download button dismiss it.
                if (name.equals("wxhy")) {
                    //微信好友
                    ShareUtils.baseShare(mActivity, mContext, SHARE_MEDIA.WEIXIN, mShare);
                }

                if (name.equals("pyq")) {
                    //朋友圈
                    ShareUtils.baseShare(mActivity, mContext, SHARE_MEDIA.WEIXIN_CIRCLE, mShare);
                }

                if (name.equals("qqhy")) {
                    //QQ好友
                    ShareUtils.baseShare(mActivity, mContext, SHARE_MEDIA.QQ, mShare);
                }

                if (name.equals("qqkj")) {
                    //QQ空间
                    ShareUtils.baseShare(mActivity, mContext, SHARE_MEDIA.QZONE, mShare);
                }

                if (name.equals("qqllq")) {
                    //QQ浏览器
                    if (ShareDialog.this.existsQQ) {
                        ShareUtils.openQQBrowser(mContext, packageManager, mShare);
                    } else {
                        final NormalDialog normalDialog_qq = new NormalDialog(ShareDialog.this.mContext);
                        // The button texts pair with the listeners below in order: the first
                        // listener only closes the prompt, and the second opens the download page.
                        normalDialog_qq.btnNum(2).btnText("取消", "下载安装").content("请先安装QQ浏览器").show();
                        normalDialog_qq.setOnBtnClickL(
                            new OnBtnClickL() {
                                @Override
                                public void onBtnClick() {
                                    normalDialog_qq.dismiss();
                                }
                            },
                            new OnBtnClickL() {
                                @Override
                                public void onBtnClick() {
                                    // The download address is opened by whichever app handles
                                    // ACTION_VIEW for it, and then both the prompt and the panel
                                    // close.
                                    Uri uri = Uri.parse(mShare.getQq_url());
                                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                    mContext.startActivity(intent);
                                    normalDialog_qq.dismiss();
                                    ShareDialog.this.dismiss();
                                }
                            }
                        );
                    }
                }

                if (name.equals("ucllq")) {
                    // Mirrors the qqllq branch, using existsUC, openUcBrowser and getUc_url.
                    if (ShareDialog.this.existsUC) {
                        ShareUtils.openUcBrowser(mContext, packageManager, mShare);
                    } else {
                        final NormalDialog normalDialog_uc = new NormalDialog(ShareDialog.this.mContext);
                        normalDialog_uc.btnNum(2).btnText("取消", "下载安装").content("请先安装UC浏览器").show();
                        normalDialog_uc.setOnBtnClickL(
                                new OnBtnClickL() {
                                    @Override
                                    public void onBtnClick() {
                                        normalDialog_uc.dismiss();
                                    }
                                },
                                new OnBtnClickL() {
                                    @Override
                                    public void onBtnClick() {
                                        Uri uri = Uri.parse(mShare.getUc_url());
                                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                        mContext.startActivity(intent);
                                        normalDialog_uc.dismiss();
                                        ShareDialog.this.dismiss();
                                    }
                                }
                        );
                    }
                }

                if (name.equals("copy")) {
                    //复制链接
                    ShareDialog.this.dismiss();
                    ShareUtils.copy(mContext, mShare);
                }
            }
        });
        gridView.setAdapter(adapter);
    }

    /**
     * Fills each grid cell with a ShareItem's title and icon and forwards taps to shareClickBack.
     * setShareClickBack must be called before any cell is tapped, because the click listener calls
     * it directly.
     */
    private class ShareAdapter extends KJAdapter<ShareItem> {
        ShareClickBack shareClickBack;

        public ShareAdapter(AbsListView view, Collection<ShareItem> mDatas, int itemLayoutId) {
            super(view, mDatas, itemLayoutId);
        }

        public void setShareClickBack(ShareClickBack scb) {
            this.shareClickBack = scb;
        }

        @Override
        public void convert(AdapterHolder helper, final ShareItem item, boolean isScrolling, int position) {
            super.convert(helper, item, isScrolling, position);
            helper.setText(R.id.share_title, item.getTitle());
            helper.setImageResource(R.id.share_icon, item.getImgId());
            LinearLayout share_item_box = helper.getView(R.id.share_item_box);
            // The listener is set again each time a cell is bound, so a reused view always reports
            // the item it currently shows.
            itemClick(share_item_box, item);
        }

        private void itemClick(View view, final ShareItem item) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    shareClickBack.back(item);
                }
            });
        }
    }

    /**
     * Callback from the adapter to the dialog, carrying the ShareItem whose cell was tapped.
     */
    public interface ShareClickBack {
        void back(ShareItem item);
    }
}
