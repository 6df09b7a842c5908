/*
 * Hosts a pager of video categories with a sliding tab bar, one VideoContentFragment per category.
 * initData first builds the tabs from the category list cached in preferences, then requests it
 * again from the server. The fresh reply is always cached but only applied when no cache was used,
 * so new categories appear the next time the fragment is created. setNav turns the nav_item array
 * into parallel title and id arrays, which the pager adapter uses to create each tab. The reload
 * button passes the selected tab index to a caller-supplied callback, and changing tabs or pausing
 * stops every video player.
 */
package com.pririren.wzl.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import cn.trinea.android.common.util.PreferencesUtils;

import com.flyco.tablayout.SlidingTabLayout;
import com.github.florent37.viewanimator.ViewAnimator;
import com.pririren.wzl.R;
import com.pririren.wzl.config.AppApi;
import com.pririren.wzl.net.Response;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.SupportFragment;
import org.kymjs.kjframe.ui.ViewInject;
import org.kymjs.kjframe.utils.StringUtils;
import org.kymjs.kjframe.utils.SystemTool;

public class VideoFragment extends SupportFragment implements ViewPager.OnPageChangeListener {

    @BindView(id = R.id.home_vp)
    ViewPager home_vp;
    @BindView(id = R.id.nav_tab)
    SlidingTabLayout nav_tab;
    public View view;
    public String[] mNavItem;
    public String[] mNavItemId;
    public List<String> itemList = new ArrayList<String>();
    public List<String> itemListId = new ArrayList<String>();
    @BindView(id = R.id.reload_btn, click = true)
    ImageButton reload_btn;
    boolean isCache = false;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    protected View inflaterView(LayoutInflater inflater, ViewGroup container,
                                Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_vidoe, container, false);
        return view;
    }

    @Override
    protected void initData() {
        super.initData();
        home_vp.setOnPageChangeListener(this);
        String t = PreferencesUtils.getString(getActivity(), "nav_item_video");
        if (!StringUtils.isEmpty(t)) {
            // Marks the tabs as already built, so the server reply in getData is stored but does
            // not rebuild the pager.
            isCache = true;
            setNav(t);
        }
        getData();
    }

    @Override
    protected void initWidget(View parentView) {
        super.initWidget(parentView);
        home_vp.setOnPageChangeListener(this);
    }

    public void setReloadCallback(ReloadCallbackVideo callback) {
        reloadCallback = callback;
    }

    @Override
    protected void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()) {
            case R.id.reload_btn:
                ViewAnimator.animate(reload_btn)
                        .bounceIn()
                        .duration(500)
                        .start();
                // Requires setReloadCallback to have been called first. selectedPage stays 0 until
                // onPageSelected reports a change.
                reloadCallback.reload(selectedPage);
                break;

        }
    }

    private void getData() {
        KJHttp kjHttp = new KJHttp();
        HttpParams params = new HttpParams();
        kjHttp.get(AppApi.getVideoClass, params, true, new HttpCallBack() {
            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                PreferencesUtils.putString(getActivity(), "nav_item_video", t);
                // With a cache in use, the fresh list waits in preferences until the next
                // initData.
                if (!isCache)
                    setNav(t);
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);
                // A toast appears only when there is no network connection; other failures are
                // silent.
                if (!SystemTool.checkNet(getActivity())) {
                    ViewInject.toast(getActivity(), "网络链接失败");
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }

    private void setNav(String t) {
        Response j = new Response(t);
        // Expects the reply to carry the categories under "nav_item", each with a title and a
        // class_id.
        JSONArray ja = j.jSONArrayFrom("nav_item");
        itemList.clear();
        itemListId.clear();
        for (int i = 0; i < ja.length(); i++) {
            try {

                JSONObject js = ja.getJSONObject(i);
                itemList.add(js.getString("title"));
                itemListId.add(js.getString("class_id"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Index i in both arrays describes the same tab. getItem passes i on as the position that
        // VideoContentFragment compares with a broadcast's order.
        mNavItem = itemList.toArray(new String[itemList.size()]);
        mNavItemId = itemListId.toArray(new String[itemListId.size()]);
        // Each call installs a new adapter on the child fragment manager, so the tab bar is
        // rebound to the new titles.
        home_vp.setAdapter(new MyAdapter(getChildFragmentManager()));
        nav_tab.setViewPager(home_vp, mNavItem);
    }

    @Override
    public void onPause() {
        super.onPause();
        JCVideoPlayer.releaseAllVideos();
    }

    int selectedPage;
    ReloadCallbackVideo reloadCallback;

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        selectedPage = position;
        // Leaving a tab stops any video still playing in it.
        JCVideoPlayer.releaseAllVideos();
    }

    public interface ReloadCallbackVideo {
        public void reload(int position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    public class MyAdapter extends FragmentPagerAdapter {
        public MyAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Each tab gets its category id, title and index as arguments through newInstance, not
            // through a constructor.
            return VideoContentFragment.newInstance(mNavItemId[position], mNavItem[position], position);
        }

        @Override
        public int getCount() {
            return mNavItem.length;
        }

    }

}
