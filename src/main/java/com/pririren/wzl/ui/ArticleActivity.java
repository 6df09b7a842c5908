/*
 * Shows one article in a WebView and adds favorite, share and comment actions around it. initData
 * reads the article id from the Intent, starts two background posts (article details and comment
 * count) and checks the local KJDB store for a saved FavLog. initWidget then sets the favorite
 * icons from that result and loads the article page. The details reply fills the share data, the
 * title and link that the comment actions use, and a ReadLog saved once per article. Favorite
 * state lives in is_fav and the FavLog table, and love() toggles it.
 */
package com.pririren.wzl.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.trinea.android.common.util.JSONUtils;
import cn.trinea.android.common.util.TimeUtils;

import com.github.florent37.viewanimator.ViewAnimator;
import com.jaeger.library.StatusBarUtil;
import com.pririren.wzl.R;
import com.pririren.wzl.common.Common;
import com.pririren.wzl.common.Hud;
import com.pririren.wzl.common.Member;
import com.pririren.wzl.common.ShareDialog;
import com.pririren.wzl.config.AppApi;
import com.pririren.wzl.domain.FavLog;
import com.pririren.wzl.domain.ReadLog;
import com.pririren.wzl.domain.Share;
import com.pririren.wzl.net.Response;
import com.pririren.wzl.ui.dialog.CommentDialog;
import com.pririren.wzl.ui.widget.ProgressWebView;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import org.json.JSONObject;
import org.kymjs.kjframe.KJActivity;
import org.kymjs.kjframe.KJDB;
import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.ViewInject;
import org.kymjs.kjframe.utils.KJLoger;

public class ArticleActivity extends KJActivity {


    /**
     * webview
     */
    @BindView(id = R.id.webview)
    ProgressWebView mWebView;
    @BindView(click = true,id=R.id.btn_back)
    ImageButton btn_back;
    @BindView(click = true,id=R.id.btn_getbonus)
    ImageButton btn_getbonus;
    @BindView(click = true,id=R.id.btn_share)
    ImageButton btn_share;
    @BindView(click = true,id=R.id.btn_favorite)
    ImageButton btn_favorite;
    @BindView(click = true,id=R.id.comment_btn)
    TextView comment_btn;
    @BindView(click = true,id=R.id.btn_comment_view)
    ImageButton btn_comment_view;
    @BindView(click = true,id=R.id.footer_love_btn)
    ImageButton footer_love_btn;
    @BindView(click = true,id=R.id.footer_share_btn)
    ImageButton footer_share_btn;
    @BindView(id=R.id.comments_text)
    TextView comments_text;


