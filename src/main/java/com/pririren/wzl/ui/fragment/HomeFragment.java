/*
 * Builds the home screen's category tabs, where each tab is a paged content fragment for one
 * category. initData restores the category JSON cached in preferences under "nav_item" and builds
 * the tabs from it straight away if present, then requests the list from the server. The server
 * response is always written back to that cache but is applied only when no cache was used, so a
 * cached list stays on screen until the next start. If the request fails and there is no cache,
 * the built-in BaseCofing.NavData list is used. Page selection is tracked so the reload button can
 * ask the registered ReloadCallback to reload the visible page.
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
import com.pririren.wzl.config.BaseCofing;
import com.pririren.wzl.net.Response;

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

public class HomeFragment extends SupportFragment implements ViewPager.OnPageChangeListener {
  public View view;
  /**
   * Set when the tabs were built from the preferences cache; both getData callbacks check it so a
   * network result never rebuilds tabs in the same session.
   */
  boolean isCache=false;
  /**
   * Parallel to mNavItemId: index i holds the title and class_id of the same category, and
   * MyAdapter reads both arrays by page position.
   */
  public String[] mNavItem;
  public String[] mNavItemId;
  public List<String> itemList = new ArrayList<String>();
  public List<String> itemListId = new ArrayList<String>();
  @BindView(click = true,id = R.id.reload_btn)
  ImageButton reload_btn;

  @BindView(id = R.id.nav_tab)
  SlidingTabLayout nav_tab;

  @BindView(id = R.id.home_vp)
  ViewPager home_vp;
  String nav_item;
  ReloadCallback reloadCallback;
  /**
   * Starts at 0 (the first page) and is changed only by onPageSelected; the reload button passes
   * it on.
   */
  int selectedPage;

  @Override
  public void onActivityCreated(@Nullable Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
  }
  @Override
  protected View inflaterView(LayoutInflater inflater, ViewGroup container,
      Bundle bundle) {
    view = inflater.inflate(R.layout.fragment_home, container, false);
    return view;
  }

  @Override
  protected void initData() {
    super.initData();
    home_vp.setOnPageChangeListener(this);
    nav_item= PreferencesUtils.getString(getActivity(), "nav_item");
    // A missing or empty cache leaves isCache false, so the tabs come from the network response or
    // the built-in fallback instead.
    if(!StringUtils.isEmpty(nav_item)){
        isCache=true;
        setNav(nav_item);
    }
    getData();
  }

  @Override
  protected void initWidget(View parentView) {
    super.initWidget(parentView);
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
          // Expects setReloadCallback to have been called before the button is tapped.
          reloadCallback.reload(selectedPage);
          break;
        default:
          break;

      }
  }

  public void setReloadCallback(ReloadCallback callback) {
    this.reloadCallback = callback;
  }
  
  public class MyAdapter extends FragmentPagerAdapter {

    public MyAdapter(FragmentManager fm) {
      super(fm);
    }

    @Override
    public Fragment getItem(int position) {
      return HomeContentFragment.newInstance(mNavItemId[position],mNavItem[position], position);
    }

    @Override
    public int getCount() {
      // The page count follows the title array, so a category with a title but no id would index
      // past mNavItemId in getItem.
      return mNavItem.length;
    }
  }



  @Override
  public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

  @Override
  public void onPageSelected(int position) {
    selectedPage=position;
  }

  @Override
  public void onPageScrollStateChanged(int state) {}


  private void getData() {
    KJHttp kjHttp = new KJHttp();
    HttpParams params = new HttpParams();

    kjHttp.get(AppApi.getArticleClass, params, true, new HttpCallBack() {
        @Override
        public void onSuccess(String data) {
            super.onSuccess(data);
            // Stored even when the cache was used, so the newer list shows on the next launch.
            PreferencesUtils.putString(HomeFragment.this.getActivity(), "nav_item",data);
            if(!isCache){
                setNav(data);
            }
        }

        @Override
        public void onFailure(int errorNo, String strMsg) {
            super.onFailure(errorNo, strMsg);
            // Fall back to the built-in category list
            if(!isCache){
                setNav(BaseCofing.NavData);
            }
            // The toast appears only when the device has no network; other failures fall back
            // silently.
            if(!SystemTool.checkNet(HomeFragment.this.getActivity())){
                ViewInject.toast(HomeFragment.this.getActivity(), "网络链接失败");
            }
        }

        @Override
        public void onFinish() {
            super.onFinish();
        }
    });
  }

    /**
     * Expects a JSON object holding an array under "nav_item" whose entries carry "title" and
     * "class_id"; an entry that throws JSONException is logged and the loop moves on.
     */
    private void setNav(String json){
        Response j = new Response(json);
        JSONArray ja = j.jSONArrayFrom("nav_item");
        // Cleared so each call rebuilds the tabs from this JSON alone rather than appending to an
        // earlier list.
        itemList.clear();
        itemListId.clear();
        for ( int i = 0; i < ja.length(); i++){
            JSONObject js = null;
            try {
                js = ja.getJSONObject(i);
                itemList.add(js.getString("title"));
                itemListId.add(js.getString("class_id"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        mNavItem = itemList.toArray(new String[itemList.size()]);
        mNavItemId = itemListId.toArray(new String[itemListId.size()]);
        // A fresh adapter on the child fragment manager, because the pages are nested inside this
        // fragment.
        home_vp.setAdapter(new MyAdapter(getChildFragmentManager()));
        // Tab titles come from mNavItem, so tab i lines up with page i.
        nav_tab.setViewPager(home_vp, mNavItem);
    }

  public interface ReloadCallback {
    public void reload(int position);
  }
}
