/*
 * Runs a keyword search over articles and shows the results as a paged, pull-to-refresh list. A
 * search starts from the search button or the keyboard's search action, reads the input into key,
 * and empties the shared datas list the adapter shows. It then posts key and page to the article
 * list endpoint. setData parses each reply into News items and appends them to datas. Pulling down
 * reloads page 1 for the same key, and scrolling to the end asks for the next page. A failed
 * load-more steps page back so the same page is asked for again.
 */
package com.pririren.wzl.ui.fragment;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageButton;
import android.widget.TextView;

import com.cengalabs.flatui.views.FlatEditText;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.pririren.wzl.R;
import com.pririren.wzl.adapter.NewsAdapter;
import com.pririren.wzl.common.Hud;
import com.pririren.wzl.config.AppApi;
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
import org.kymjs.kjframe.utils.KJLoger;
import org.kymjs.kjframe.utils.StringUtils;
import org.kymjs.kjframe.utils.SystemTool;

/**
 * Gets its list callbacks from XListView through IXListViewListener, so onRefresh and onLoadMore
 * below are driven by the list's pull and auto-load gestures.
 */
public class SearchFragment extends SupportFragment implements XListView.IXListViewListener {

    @BindView(id = R.id.listview)
    XListView listView;
    @BindView(id = R.id.search_input)
    FlatEditText search_input;
    @BindView(id = R.id.btn_search, click = true)
    TextView btn_search;
    @BindView(id = R.id.btn_clear, click = true)
    ImageButton btn_clear;
    private KJHttp kjHttp;
    private NewsAdapter newsAdapter;
    KProgressHUD hud;
    private int page = 1;
    private String key;
    boolean is_load = false;
    List<News> datas = new ArrayList<>();
    View view;

    @Override
    protected View inflaterView(LayoutInflater inflater, ViewGroup container,
                                Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_search_main, container, false);
        return view;
    }

    @Override
    protected void initData() {
        super.initData();
        kjHttp = new KJHttp();
    }

    @Override
    protected void initWidget(View parentView) {
        super.initWidget(parentView);
        // The list stays hidden until setData receives at least one result, or after clear().
        listView.setVisibility(View.GONE);
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(true);
        listView.setAutoLoadEnable(true);
        listView.setXListViewListener(SearchFragment.this);
        newsAdapter = new NewsAdapter(listView, datas, R.layout.list_news_item, getActivity());
        listView.setAdapter(newsAdapter);
        search_input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    setKey();
                }
                // Returns true for every editor action, not only search, so each one is reported
                // as handled.
                return true;
            }
        });
    }

    @Override
    protected void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()) {
            case R.id.btn_search:
                setKey();
                break;
            case R.id.btn_clear:
                clear();
                break;
        }
    }

    /**
     * Captures the input text once, so later refresh and load-more calls reuse this key even if
     * the text box is edited afterwards.
     */
    private void setKey() {
        key = search_input.getText().toString();
        search();
    }

    private void getData() {
        HttpParams params = new HttpParams();
        params.put("key", key);
        params.put("p", page);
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
                // Undoes the increment from onLoadMore so a retry asks for the same page. For
                // example, if loading page 3 fails, page goes back to 2 and the next load-more
                // asks for 3 again. Page 1 is never reduced below 1.
                if (page > 1) {
                    page--;
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // hud is only assigned in search(), so the onFinish of a refresh or load-more
                // passes the handle left from the last search.
                Hud.hideLoad(hud);
                is_load = true;
                listView.stopRefresh();
                listView.stopLoadMore();
            }
        });
    }

    private void search() {
        datas.clear();
        // Shows the empty list at once, so old results vanish even when the key is empty and no
        // request is sent.
        newsAdapter.refresh(datas);
        page = 1;
        // An empty key only shows a warning asking for input. The list has already been cleared
        // and page reset.
        if (StringUtils.isEmpty(key)) {
            Hud.showWar(getActivity(), "请输入搜索内容");
        } else {
            SystemTool.hideKeyBoard(getActivity());
            hud = Hud.showLoad(getActivity());
            getData();
        }
    }

    /**
     * Only empties the text and hides the list. datas, key and page keep their values, so a later
     * pull-to-refresh would reload the previous key.
     */
    private void clear() {
        search_input.setText("");
        listView.setVisibility(View.GONE);
    }

    private void setData(String t) {
        // Page 1 replaces the list and later pages append to it. This is how onRefresh swaps
        // results while onLoadMore adds to them.
        if (page == 1) {
            datas.clear();
        }
        if (t != null) {
            try {
                Response j = new Response(t);
                JSONArray jsonArray = j.jSONArrayFromData();
                // An empty page shows a "no related content" warning but keeps earlier rows. It
                // does not reduce page, so after an empty page 2, the next load-more asks for page
                // 3.
                if (jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        News data = new News();
                        JSONObject obj = jsonArray.getJSONObject(i);
                        data.setId(obj.getString("id"));
                        data.setTitle(obj.getString("title"));
                        data.setAddtime(obj.getString("addtime"));
                        data.setView_count(obj.getString("view_count"));
                        data.setDuotu(obj.getInt("duotu"));
                        data.setThumb(obj.getString("thumb"));
                        // The img array is read only when duotu is 1. Other items keep whatever
                        // image list News starts with.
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
                    listView.setVisibility(View.VISIBLE);
                } else {
                    Hud.showWar(getActivity(), "无相关内容");
                }
                listView.stopRefresh();
                listView.stopLoadMore();
            } catch (JSONException e) {
                e.printStackTrace();
                newsAdapter.refresh(datas);
                ViewInject.toast(getActivity(), "数据请求失败");
            }
        } else {
            KJLoger.debug("error:数据为空");
            listView.stopRefresh();
            listView.stopLoadMore();
        }
    }

    @Override
    public void onRefresh() {
        // Restarts from the first page so setData clears the old rows before adding.
        page = 1;
        getData();
    }

    @Override
    public void onLoadMore() {
        page++;
        getData();
    }
}
