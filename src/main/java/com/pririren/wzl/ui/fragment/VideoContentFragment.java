/*
 * Shows one tab's list of videos for a single category (class_id), paged and pull-to-refresh.
 * newInstance stores the category, title and tab position as arguments, and onAttach reads them
 * and registers a receiver for the "reloadVideo" broadcast. initWidget first shows the cached raw
 * response for the category. lazyLoad then fetches from the server only once the view is ready,
 * the tab is visible and no request has finished yet. getData posts the category, page and auth
 * code. setData caches each page-1 reply, parses it into Video items and turns load-more off when
 * a page comes back empty.
 */
package com.pririren.wzl.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.trinea.android.common.util.PreferencesUtils;

import com.pririren.wzl.R;
import com.pririren.wzl.adapter.VideoAdapter;
import com.pririren.wzl.common.Member;
import com.pririren.wzl.common.MyDialog;
import com.pririren.wzl.config.AppApi;
import com.pririren.wzl.domain.Video;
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
import org.kymjs.kjframe.utils.KJLoger;
import org.kymjs.kjframe.utils.StringUtils;

@SuppressLint("ValidFragment")
public class VideoContentFragment extends SupportFragment implements XListView.IXListViewListener {
    @BindView(id = R.id.listview)
    XListView listView;
    @BindView(id = R.id.tip)
    TextView tip;
    private String mTitle;
    private String class_id;
    private KJHttp kjHttp;
    private VideoAdapter adapter;
    private int page = 1;
    List<Video> datas = new ArrayList<>();
    boolean is_load = false;
    View view;
    String cache_t;
    private ReceiveBroadCast receiveBroadCast;
    int position;
    MyDialog myDialog;

    @Override
    protected View inflaterView(LayoutInflater inflater, ViewGroup container,
                                Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_video_content, container, false);
        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        mTitle = getArguments().getString("title");
        class_id = getArguments().getString("class_id");
        position = getArguments().getInt("position");
        receiveBroadCast = new ReceiveBroadCast();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("reloadVideo");
        // Registered on the activity here and unregistered in onDetach, so the receiver lives as
        // long as the fragment stays attached.
        activity.registerReceiver(receiveBroadCast, intentFilter);
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        getActivity().unregisterReceiver(receiveBroadCast);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * lazyLoad needs both flags: isVisible comes from setUserVisibleHint and isPrepared from
     * initWidget. Whichever arrives second triggers the first fetch.
     */
    boolean isVisible;
    boolean isPrepared;