    Context context=this;
    /**
     * 当前链接
     */
    private String mCurrentUrl = DEFAULT;
    private String title;
    private String url;
    private String article_id;
    /**
     * 首页地址
     */
    public static final String DEFAULT = "http://homepage.example/";
    private KJDB db;
    private  FavLog favLog;
    /**
     * True exactly when a FavLog with this article's id is stored; love() flips it together with
     * the table row and both icons.
     */
    private boolean is_fav = false;
    String loadUri;
    KJHttp kjHttp;
    /**
     * Starts empty and is filled only by the details reply, so calling share() before that reply
     * hands ShareDialog an empty Share.
     */
    Share shareData=new Share();
    @Override
    public void setRootView() {
        setContentView(R.layout.activity_article_main);
        StatusBarUtil.setColor(this,getResources().getColor(R.color.nav_bg),0);
        PushAgent.getInstance(this).onAppStart();
    }
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        mWebView.onResume();
    }
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        mWebView.onPause();
    }

    /**
     * Order matters here: article_id must be read before favLog, loadUri and the requests use it,
     * and is_fav is set here so that initWidget can read it when it picks the icons.
     */
    @Override
    public void initData() {
        super.initData();
        kjHttp = new KJHttp();
        favLog=new FavLog();
        article_id=getIntent().getStringExtra("id");
        favLog.setId(article_id);
        // The WebView page comes from this separate endpoint, not from getArticleInfo. The id is
        // appended unencoded, so id 42 gives BASE + ...&article_id=42, and a missing extra puts
        // article_id=null into the URL.
        loadUri= AppApi.BASE+"/?m=api&c=article&a=app_article_info&article_id="+article_id;
      db= KJDB.create(this);


        getData();
        FavLog item=db.findById(article_id,FavLog.class);
        if (item==null){
            is_fav=false;
        }else{
            is_fav=true;
        }
    }
    /**
     * Posts the id with the member's authcode. Only success is handled, so on failure title, url
     * and shareData keep their earlier values, which at first means a null title and url.
     */
    private void getData(){

        HttpParams params = new HttpParams();
        params.put("article_id",article_id);
        params.put("authcode", Member.getAuthCode(this));
        kjHttp.post(AppApi.getArticleInfo, params, new HttpCallBack() {

            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                KJLoger.debug("TTTT:"+t);
                Response s=new Response(t);
                JSONObject joo = s.jSONFromData();

                // The read and favorite logs fall back to a non-empty placeholder title, while
                // title and the share title fall back to an empty string.
                ReadLog readLog=new ReadLog();
                readLog.setId(article_id);
                readLog.setTitle(JSONUtils.getString(joo, "title", "无标题"));
                readLog.setAddtime(TimeUtils.getCurrentTimeInString());

                // favLog gets its title only here, and love() saves it as it stands, so a favorite
                // tapped before this reply is stored without a title.
                favLog.setTitle(JSONUtils.getString(joo, "title", "无标题"));
                favLog.setId(article_id);
                title=JSONUtils.getString(joo, "title", "");
                url=JSONUtils.getString(joo, "link", "");
                shareData.setTitle(JSONUtils.getString(joo, "title", ""));
                shareData.setText(JSONUtils.getString(joo,"abstract",""));
                shareData.setUrl(JSONUtils.getString(joo, "link", ""));
                shareData.setImg(JSONUtils.getString(joo, "thumb", ""));
                shareData.setBrowser_url(JSONUtils.getString(joo,"slink",""));
                shareData.setWxkey(JSONUtils.getString(joo, "wxkey", ""));
                shareData.setWxs(JSONUtils.getString(joo, "wxs", ""));
                shareData.setShow_wx(JSONUtils.getBoolean(joo,"show_wx",false));
                // Both browser links use built-in defaults when the reply lacks qq_url or uc_url.
                shareData.setQq_url(JSONUtils.getString(joo,"qq_url","http://a.app.qq.com/o/simple.jsp?pkgname=com.tencent.mtt"));
                shareData.setUc_url(JSONUtils.getString(joo,"uc_url","http://a.app.qq.com/o/simple.jsp?pkgname=com.UCMobile"));
                KJLoger.debug("LINK"+JSONUtils.getString(joo, "link", ""));
                // Saves the read record only on the first visit to an article, so its addtime
                // keeps the time of that first visit.
                ReadLog readLog_ck=db.findById(article_id,ReadLog.class);
                if(readLog_ck==null){
                    db.save(readLog);
                }
            }



        });
        // Sent right after the details post rather than after its reply, so both requests run at
        // once and may finish in either order.
        _getCommentCounts();

    }

    @Override
    public void initWidget() {
        super.initWidget();
        // The header and footer favorite icons are set together so they always show the same
        // state.
        if(this.is_fav){
            btn_favorite.setImageResource(R.mipmap.favorite_yes);
            footer_love_btn .setImageResource(R.mipmap.new_love_tabbar_selected);
        }else{
            btn_favorite.setImageResource(R.mipmap.favorite_no);
            footer_love_btn .setImageResource(R.mipmap.new_love_tabbar);
        }
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new MyWebViewClient());
        // Links that the page serves as downloads are handed to another app through ACTION_VIEW
        // when they are http or https; any other scheme is ignored.
        mWebView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimetype,
                                        long contentLength) {
                if (url != null && (url.startsWith("http://") || url.startsWith("https://"))) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                }
            }
        });
        mWebView.loadUrl(loadUri);

        // Stays hidden until _getCommentCounts reports a non-zero count.
        comments_text.setVisibility(View.GONE);
    }


    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);

        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            // The bonus, header share and footer share buttons all open the same share dialog.
            case R.id.btn_getbonus:
                share();
                break;
            case R.id.btn_share:
                share();
                break;
            case R.id.btn_favorite:
                love();


                break;
            case R.id.comment_btn:
                // title and url come from the details reply, so they are null if this button is
                // tapped before the reply arrives.
                CommentDialog commentDialog=new CommentDialog(context,title,url,article_id,"0","请文明发言，遵守评论规则。优质评论将会优先展示哦...");
                commentDialog.show();
                break;
            case R.id.btn_comment_view:
                Common.openArticleComment(context,article_id,title,url);
                break;
            case R.id.footer_love_btn:
                love();
                break;
            case R.id.footer_share_btn:
                share();
                break;
        }
    }
    /**
     * Toggles the favorite. Removing deletes the row by article id, while adding stamps the
     * current time on favLog and saves it. Only adding shows a toast, and the footer icon bounces
     * either way.
     */
    private void love(){
        if(is_fav==true){
            db.deleteById(FavLog.class, article_id);
            btn_favorite.setImageResource(R.mipmap.favorite_no);
            footer_love_btn .setImageResource(R.mipmap.new_love_tabbar);
            is_fav=false;

        }else{
            favLog.setAddtime(TimeUtils.getCurrentTimeInString());
            db.save(favLog);
            btn_favorite.setImageResource(R.mipmap.favorite_yes);
            footer_love_btn .setImageResource(R.mipmap.new_love_tabbar_selected);
            is_fav=true;
            Hud.showOk(this,"收藏成功");
        }
        ViewAnimator.animate(footer_love_btn).bounceIn().duration(500).start();

    }
    protected void onUrlLoading(WebView view, String url) {
    }

    protected void onUrlFinished(WebView view, String url) {
        mCurrentUrl = url;
    }

    private class MyWebViewClient extends WebViewClient {


        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            onUrlLoading(view, url);
            // The default WebViewClient returns false here, so the WebView keeps loading links
            // itself, and mCurrentUrl is updated either way.
            boolean stop = super.shouldOverrideUrlLoading(view, url);
            mCurrentUrl = url;
            return stop;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            onUrlFinished(view, url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description,
                                    String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            ViewInject.toast("没有找到数据");
            // After the toast, replaces the failed page with empty HTML so the system error page
            // does not stay on screen.
            mWebView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
        }
    }
    //分享
    private void share(){
        ShareDialog dialog = new ShareDialog(context,this,shareData);
        dialog.show();
    }



    /*得到评论数*/
    private void _getCommentCounts() {
        // Shows the counter only when the reply's code is "1" and its comments value is not "0".
        // For example, "12" shows 12, while a missing value defaults to "0" and leaves the counter
        // hidden.
        HttpParams params = new HttpParams();
        params.put("article_id",article_id );
        kjHttp.post(AppApi.GetCommentCounts, params, new HttpCallBack() {
            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);

                Response re = new Response(t);
                String code=re.getCode();
                JSONObject joo = re.jSONFromData();
                if(code.equals("1")) {
                    String comments_count=JSONUtils.getString(joo, "comments","0");
                    if(!comments_count.equals("0")){
                        comments_text.setText(comments_count);
                        comments_text.setVisibility(View.VISIBLE);

                    }
                }

            }
        });
    }
}
