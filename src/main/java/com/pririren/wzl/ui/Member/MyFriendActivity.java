/*
 * Paged list of the user's invited friends, fetched with the stored auth code and a page number.
 * Pull-to-refresh resets page to 1 and load-more increments it, and both call getData, whose
 * success handler setData parses the data array into MyFriend items appended to datas, the list
 * the adapter shows. Page 1 clears the list first, any empty page disables load-more, and an empty
 * first page replaces the list with the no-data view. A failed load-more steps page back, so the
 * same page is requested next time.
 */
package com.pririren.wzl.ui.Member;

import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaeger.library.StatusBarUtil;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.pririren.wzl.R;
import com.pririren.wzl.adapter.MyFriendAdapter;
import com.pririren.wzl.common.Hud;
import com.pririren.wzl.common.Member;
import com.pririren.wzl.config.AppApi;
import com.pririren.wzl.domain.MyFriend;
import com.pririren.wzl.net.Response;
import com.pririren.wzl.ui.widget.XListView;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.KJActivity;
import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.BindView;

public class MyFriendActivity extends KJActivity implements XListView.IXListViewListener {


    @BindView(id = R.id.bar_title)
    TextView bar_title;
    @BindView(id = R.id.no_data_view)
    RelativeLayout no_data_view;


    @BindView(id = R.id.listview)
    XListView listView;
    MyFriendAdapter myFriendAdapter;
    @BindView(id = R.id.btn_back, click = true)
    ImageButton btn_back;
    KJHttp kjHttp;
    KProgressHUD hud;

    /**
     * Page number sent as p; starts at 1, is reset by onRefresh and is incremented by onLoadMore
     * before each request.
     */
    private int page = 1;
    /**
     * Becomes true in onFinish of the first request, whether it succeeded or not.
     */
    private boolean is_load = false;

    /**
     * Shared with the adapter: setData mutates this list, then calls refresh with it.
     */
    List<MyFriend> datas = new ArrayList<MyFriend>();

    @Override
    public void setRootView() {
        this.setContentView(R.layout.activity_my_friend_main);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.nav_bg), 0);
        PushAgent.getInstance(this).onAppStart();
    }


    @Override
    public void initData() {
        super.initData();
        kjHttp = new KJHttp();
        // The blocking loading indicator is shown only here; refresh and load-more rely on the
        // list's own indicators.
        if (!is_load) {
            hud = Hud.showLoad(this);
            getData();

        }

    }

    @Override
    public void initWidget() {
        super.initWidget();
        bar_title.setText("我的邀请");

        myFriendAdapter = new MyFriendAdapter(listView, datas, R.layout.list_my_friend_item);
        listView.setXListViewListener(this);
        // Lets the list trigger onLoadMore by itself when scrolled to the end.
        listView.setAutoLoadEnable(true);
        listView.setAdapter(myFriendAdapter);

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

    public void getData() {

        HttpParams params = new HttpParams();
        params.put("authcode", Member.getAuthCode(this));
        params.put("p", page);
        kjHttp.get(AppApi.integralGetMyFriend, params, new HttpCallBack() {
            @Override
            public void onSuccess(String text) {
                super.onSuccess(text);
                setData(text);
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);
                Hud.showErr(MyFriendActivity.this, "数据加载失败");
                // Undoes the increment from onLoadMore. For example, if page 3 fails, page returns
                // to 2, and the next load-more asks for 3 again. Page 1 is never decremented.
                if (page > 1) {
                    page--;
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Runs after success or failure, so the indicator and both list animations always
                // stop.
                Hud.hideLoad(hud);
                is_load = true;
                listView.stopRefresh();
                listView.stopLoadMore();
            }
        });
    }

    private void setData(String text) {
        //对于下拉刷新的
        if (page == 1) {
            // Clearing first makes a refresh replace the items rather than append. Load-more is
            // turned back on because a previous empty page may have disabled it.
            this.datas.clear();
            listView.setPullLoadEnable(true);
        }

        try {
            Response response = new Response(text);
            JSONArray jsonArray = response.jSONArrayFromData();

            if (page == 1 && jsonArray.length() <= 0) {
                no_data_view.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);

            }

            // Applies to any page: an empty result keeps the current items and turns load-more off
            // until the next refresh.
            if (jsonArray.length() <= 0) {
                //加载更多，没有新数据的
                this.myFriendAdapter.refresh(this.datas);
                listView.stopLoadMore();
                listView.setPullLoadEnable(false);
            } else {
                // getString throws when a key is missing, so a bad item stops the loop; items
                // added before it stay in datas.
                for (int i = 0; i < jsonArray.length(); i++) {

                    JSONObject obj = jsonArray.getJSONObject(i);
                    MyFriend data = new MyFriend();
                    data.setNickname(obj.getString("nickname"));
                    data.setAvatar(obj.getString("avatar"));
                    data.setAddtime(obj.getString("addtime"));
                    data.setDesc(obj.getString("desc"));
                    data.setResidue_money(obj.getString("residue_money"));
                    data.setIs_inviter_re(obj.getString("is_inviter_re"));
                    this.datas.add(data);

                }


                this.myFriendAdapter.refresh(this.datas);
                listView.stopRefresh();
                listView.stopLoadMore();
            }

        } catch (JSONException e) {
            e.printStackTrace();
            // Shows whatever was appended before the parse error.
            this.myFriendAdapter.refresh(this.datas);
            Hud.showErr(this, "数据加载失败");
        }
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


}
