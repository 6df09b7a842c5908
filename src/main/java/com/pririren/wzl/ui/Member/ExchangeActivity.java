/*
 * Shows a withdrawal screen whose two payout buttons start hidden and appear only after a server
 * lookup returns the user's bound account details. initData sends the stored auth code through
 * getData, and a reply code of "1" fills the ali_ and wx_ fields. Each button becomes visible only
 * when its own fields are non-empty. Tapping a visible button first passes a login check, then
 * hands the cached fields to the matching dialog. A loading dialog covers the request and is
 * closed in onFinish.
 */
package com.pririren.wzl.ui.Member;

import android.content.Context;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.trinea.android.common.util.JSONUtils;

import com.jaeger.library.StatusBarUtil;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.pririren.wzl.R;
import com.pririren.wzl.common.Hud;
import com.pririren.wzl.common.Member;
import com.pririren.wzl.common.MyDialog;
import com.pririren.wzl.config.AppApi;
import com.pririren.wzl.net.Response;
import com.pririren.wzl.ui.dialog.ExchangeAlipayDialog;
import com.pririren.wzl.ui.dialog.ExchangeWxpayDialog;
import com.umeng.message.PushAgent;

import org.json.JSONObject;
import org.kymjs.kjframe.KJActivity;
import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.ViewInject;
import org.kymjs.kjframe.utils.StringUtils;

public class ExchangeActivity extends KJActivity {
    @BindView(id = R.id.bar_title)
    TextView bar_title;
    @BindView(click = true, id = R.id.btn_back)
    ImageButton btn_back;
    @BindView(click = true, id = R.id.btn_wxpay)
    TextView btn_wxpay;
    @BindView(click = true, id = R.id.btn_alipay)
    TextView btn_alipay;
    KJHttp kjHttp;
    /**
     * getData fills these from the reply data and leaves them null until a successful reply
     * arrives; the buttons that read them stay hidden until then.
     */
    String ali_name;
    String ali_nick;
    String ali_desc;
    String ali_ht;
    String wx_openid;
    String wx_ht;
    String wx_desc;
    /**
     * Created in getData and dismissed in onFinish, so it must exist before any callback runs.
     */
    MyDialog myDialog;
    Context mContext = this;
    KProgressHUD hud;
    @Override
    public void setRootView() {
        setContentView(R.layout.activity_exchange_main);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.nav_bg), 0);
        PushAgent.getInstance(this).onAppStart();
    }

    @Override
    public void initData() {
        super.initData();
        bar_title.setText("提现");
        kjHttp = new KJHttp();
        getData();
    }

    @Override
    public void initWidget() {
        super.initWidget();
        // Hiding both buttons here means neither can be tapped before getData decides which
        // accounts exist.
        btn_alipay.setVisibility(View.GONE);
        btn_wxpay.setVisibility(View.GONE);
    }

    private void getData() {
        HttpParams iParams = new HttpParams();
        iParams.put("authcode", Member.getAuthCode(mContext));
        myDialog = Hud.showMyDialog(mContext,"加载中");
        kjHttp.post(AppApi.ex_index,iParams,new HttpCallBack() {
            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                Response re = new Response(t);
                String code = re.getCode();
                JSONObject joo = re.jSONFromData();
                if(code.equals("1")) {
                    ali_name = JSONUtils.getString(joo,"ali_name","");
                    ali_nick = JSONUtils.getString(joo,"ali_nick","");
                    ali_desc = JSONUtils.getString(joo, "ali_desc", "");
                    ali_ht = JSONUtils.getString(joo, "ali_ht", "");
                    wx_openid = JSONUtils.getString(joo, "wx_openid", "");
                    wx_ht = JSONUtils.getString(joo, "wx_ht", "");
                    wx_desc = JSONUtils.getString(joo, "wx_desc", "");
                    // The WeChat side needs only wx_openid, while the Alipay side needs both
                    // ali_name and ali_nick. For example, an empty openid with ali_name set and
                    // ali_nick empty shows this warning, and both buttons stay hidden.
                    if(StringUtils.isEmpty(wx_openid)&& (StringUtils.isEmpty(ali_name) || StringUtils.isEmpty(ali_nick))) {
                        Hud.showErr(mContext,"请先绑定提现账号");
                    }
                    if(!StringUtils.isEmpty(wx_openid)){
                        btn_wxpay.setVisibility(View.VISIBLE);
                    }
                    if((!StringUtils.isEmpty(ali_name)) && (!StringUtils.isEmpty(ali_nick))) {
                        btn_alipay.setVisibility(View.VISIBLE);
                    }
                } else {
                    // Any code other than "1" shows the server's message field, or a fixed
                    // fallback text when that field is absent.
                    ViewInject.toast(mContext, JSONUtils.getString(joo, "message", "未知错误"));
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // onFinish runs after both success and failure, so the loading dialog closes
                // either way.
                myDialog.dismiss();
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);
                Hud.showWar(mContext, "数据请求失败");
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
            case R.id.btn_alipay:
                // The login check runs on every tap, so a session that has ended since the screen
                // loaded does not open the dialog.
                if(Member.CkLogin(this)) {
                    ExchangeAlipayDialog exchangeDialog = new ExchangeAlipayDialog(mContext,ali_name,ali_nick,ali_desc,ali_ht);
                    exchangeDialog.show();
                }
                break;
            case R.id.btn_wxpay:
                if(Member.CkLogin(this)) {
                    ExchangeWxpayDialog exchangeWxpayDialog = new ExchangeWxpayDialog(mContext,wx_openid,wx_desc,wx_ht);
                    exchangeWxpayDialog.show();
                }
                break;
        }
    }

}