    public static VideoContentFragment newInstance(String class_id, String title, int position) {
        VideoContentFragment fragment = new VideoContentFragment();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("class_id", class_id);
        args.putInt("position", position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initWidget(View parentView) {
        super.initWidget(parentView);
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(true);
        listView.setAutoLoadEnable(true);
        listView.setXListViewListener(VideoContentFragment.this);
        listView.setRefreshTime(getTime());
        adapter = new VideoAdapter(listView, datas, R.layout.list_video_item, getActivity(), getActivity());
        listView.setAdapter(adapter);
        // The cache key includes class_id, so each category tab keeps its own last page-1
        // response.
        String t = PreferencesUtils.getString(getActivity(), "index_video_data_" + class_id);
        // The cache is only applied while the list is empty. Because page is still 1, setData
        // writes the same text back to the cache.
        if (!StringUtils.isEmpty(t) && datas.isEmpty()) {
            setData(t);
        }
        // is_load turns true in onFinish, so once any request has completed, a rebuilt view shows
        // the cache without fetching again automatically.
        if (!is_load) {
            isPrepared = true;
            lazyLoad();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // This can run before initWidget. In that case isPrepared is still false and lazyLoad does
        // nothing until initWidget calls it.
        if (getUserVisibleHint()) {
            isVisible = true;
            lazyLoad();
        } else {
            isVisible = false;
        }
    }

    protected void lazyLoad() {
        if (isPrepared && isVisible && !is_load) {
            listView.autoRefresh();
            getData();
        }
    }

    @Override
    protected void initData() {
        super.initData();
        kjHttp = new KJHttp();
    }

    private void getData() {
        HttpParams params = new HttpParams();
        // A missing category falls back to "0". This also changes the cache key used by setData
        // and initWidget to "index_video_data_0".
        if (class_id == null) {
            class_id = "0";
        }
        params.put("c_id", class_id);
        params.put("p", page);
        params.put("authcode", Member.getAuthCode(getActivity()));
        kjHttp.post(AppApi.getVideoList, params, new HttpCallBack() {
            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                setData(t);
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);
                // Reverts the load-more increment so the same page is asked for again. Unlike the
                // search screen, no message is shown.
                if (page > 1) {
                    page--;
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                is_load = true;
                listView.stopRefresh();
                listView.stopLoadMore();
            }
        });
    }

    private void setData(String t) {
        // Caching happens before t is checked for null. A NullPointerException while storing is
        // caught and only logged.
        if (page == 1) {
            datas.clear();
            // Turns load-more back on for a fresh first page, since an earlier empty page or null
            // reply turned it off.
            listView.setPullLoadEnable(true);
            try {
                PreferencesUtils.putString(getActivity(), "index_video_data_" + class_id, t);
            } catch (NullPointerException e) {
                KJLoger.debug("index_data:null");
            }
        }
        if (t != null) {
            try {
                Response j = new Response(t);
                JSONArray jsonArray = j.jSONArrayFromData();
                // An empty page turns off load-more and leaves page as it was. Only a refresh
                // (page 1) turns it on again.
                if (jsonArray.length() <= 0) {
                    listView.setPullLoadEnable(false);
                } else {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        Video data = new Video();
                        JSONObject obj = jsonArray.getJSONObject(i);
                        data.setVideo_id(obj.getString("video_id"));
                        data.setVideo(obj.getString("video"));
                        data.setCaption(obj.getString("caption"));
                        data.setCover_pic(obj.getString("cover_pic"));
                        data.setLikes_count(obj.getString("likes_count"));
                        data.setTime(obj.getString("time"));
                        data.setUser_avatar(obj.getString("user_avatar"));
                        data.setUser_name(obj.getString("user_name"));
                        data.setShare_text(obj.getString("share_text"));
                        data.setShare_title(obj.getString("share_title"));
                        data.setUrl(obj.getString("url"));
//                        分享
                        data.setLink(obj.getString("link"));
                        data.setSlink(obj.getString("slink"));
                        data.setWxs(obj.getString("wxs"));
                        data.setWxkey(obj.getString("wxkey"));
                        data.setShow_wx(obj.getBoolean("show_wx"));
                        data.setQq_url(obj.getString("qq_url"));
                        data.setUc_url(obj.getString("uc_url"));
                        data.setM_name(obj.getString("m_name"));
                        datas.add(data);
                    }
                    adapter.refresh(datas);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                adapter.refresh(datas);
            }
        } else {
            listView.setPullLoadEnable(false);
            listView.stopRefresh();
            listView.stopLoadMore();
        }
    }

    /**
     * Builds the "last refreshed" label from the current time as month-day hour:minute.
     */
    private String getTime() {
        return StringUtils.getDataTime("MM-dd HH:mm");
    }

    @Override
    public void onRefresh() {
        page = 1;
        getData();
    }

    @Override
    public void onLoadMore() {
        page++;
        getData();
    }

    /**
     * Refreshes this tab when a "reloadVideo" broadcast's order extra equals this fragment's
     * position. A broadcast without "order" defaults to 0 and so reaches the tab at position 0.
     */
    public class ReceiveBroadCast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            int order = intent.getIntExtra("order", 0);
            if (order == position) {
                listView.autoRefresh();
                adapter.notifyDataSetChanged();
                // Scrolls back to the top so the refreshed list starts at its first row.
                listView.setSelection(0);
            }
        }
    }
}
