/*
 * Displays a web page: initWidget puts the "title" extra in the bar and loads the "url" extra with
 * JavaScript enabled, and the back button finishes the activity. bar_title and mWebView are
 * package-private, so CreditActivity in this package can restyle the bar after calling
 * super.initWidget().
 */
package com.pririren.wzl.ui;

import android.view.View;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

import com.jaeger.library.StatusBarUtil;
import com.pririren.wzl.R;
import com.pririren.wzl.ui.widget.ProgressWebView;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import org.kymjs.kjframe.KJActivity;
import org.kymjs.kjframe.ui.BindView;

/**
 * A web page: the title bar shows extra "title", the page loads extra "url" (opened by Common.openWeb).
 */
public class WebActivity extends KJActivity {
    @BindView(id = R.id.bar_title)
    TextView bar_title;
    @BindView(click = true, id = R.id.btn_back)
    ImageButton btn_back;
    @BindView(id = R.id.webview)
    ProgressWebView mWebView;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_web);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.nav_bg), 0);
        PushAgent.getInstance(this).onAppStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void initWidget() {
        super.initWidget();
        // A missing "title" extra gives null, which the TextView shows as empty text.
        bar_title.setText(getIntent().getStringExtra("title"));
        // JavaScript is enabled before loadUrl so scripts on the first page can run.
        mWebView.getSettings().setJavaScriptEnabled(true);
        // 页面内的链接留在本页打开
        mWebView.setWebViewClient(new WebViewClient());
        // mWebView is a ProgressWebView, so its thin progress bar tracks this load.
        mWebView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
        }
    }
}
