/*
 * Lists the user's exchange history fetched from the server, and pull-to-refresh reruns the same
 * request. initData binds the adapter to the shared datas list, turns off load-more, shows a
 * loading dialog and calls getData. initWidget adds a footer that stays hidden at first. Each
 * successful reply clears datas and refills it from the JSON array, then switches between the list
 * and the empty-data view. onFinish closes the dialog and ends the refresh animation whatever the
 * outcome.
 */
package com.pririren.wzl.ui.Member;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaeger.library.StatusBarUtil;
import com.pririren.wzl.R;
import com.pririren.wzl.adapter.ExchangeLogAdapter;
import com.pririren.wzl.common.Hud;
import com.pririren.wzl.common.Member;
import com.pririren.wzl.common.MyDialog;
import com.pririren.wzl.config.AppApi;
import com.pririren.wzl.domain.ExchangeLog;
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

public class ExchangeLogActivity extends KJActivity {
    @BindView(id = R.id.bar_title)
    TextView bar_title;
    @BindView(click = true, id = R.id.btn_back)
    ImageButton btn_back;
    @BindView(id = R.id.listview)
    XListView listView;
    @BindView(id = R.id.no_data_view)
    RelativeLayout no_data_view;
    KJHttp kjHttp;
    Context mContext = this;
    TextView footet_textview;
    MyDialog myDialog;
    ExchangeLogAdapter adapter;
    /**
     * The adapter holds this same list; getData clears and refills it in place and then calls
     * refresh on every path.
     */
    List<ExchangeLog> datas = new ArrayList<ExchangeLog>();
    @Override
    public void setRootView() {
        setContentView(R.layout.activity_exchange_log_main);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.nav_bg), 0);
        PushAgent.getInstance(this).onAppStart();
    }

    @Override
    public void initData() {
        super.initData();
        bar_title.setText("兑换记录");
        kjHttp = new KJHttp();
        adapter = new ExchangeLogAdapter(listView,datas,R.layout.list_ex_log_item,mContext);
        // getData sends no page parameter and replaces the whole list each time, so load-more is
        // turned off and onLoadMore is left empty.
        listView.setPullLoadEnable(false);
        listView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                getData();
            }

            @Override
            public void onLoadMore() {

            }
        });
        listView.setAdapter(adapter);
        // Only the first load shows this dialog; later pull-to-refresh calls rely on the list's
        // own pull indicator.
        myDialog = Hud.showMyDialog(mContext,"加载中");
        getData();
    }

    @Override
    public void initWidget() {
        super.initWidget();
        footet_textview = new TextView(this);
        footet_textview.setText("不要拉了，木有了....");
        footet_textview.setPadding(40,40,40,40);
        footet_textview.setGravity(Gravity.CENTER);
        // The footer stays hidden until a reply contains at least one record, so an empty history
        // shows only the no-data view.
        footet_textview.setVisibility(View.GONE);
        listView.addFooterView(footet_textview);
    }

    private void getData() {
        HttpParams params = new HttpParams();
        params.put("authcode", Member.getAuthCode(mContext));
        kjHttp.post(AppApi.ex_log, params,new HttpCallBack() {
            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                // The list is cleared before parsing starts, so a reply that fails to parse never
                // mixes new records with old ones.
                datas.clear();
                try {
                    Response j = new Response(t);
                    JSONArray joo = j.jSONArrayFromData();
                    // An empty array hides the list behind the no-data view, and the refresh call
                    // shows the now-empty datas.
                    if (joo.length() <= 0) {
                        no_data_view.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);
                        adapter.refresh(datas);
                        listView.stopLoadMore();
                        listView.setPullLoadEnable(false);
                    } else {
                        for (int i = 0; i < joo.length(); i++) {
                            JSONObject obj  = joo.getJSONObject(i);
                            ExchangeLog data = new ExchangeLog();
                            // getString and getInt throw JSONException when a key is missing. This
                            // stops the loop partway: if the third record lacks "price", the first
                            // two records are already in datas, and the catch block displays them.
                            data.setTitle(obj.getString("title"));
                            data.setBank_name(obj.getString("bank_name"));
                            data.setDesc(obj.getString("desc"));
                            data.setTime(obj.getString("time"));
                            data.setType(obj.getInt("type"));
                            data.setPrice(obj.getString("price"));
                            data.setState(obj.getString("state"));
                            datas.add(data);
                        }
                        adapter.refresh(datas);
                        listView.stopRefresh();
                        listView.stopLoadMore();
                        listView.setVisibility(View.VISIBLE);
                        no_data_view.setVisibility(View.INVISIBLE);
                        footet_textview.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Refreshing here keeps the adapter in step with whatever datas holds after a
                    // partial parse.
                    adapter.refresh(datas);
                    Hud.showErr(mContext, "数据加载失败");
                }
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);
                Hud.showErr(mContext,"数据加载失败");
            }

            @Override
            public void onFinish() {
                super.onFinish();
                myDialog.dismiss();
                // Stopping the refresh here also covers the failure path and the exception path,
                // which do not stop it themselves.
                listView.stopRefresh();
            }
        });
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
}
