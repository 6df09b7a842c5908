/*
 * Shows a paged, pull-to-refresh list of articles filtered by category and sorted by one of three
 * orders, with a drop-down grid for picking the category. Category id, page number and sort order
 * are shared fields. Each trigger (the three sort labels, a category pick, pull-to-refresh and
 * load-more) changes some of them and then calls getData, which posts them and passes the reply to
 * setData. setData clears the list on page 1 and appends on later pages, so page must be set
 * before each request. initMenu builds the category popup from a cached preference, and the popup
 * must exist before showClass runs.
 */
package com.pririren.wzl.ui.fragment;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.trinea.android.common.util.PreferencesUtils;

import com.flyco.animation.SlideExit.SlideTopExit;
import com.flyco.dialog.widget.popup.base.BasePopup;
import com.github.florent37.viewanimator.ViewAnimator;
import com.pririren.wzl.R;
import com.pririren.wzl.adapter.BanClassAdapter;
import com.pririren.wzl.adapter.NewsAdapter;
import com.pririren.wzl.common.Hud;
import com.pririren.wzl.common.MyDialog;
import com.pririren.wzl.config.AppApi;
import com.pririren.wzl.domain.NavClass;
import com.pririren.wzl.domain.News;
import com.pririren.wzl.net.Response;
import com.pririren.wzl.ui.widget.XListView;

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

public class BanArticleFragmeng extends SupportFragment implements XListView.IXListViewListener {
    View view;
    @BindView(id = R.id.listview)
    XListView listView;

    @BindView(click = true, id = R.id.btn_class_s)
    TextView btn_class_s;
    @BindView(click = true, id = R.id.ban_share)
    TextView ban_share;
    @BindView(click = true, id = R.id.band_read)
    TextView band_read;
    @BindView(click = true, id = R.id.ban_money)
    TextView ban_money;
    NewsAdapter newsAdapter;
    /**
     * Backing list shared with the adapter: cleared when a page-1 reply arrives and appended to
     * for later pages.
     */
    List<News> datas = new ArrayList<>();
    /**
     * Set in onFinish once the first request ends; initWidget shows the loading dialog and
     * requests data only while it is still false.
     */
    boolean is_load = false;
    KJHttp kjHttp;
    MyDialog myDialog;
    /**
     * Sent as c_id; starts at "0", and getData restores "0" if it is ever null.
     */
    private String class_id = "0";
    /**
     * Page numbers start at 1. onLoadMore increments it before requesting and onFailure steps it
     * back, so a failed page 3 leaves it at 2 for the next try.
     */
    private int page = 1;
    /**
     * The values 1, 2 and 3 match the ban_share, band_read and ban_money labels in widgetClick and
     * setOrderTextColor.
     */
    private int ban_order = 2;  //默认人气

    @BindView(click = true, id = R.id.btn_class_clos)
    TextView btn_class_clos;  //关闭按钮

    @BindView(id = R.id.line_s)
    TextView line_s;  //布局

    @BindView(id = R.id.class_r_box)
    LinearLayout class_r_box;

    PopupWindow popupWindow;
    private LayoutInflater inflater;
    private PopupWindow menu;
    private View layout;
    private GridView class_view;  //菜单

    private boolean is_show = false;

    /**
     * show() sets popw to half the measured popup content width minus half of w. For example, with
     * w at 0 and content 720px wide, popw is 360 and the popup is drawn 360px to the left.
     */
    private int popw = 0, w = 0;  //宽度

    @Override
    protected View inflaterView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        view = inflater.inflate(R.layout.fragmeng_ban_article_min, container, false);

