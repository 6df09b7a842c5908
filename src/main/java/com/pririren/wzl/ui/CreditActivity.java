package com.pririren.wzl.ui;

import android.graphics.Color;
import android.view.View;

import com.jaeger.library.StatusBarUtil;
import com.pririren.wzl.R;

import org.kymjs.kjframe.ui.BindView;

/**
 * The credit mall: extras "navColor" and "titleColor" colour the title bar, "url" is loaded (opened by MemberFragment).
 */
public class CreditActivity extends WebActivity {
    @BindView(id = R.id.bar)
    View bar;

    @Override
    public void initWidget() {
        super.initWidget();
        // Both extras must hold colour strings that Color.parseColor accepts, such as "#FF6600". A
        // missing or malformed value throws here.
        int navColor = Color.parseColor(getIntent().getStringExtra("navColor"));
        int titleColor = Color.parseColor(getIntent().getStringExtra("titleColor"));
        StatusBarUtil.setColor(this, navColor, 0);
        bar.setBackgroundColor(navColor);
        bar_title.setTextColor(titleColor);
        bar_title.setText("积分商城");
    }
}
