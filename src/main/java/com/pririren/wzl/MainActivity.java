/*
 * Runs the app's main screen: a five-tab bar whose selection swaps fragments inside one container.
 * Each fragment is created on first use and afterwards only hidden and shown, so a tab keeps its
 * state while the user switches. onCreate builds the tabs, shows tab 0, starts push, opens an
 * article when the launching intent's "aid" extra is not "0", tags push with the stored member id
 * and checks for an update. Each onStart asks for the unread feedback count and badges the last
 * tab on the main thread. Back must be pressed twice within two seconds to finish.
 */
package com.pririren.wzl;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Window;
import android.widget.Toast;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.alibaba.sdk.android.feedback.util.IWxCallback;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.jaeger.library.StatusBarUtil;
import com.pririren.wzl.common.Common;
import com.pririren.wzl.common.Member;
import com.pririren.wzl.entity.TabEntity;
import com.pririren.wzl.ui.fragment.BanFragment;
import com.pririren.wzl.ui.fragment.HomeFragment;
import com.pririren.wzl.ui.fragment.MemberFragment;
import com.pririren.wzl.ui.fragment.SearchFragment;
import com.pririren.wzl.ui.fragment.VideoFragment;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengRegistrar;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;

import java.util.ArrayList;

import org.kymjs.kjframe.ui.SupportFragment;
import org.kymjs.kjframe.utils.StringUtils;
import org.lzh.framework.updatepluginlib.UpdateBuilder;

public class MainActivity extends FragmentActivity {

    Context mContext = this;
    // Fragment
    private SupportFragment mTabFmBan;

    // Fragment
    private SupportFragment mTabFmSearch;

    // Fragment
    private SupportFragment mTabFmMember;

    /**
     * Home and video fragments keep their concrete types because setSelect installs reload
     * callbacks on them; the other three tabs only need SupportFragment.
     */
    private HomeFragment mTabFmHome;

    private VideoFragment mTabFmVideo;

    private CommonTabLayout tabLayout;

    /**
     * mTitles and the two icon arrays are parallel: index i in each describes tab i, and the same
     * index is the case number in setSelect. Adding a tab means extending all three arrays and the
     * switch.
     */
    private String[] mTitles = {"首页", "视频", "排行", "发现", "我的"};
    private int[] mIconUnselectIds = {
            R.mipmap.news,
            R.mipmap.subscribt_normal,
            R.mipmap.rank, R.mipmap.search, R.mipmap.mine,
    };
    private int[] mIconSelectIds = {
            R.mipmap.news_press,
            R.mipmap.subscribt_selected,
            R.mipmap.rank_press, R.mipmap.search_press, R.mipmap.mine_press,
    };

