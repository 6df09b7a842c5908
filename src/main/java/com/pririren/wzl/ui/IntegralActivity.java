/*
 * Screen that shows the member's balance figures and a set of entries leading to exchange, the
 * exchange log, detail, friends and the two payment-account binding dialogs. getData posts the
 * stored auth code to the integral index endpoint. When the reply code is "1", it copies fields of
 * the reply's data object into the text views and reveals the box container. getData runs from
 * onStart, so the figures reload each time the screen becomes visible again, such as after
 * returning from an exchange. Every entry except back is reached only when Member.CkLogin returns
 * true.
 */
package com.pririren.wzl.ui;

import android.content.Context;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.trinea.android.common.util.JSONUtils;

import com.jaeger.library.StatusBarUtil;
import com.pririren.wzl.R;
import com.pririren.wzl.common.Common;
import com.pririren.wzl.common.Hud;
import com.pririren.wzl.common.Member;
import com.pririren.wzl.common.MyDialog;
import com.pririren.wzl.config.AppApi;
import com.pririren.wzl.net.Response;
import com.pririren.wzl.ui.Member.DetailActivity;
import com.pririren.wzl.ui.Member.ExchangeActivity;
import com.pririren.wzl.ui.Member.ExchangeLogActivity;
import com.pririren.wzl.ui.Member.MyFriendActivity;
import com.pririren.wzl.ui.dialog.BindAlipay;
import com.pririren.wzl.ui.dialog.BindWxpay;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import org.json.JSONObject;
import org.kymjs.kjframe.KJActivity;
import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.utils.KJLoger;

public class IntegralActivity extends KJActivity {

    @BindView(id = R.id.bar_title)TextView bar_title;
    @BindView(click = true,id = R.id.btn_back) ImageButton btn_back;
    @BindView(click = true,id = R.id.btn_exchange) View btn_exchange;
    @BindView(click = true,id = R.id.btn_e_log)View btn_e_log;
    @BindView(click = true,id = R.id.btn_qb_szmx) View btn_qb_szmx;
    @BindView(click = true,id = R.id.btn_qb_wdhy) View  btn_qb_wdhy;
    @BindView(click = true,id = R.id.btn_qb_alipay) View btn_qb_alipay; //绑定支付宝
    @BindView(click = true,id = R.id.btn_qb_wxpay)  View btn_qb_wxpay;
    @BindView(id = R.id.qb_text_ye) TextView qb_text_ye;    //余额
    @BindView(id = R.id.qb_text_jrhl) TextView qb_text_jrhl; //今日收入
    @BindView(id = R.id.qb_text_tx)TextView qb_text_tx; //可提现
    @BindView(id = R.id.qb_lssr) TextView qb_lssr;  //累计收入
    @BindView(id = R.id.qb_text_jrst) TextView qb_text_jrst;
    @BindView(id = R.id.qb_text_tdzs) TextView qb_text_tdzs;
    @BindView(id = R.id.qb_str_1) TextView qb_str_1;
    @BindView(id = R.id.qb_str_2) TextView qb_str_2;
    @BindView(id = R.id.qb_str_3) TextView qb_str_3;
    @BindView(id = R.id.qb_str_4) TextView qb_str_4;
    @BindView(id = R.id.qb_str_5) TextView qb_str_5;
    /**
     * Container made visible only after a reply with code "1"; this activity never hides it again.
     */
    @BindView(id = R.id.box) View box;
    Context mContext = this;
    /**
     * Holds the dialog opened by the most recent getData call; onFinish dismisses it.
     */
    MyDialog myDialog;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_integral_main);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.nav_bg),0);
        PushAgent.getInstance(this).onAppStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with the MobclickAgent.onPause call below, so analytics sees each visible session
        // of this screen.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void initData() {
        super.initData();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Loading here rather than in initData refreshes the figures on every return to this
        // screen, for example after an exchange in ExchangeActivity changes the balance.
        getData();
    }

    @Override
    public void initWidget() {
        super.initWidget();
        bar_title.setText("钱包");
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId())
        {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_exchange:
                // Every destination below is gated the same way: nothing opens unless
                // Member.CkLogin(this) returns true.
                if(Member.CkLogin(this)) {
                    Common.openActivity(this, ExchangeActivity.class);
                }
                break;
            case R.id.btn_e_log:
                if(Member.CkLogin(this)) {
                    Common.openActivity(this, ExchangeLogActivity.class);
                }
                break;
            case R.id.btn_qb_szmx:
                if(Member.CkLogin(this)) {
                    Common.openActivity(this, DetailActivity.class);
                }
                break;
            case R.id.btn_qb_wdhy:
                if(Member.CkLogin(this)) {
                    Common.openActivity(this, MyFriendActivity.class);
                }
                break;
            case R.id.btn_qb_alipay:
                if(Member.CkLogin(this)) {
                    // The binding dialogs are created anew for each tap, with this activity as
                    // their context.
                    BindAlipay bindAlipay = new BindAlipay(this);
                    bindAlipay.show();
                }
                break;
            case R.id.btn_qb_wxpay:
                if(Member.CkLogin(this)) {
                    BindWxpay bindWxpay = new BindWxpay(this);
                    bindWxpay.show();
                }
                break;
        }
    }

    private void getData()
    {
        myDialog = Hud.showMyDialog(this,"加载中");
        KJHttp kjHttp = new KJHttp();
        HttpParams params = new HttpParams();
        // The auth code is the only parameter, and the server uses it to pick the member whose
        // figures are returned.
        String authcode = Member.getAuthCode(this);
        params.put("authcode",authcode);
        kjHttp.post(AppApi.integralIndex, params, new HttpCallBack() {
            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                KJLoger.debug("TTTTTTT:"+t);
                Response response = new Response(t);
                // Any other code leaves the views unchanged and shows no message; only a failed
                // request triggers the warning in onFailure.
                if(response.getCode().equals("1"))
                {
                    // The figures are read from the data object of the reply, not from its top
                    // level.
                    JSONObject joo = response.jSONFromData();
                    // JSONUtils.getString falls back to the given null default when a key is
                    // absent, so a missing field sets that view's text to null instead of
                    // throwing.
                    qb_text_ye.setText(JSONUtils.getString(joo,"huolizhi",null));
                    qb_text_jrhl.setText(JSONUtils.getString(joo,"jr_huolizhi",null));
                    qb_text_tx.setText(JSONUtils.getString(joo,"residue_money",null));
                    qb_lssr.setText(JSONUtils.getString(joo,"sum_money",null));

                    qb_text_jrst.setText(JSONUtils.getString(joo,"jrst",null));
                    qb_text_tdzs.setText(JSONUtils.getString(joo,"tdzs",null));
                    qb_str_1.setText(JSONUtils.getString(joo,"str_1",null));
                    qb_str_2.setText(JSONUtils.getString(joo,"str_2",null));
                    qb_str_3.setText(JSONUtils.getString(joo,"str_3",null));
                    qb_str_4.setText(JSONUtils.getString(joo,"str_4",null));
                    qb_str_5.setText(JSONUtils.getString(joo,"str_5",null));
                    // The container appears only after every view above holds values from the
                    // server.
                    box.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);
                Hud.showWar(mContext,"数据请求失败");
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Runs after success or failure, so the loading dialog always closes.
                myDialog.dismiss();
            }
        });
    }
}