        return view;
    }

    @Override
    protected void initData() {
        super.initData();
        this.kjHttp = new KJHttp();
        // Built here and dismissed at once, so the dialog already exists when initWidget and the
        // click handlers call show on it.
        myDialog = Hud.showMyDialog(getActivity(), "加载中");
        myDialog.dismiss();
    }

    @Override
    protected void initWidget(View parentView) {
        super.initWidget(parentView);
        // A zero-length fade hides the close button from the start; show() and the popup's dismiss
        // listener then animate it in and out.
        ViewAnimator.animate(btn_class_clos).fadeOut().duration(0).start();
        listView.setPullRefreshEnable(true);    //下拉刷新
        listView.setPullLoadEnable(true);  //上拉加载
        listView.setAutoLoadEnable(true);  //自动加载

        listView.setXListViewListener(this);

        newsAdapter = new NewsAdapter(listView, datas, R.layout.list_news_item, getActivity());
        listView.setAdapter(newsAdapter);
        // Loading is skipped when a request has already finished, so a rebuilt view reuses the
        // articles held in datas.
        if (!is_load) {
            myDialog.show();
            getData();
        }
        // initMenu runs here, so the popup exists before any category click reaches showClass.
        setOrderTextColor();
        initMenu();
    }

    @Override
    protected void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()) {
            case R.id.btn_class_clos:
                hide();
                break;
            case R.id.btn_class_s:
                showClass(v);
                break;
            case R.id.ban_share:
                // The list reloads from page 1 only when the order actually changes; tapping the
                // current order only recolours the labels.
                if (ban_order != 1) {
                    ban_order = 1;
                    page = 1;
                    myDialog.show();
                    getData();
                }
                setOrderTextColor();
                break;
            case R.id.band_read:
                if (ban_order != 2) {
                    ban_order = 2;
                    page = 1;
                    myDialog.show();
                    getData();
                }
                setOrderTextColor();
                break;
            case R.id.ban_money:
                if (ban_order != 3) {
                    ban_order = 3;
                    page = 1;
                    myDialog.show();
                    getData();
                }
                setOrderTextColor();
                break;
            default:
                break;
        }
    }

    //获取数据
    private void getData() {
        HttpParams params = new HttpParams();
        // Guards the c_id parameter so the request never carries a null category.
        if (class_id == null) {
            class_id = "0";
        }
        params.put("c_id", class_id);
        // Sent together with c_id and order_type, so each reply is one page of one category in one
        // order.
        params.put("p", page);
        params.put("order_type", ban_order);
        kjHttp.post(AppApi.getArticleList, params, new HttpCallBack() {
            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                setData(t);
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);
                ViewInject.toast(getActivity(), strMsg);
                // Undoes the increment from onLoadMore so the same page is requested again; page 1
                // is never decremented.
                if (page > 1) {
                    page--;
                }
            }

            // Runs after success or failure, so the loading dialog and both list spinners always
            // stop, and is_load is set even when the first load fails.
            @Override
            public void onFinish() {
                super.onFinish();
                myDialog.dismiss();
                is_load = true;
                listView.stopRefresh();
                listView.stopLoadMore();
            }
        });
    }

    //数据维护
    private void setData(String t) {
        // Page 1 means a fresh list: the old items are dropped and load-more is turned back on,
        // since an earlier empty page may have turned it off.
        if (page == 1) {
            datas.clear();
            listView.setPullLoadEnable(true);
        }
        if (t != null) {
            try {
                Response j = new Response(t);
                JSONArray jsonArray = j.jSONArrayFromData();
                // An empty page turns off load more and empties the list on page 1; onFinish ends the
                // refresh.
                if (jsonArray.length() <= 0) {
                    listView.setPullLoadEnable(false);
                    newsAdapter.refresh(datas);
                } else {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        News data = new News();
                        // getString and getInt throw JSONException on a missing key, which
                        // abandons the rest of the page but keeps the items already added from it.
                        JSONObject obj = jsonArray.getJSONObject(i);
                        data.setId(obj.getString("id"));
                        data.setTitle(obj.getString("title"));
                        data.setAddtime(obj.getString("addtime"));
                        data.setDuotu(obj.getInt("duotu"));
                        data.setThumb(obj.getString("thumb"));
                        data.setView_count(obj.getString("view_count"));
                        // Only items with duotu 1 read an img array; other items leave img unset.
                        if (obj.getInt("duotu") == 1) {
                            JSONArray img_arr = obj.getJSONArray("img");
                            List<String> img = new ArrayList<>();
                            for (int ii = 0; ii < img_arr.length(); ii++) {
                                img.add(img_arr.getString(ii));
                            }
                            data.setImg(img);
                        }
                        datas.add(data);
                    }
                    newsAdapter.refresh(datas);
                    listView.stopRefresh();
                    listView.stopLoadMore();
                    listView.setVisibility(View.VISIBLE);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                newsAdapter.refresh(datas);
                listView.setVisibility(View.VISIBLE);
                ViewInject.toast(getActivity(), "数据请求失败");
            }

        } else {
            // A null reply disables load-more and stops both spinners without touching the items
            // already listed.
            listView.setPullLoadEnable(false);
            listView.stopRefresh();
            listView.stopLoadMore();
        }

    }

    /**
     * Resets all three labels to c666666 and then marks the one matching ban_order with nav_bg;
     * any order outside 1–3 leaves all three unmarked.
     */
    private void setOrderTextColor()  //排序选项状态
    {
        ban_share.setTextColor(getActivity().getResources().getColor(R.color.c666666));
        band_read.setTextColor(getActivity().getResources().getColor(R.color.c666666));
        ban_money.setTextColor(getActivity().getResources().getColor(R.color.c666666));
        switch (ban_order) {
            case 1:
                ban_share.setTextColor(getActivity().getResources().getColor(R.color.nav_bg));
                break;
            case 2:
                band_read.setTextColor(getActivity().getResources().getColor(R.color.nav_bg));
                break;
            case 3:
                ban_money.setTextColor(getActivity().getResources().getColor(R.color.nav_bg));
                break;
            default:
                break;
        }
    }

    private void showClass(View v) {
        // Toggles the popup: one tap opens it and the next closes it, which triggers the dismiss
        // listener's reverse animation.
        if (!menu.isShowing()) {
            show();
        } else {
            menu.dismiss();
        }

    }

    //打开分类列表
    private void show() {
        // Measuring with zero specs, which are UNSPECIFIED, gives the content's natural width
        // before it is shown, because an unshown view has no measured size yet.
        menu.getContentView().measure(0, 0);
        popw = menu.getContentView().getMeasuredWidth() / 2;
        popw = popw - w / 2;
        // 设置好参数之后再show
        menu.showAsDropDown(line_s, -popw, 0);
        // Brings in the close button, shrinks the category button and fades out the right-hand box
        // over 500 ms; the popup's dismiss listener plays the reverse.
        ViewAnimator.animate(btn_class_clos).zoomIn().andAnimate(btn_class_s).zoomOut().andAnimate(class_r_box).fadeOut().duration(500).start();
    }

    //隐藏分类列表
    private void hide() {

        btn_class_s.setVisibility(View.VISIBLE);

    }

    /**
     * Builds the category grid from the JSON cached under the "nav_item" preference and wraps it
     * in a full-width popup that closes on an outside touch.
     */
    private void initMenu() {
        inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layout = inflater.inflate(R.layout.window_ban_class, null);
        class_view = (GridView) layout.findViewById(R.id.class_view);

        String t = PreferencesUtils.getString(getActivity(), "nav_item");
        Response re = new Response(t);
        JSONArray ja = re.jSONArrayFrom("nav_item");
        // This local list holds only categories and shadows the article list field of the same
        // name.
        final List<NavClass> datas = new ArrayList<>();
        final BanClassAdapter banClassAdapter = new BanClassAdapter(class_view, datas, R.layout.grid_class_ban);
        class_view.setAdapter(banClassAdapter);
        // A malformed entry ends parsing, and refresh runs only when every entry parses.
        try {
            for (int i = 0; i < ja.length(); i++) {
                NavClass data = new NavClass();
                JSONObject obj = ja.getJSONObject(i);
                data.setClass_id(obj.getInt("class_id"));
                data.setTitle(obj.getString("title"));
                data.setType(obj.getString("type"));
                datas.add(data);
            }
            banClassAdapter.refresh(datas);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        banClassAdapter.setListener(new BanClassAdapter.ItemcallBack() {
            @Override
            public void returnItem(NavClass item) {
                // A pick resets to page 1 with the new category, hides the list until setData
                // shows it again, and closes the popup before requesting.
                page = 1;
                class_id = String.valueOf(item.getClass_id());
                btn_class_s.setText(item.getTitle());
                myDialog.show();
                menu.dismiss();
                listView.setVisibility(View.GONE);
                getData();
            }
        });
        layout.setFocusable(true);
        layout.setFocusableInTouchMode(true);
        // The focusable, outside-touchable popup with a background drawable lets a touch outside
        // it or Back close it.
        menu = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        menu.setFocusable(true);
        menu.setOutsideTouchable(true);
        menu.setBackgroundDrawable(new ColorDrawable());
        // Every dismissal, whether by a pick, a toggle or an outside touch, restores the category
        // button and the right-hand box.
        menu.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                ViewAnimator.animate(btn_class_clos).zoomOut().andAnimate(btn_class_s).zoomIn().andAnimate(class_r_box).fadeIn().duration(500).start();
            }
        });

    }

    @Override
    public void onRefresh() {
        page = 1;
        getData();
    }

    /**
     * Advances the page before requesting; onFailure steps it back if the request fails.
     */
    @Override
    public void onLoadMore() {
        page++;
        getData();
    }

    /**
     * A full-width popup inflated from article_share_main that uses SlideTopExit as its show
     * animation and fills nothing before showing.
     */
    class ClassPopup extends BasePopup<ClassPopup> {

        public ClassPopup(Context context) {
            super(context);
        }

        @Override
        public View onCreatePopupView() {
            showAnim(new SlideTopExit());
            View inflate = View.inflate(mContext, R.layout.article_share_main, null);
            widthScale(1);
            return inflate;
        }

        @Override
        public void setUiBeforShow() {

        }
    }
}