    private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<CustomTabEntity>();
    private int indexTab = 0;
    /**
     * Bound to the main looper so the feedback callback can hand its badge update to the UI
     * thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 去掉Activity的标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Tab fragments are not restored: setSelect adds its own, so restored ones would overlap.
        super.onCreate(null);
        setContentView(R.layout.activity_main);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.nav_bg), 0);
        tabLayout = (CommonTabLayout) findViewById(R.id.tl_1);

        // The loop is bounded by mTitles.length, so an icon array shorter than the titles would
        // throw ArrayIndexOutOfBoundsException here.
        for (int i = 0; i < mTitles.length; i++) {
            mTabEntities.add(new TabEntity(mTitles[i], mIconSelectIds[i], mIconUnselectIds[i]));
        }

        tabLayout.setTabData(mTabEntities);

        // Only a change of tab switches fragments; tapping the tab that is already selected does
        // nothing.
        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                setSelect(position);
            }

            @Override
            public void onTabReselect(int position) {
            }
        });

        // 默认显示首页
        setSelect(indexTab);

        PushAgent mPushAgent = PushAgent.getInstance(mContext);
        mPushAgent.enable();
        PushAgent.getInstance(mContext).onAppStart();
        UmengRegistrar.getRegistrationId(mContext);
        // SplashActivity always puts "aid", with "0" meaning no article to open; any other value
        // is passed on as the article id.
        String aid = getIntent().getExtras().getString("aid");
        if (!aid.equals("0")) {
            Common.openArticleInfo(mContext, aid);
        }
        String member_id = Member.getUserInfo(mContext, "member_id");
        // The alias is set only when a member id is stored, so a user with no stored id gets no
        // alias.
        if (!StringUtils.isEmpty(member_id)) {
            mPushAgent.setAlias(member_id, "MEMBER_ID");
        }
        // 版本升级
        UpdateBuilder.create().check(this);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);

    }

    @Override
    protected void onStart() {
        super.onStart();
        // 意见反馈
        FeedbackAPI.getFeedbackUnreadCount(mContext, null, new IWxCallback() {
            @Override
            public void onSuccess(final Object... result) {
                if (null != result && result.length == 1 && result[0] instanceof Integer) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            int count = (Integer) result[0];
                            if (count > 0) {
                                tabLayout.showMsg(4, count);
                            } else {
                                tabLayout.hideMsg(4);
                            }
                        }
                    });
                }
            }

            // Errors and progress are ignored, so the badge keeps whatever it showed before.
            @Override
            public void onError(int code, String message) {
            }

            @Override
            public void onProgress(int progress) {
            }
        });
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


    /**
     * 切换显示所选Tab对应的Fragment
     *
     * @param i
     */
    private void setSelect(int i) {
        // 开启一个Fragment事务
        FragmentManager fm = getSupportFragmentManager();
        // All hides plus one add or show go into a single transaction committed once, so two tabs
        // are never shown together. Example: from tab 0, selecting 1 for the first time hides home
        // and adds a new VideoFragment; selecting 0 again hides home and video, then shows home.
        FragmentTransaction transaction = fm.beginTransaction();
        // 先隐藏掉所有的Fragment，以防止有多个Fragment显示在界面上的情况
        hideFragment(transaction);
        // An index outside 0 to 4 falls to default: every fragment is hidden and none is shown.
        switch (i) {
            case 0:
                if (mTabFmHome == null) {
                    mTabFmHome = new HomeFragment();
                    // 调用刷新功能
                    mTabFmHome.setReloadCallback(new HomeFragment.ReloadCallback() {
                        @Override
                        public void reload(int id) {
                            Intent intent = new Intent();
                            intent.putExtra("order", id);
                            intent.setAction("reloadNews");
                            sendBroadcast(intent);
                        }
                    });
                    // All five fragments share the home_fragment container; which one is visible
                    // depends only on hide and show.
                    transaction.add(R.id.home_fragment, mTabFmHome);
                } else {
                    // 如果对应的Fragment已经实例化了，就把他从Fragment事务中取出来，然后重新显示
                    transaction.show(mTabFmHome);
                }
                break;
            case 1:

                if (mTabFmVideo == null) {
                    mTabFmVideo = new VideoFragment();
                    // 调用刷新功能
                    mTabFmVideo.setReloadCallback(new VideoFragment.ReloadCallbackVideo() {
                        @Override
                        public void reload(int id) {
                            Intent intent = new Intent();
                            intent.putExtra("order", id);
                            intent.setAction("reloadVideo");
                            sendBroadcast(intent);
                        }
                    });
                    transaction.add(R.id.home_fragment, mTabFmVideo);
                } else {
                    // 如果对应的Fragment已经实例化了，就把他从Fragment事务中取出来，然后重新显示
                    transaction.show(mTabFmVideo);
                }
                break;
            case 2:

                if (mTabFmBan == null) {
                    mTabFmBan = new BanFragment();
                    transaction.add(R.id.home_fragment, mTabFmBan);
                } else {
                    // 如果对应的Fragment已经实例化了，就把他从Fragment事务中取出来，然后重新显示
                    transaction.show(mTabFmBan);
                }
                break;
            case 3:
                if (mTabFmSearch == null) {
                    mTabFmSearch = new SearchFragment();
                    transaction.add(R.id.home_fragment, mTabFmSearch);
                } else {
                    // 如果对应的Fragment已经实例化了，就把他从Fragment事务中取出来，然后重新显示
                    transaction.show(mTabFmSearch);
                }
                break;
            case 4:
                if (mTabFmMember == null) {
                    mTabFmMember = new MemberFragment();
                    transaction.add(R.id.home_fragment, mTabFmMember);
                } else {
                    // 如果对应的Fragment已经实例化了，就把他从Fragment事务中取出来，然后重新显示
                    transaction.show(mTabFmMember);
                }
                break;
            default:
                break;
        }
        transaction.commit();
    }

    /**
     * 隐藏掉所有的Fragment
     *
     * @param transaction Fragment事务
     */
    private void hideFragment(FragmentTransaction transaction) {
        // Every fragment created so far is hidden, whichever tab was showing, so the caller's add
        // or show alone decides what appears.
        if (mTabFmHome != null) {
            transaction.hide(mTabFmHome);
        }
        if (mTabFmVideo != null) {
            transaction.hide(mTabFmVideo);
            // Once the video fragment exists, players are released on every tab switch, so leaving
            // the video tab stops playback.
            JCVideoPlayer.releaseAllVideos();
        }
        if (mTabFmBan != null) {
            transaction.hide(mTabFmBan);
        }
        if (mTabFmSearch != null) {
            transaction.hide(mTabFmSearch);
        }
        if (mTabFmMember != null) {
            transaction.hide(mTabFmMember);
        }
    }

    /**
     * Starts at 0, so the first back press always comes more than 2000 ms later and shows the
     * prompt.
     */
    private long mPressedTime = 0;

    @Override
    public void onBackPressed() {
        long mNowTime = System.currentTimeMillis();//获取本次按键时间
        // Example: a press at t shows the toast and records t; a second press at t+1500 finishes;
        // a second press at t+2500 shows the toast again and records the new time.
        if ((mNowTime - mPressedTime) > 2000) {//比较两次按键时间差
            Toast.makeText(this, "再按一次退出" + getResources().getString(R.string.app_name), Toast.LENGTH_SHORT).show();
            mPressedTime = mNowTime;
        } else {//退出程序
            finish();
        }
    }
}
