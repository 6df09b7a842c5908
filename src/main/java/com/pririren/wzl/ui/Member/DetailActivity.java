/*
 * Shows the income-detail screen. setRootView inflates the layout and colours the status bar, and
 * initWidget titles the bar and places a MemberDeailFragment built with "1" into detail_box. The
 * back button finishes the activity, and the analytics session opens in onResume and closes in
 * onPause.
 */
package com.pririren.wzl.ui.Member;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.jaeger.library.StatusBarUtil;
import com.pririren.wzl.R;
import com.pririren.wzl.ui.fragment.MemberDeailFragment;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import org.kymjs.kjframe.KJActivity;
import org.kymjs.kjframe.ui.BindView;

/**
 * Income detail, opened from the wallet; MemberDeailFragment loads the list.
 */
public class DetailActivity extends KJActivity {
    @BindView(id = R.id.bar_title)
    TextView bar_title;
    @BindView(click = true, id = R.id.btn_back)
    ImageButton btn_back;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_detail);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.nav_bg), 0);
        // Reports this activity's start to the push agent once the content view is set.
        PushAgent.getInstance(this).onAppStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume and onPause must stay paired so the analytics session for this screen is
        // closed.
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
        bar_title.setText("收支明细");
        getSupportFragmentManager().beginTransaction()
                .add(R.id.detail_box, MemberDeailFragment.newInstance("1"))
                .commit();
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        // Only the back button is handled here; its BindView click = true is what routes its taps
        // to widgetClick.
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
        }
    }
}
