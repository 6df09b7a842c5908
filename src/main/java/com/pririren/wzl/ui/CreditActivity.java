package com.pririren.wzl.ui;

import android.graphics.Color;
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
 * 积分商城：标题栏用 extra "navColor" 着色，标题文字用 "titleColor"，页面加载 "url"（由 MemberFragment 打开）。
 */
public class CreditActivity extends KJActivity {
    @BindView(id = R.id.bar)
    View bar;
    @BindView(id = R.id.bar_title)
    TextView bar_title;
    @BindView(click = true, id = R.id.btn_back)
    ImageButton btn_back;
    @BindView(id = R.id.webview)
    ProgressWebView mWebView;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_credit);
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
        int navColor = Color.parseColor(getIntent().getStringExtra("navColor"));
        int titleColor = Color.parseColor(getIntent().getStringExtra("titleColor"));
        StatusBarUtil.setColor(this, navColor, 0);
        bar.setBackgroundColor(navColor);
        bar_title.setTextColor(titleColor);
        bar_title.setText("积分商城");
        mWebView.getSettings().setJavaScriptEnabled(true);
        // 商城内的跳转留在本页打开
        mWebView.setWebViewClient(new WebViewClient());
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
