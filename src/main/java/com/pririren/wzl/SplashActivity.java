/*
 * Shows the splash layout, waits three seconds, then starts MainActivity and finishes. Under "aid"
 * it passes the article id read from the launching intent's "id" extra, or "0" when there is none.
 * The first-run flag only chooses which message code is posted; both codes lead to goHome.
 */
package com.pririren.wzl;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.util.Set;

import org.kymjs.kjframe.KJActivity;

public class SplashActivity extends KJActivity {

    /**
     * Duration of wait *
     */
    private static final long SPLASH_DELAY_MILLIS = 3000;
    private static final int GO_HOME = 1000;
    private static final int GO_GUIDE = 1001;

    private static final String SHAREDPREFERENCES_NAME = "first_pref";
    Context mContext = this;
    boolean isFirstIn = false;
    /**
     * "0" is the no-article value that MainActivity checks for.
     */
    String push_aid = "0";
    /**
     * The no-argument Handler binds to the looper of the thread that creates the activity, the
     * main thread, so goHome runs there.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case GO_HOME:
                    goHome();
                    break;
                case GO_GUIDE:
                    goHome();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_splash_main);
        init();
    }

    /**
     * 读取推送传入的文章id
     */
    @Override
    public void initData() {
        super.initData();
        Bundle bun = getIntent().getExtras();
        if (bun != null) {
            String aid = "0";
            Set<String> keySet = bun.keySet();
            // Bundle keys are unique, so the loop just picks out the value under "id"; a missing
            // key or a value of "0" leaves push_aid at "0".
            for (String key : keySet) {
                String value = bun.getString(key);
                if (key.equals("id")) {
                    aid = value;
                }
            }
            if (!aid.equals("0")) {
                push_aid = aid;
            }
        }
    }

    private void init() {
        // 读取SharedPreferences中需要的数据
        SharedPreferences preferences = getSharedPreferences(SHAREDPREFERENCES_NAME, MODE_PRIVATE);

        // 取得相应的值，如果没有该值，说明还未写入，用true作为默认值
        isFirstIn = preferences.getBoolean("isFirstIn", true);

        // 判断程序是否第一次运行，两种情况都在延时后跳转到主界面
        if (!isFirstIn) {
            mHandler.sendEmptyMessageDelayed(GO_HOME, SPLASH_DELAY_MILLIS);
        } else {
            mHandler.sendEmptyMessageDelayed(GO_GUIDE, SPLASH_DELAY_MILLIS);
        }
    }

    private void goHome() {
        Intent intent = new Intent(SplashActivity.this, MainActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("aid" ,push_aid);
        intent.putExtras(bundle);
        startActivity(intent);
        // Finishing here means pressing back in MainActivity does not return to the splash.
        finish();
    }

    @Override
    protected void onDestroy() {
        // Drops the pending delayed message, so leaving the splash early does not start
        // MainActivity afterwards.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

}
