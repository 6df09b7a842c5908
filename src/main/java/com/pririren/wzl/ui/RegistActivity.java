/*
 * Registers a new account by phone number. The user first asks for an SMS code with btn_send, then
 * submits the form with btn_next; both clicks arrive through widgetClick. Both requests go through
 * the one kjHttp instance created in initData and send the device IMEI as "mi". A response is
 * wrapped in Response and counts as success only when its code is "1"; otherwise the server's
 * "message" is shown. Umeng session timing is reported in onResume and onPause.
 */
package com.pririren.wzl.ui;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.trinea.android.common.util.JSONUtils;

import com.cengalabs.flatui.views.FlatButton;
import com.jaeger.library.StatusBarUtil;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.pririren.wzl.R;
import com.pririren.wzl.common.Hud;
import com.pririren.wzl.common.MyCountTimer;
import com.pririren.wzl.config.AppApi;
import com.pririren.wzl.net.Response;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import org.json.JSONObject;
import org.kymjs.kjframe.KJActivity;
import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.ViewInject;
import org.kymjs.kjframe.utils.CipherUtils;
import org.kymjs.kjframe.utils.StringUtils;
import org.kymjs.kjframe.utils.SystemTool;

public class RegistActivity extends KJActivity{
    @BindView(id = R.id.bar_title)
    TextView bar_title;

    @BindView(id =R.id.username)
    EditText username_input;
    @BindView(id = R.id.password)
    EditText password_input;
    @BindView(id = R.id.repassword)
    EditText repassword_input;
    @BindView(id = R.id.sms_vf)
    EditText sms_vf_input;
    @BindView(id = R.id.invite)
    EditText invite_input;

    @BindView(id = R.id.btn_back,click = true)
    ImageButton btn_back;
    @BindView(id = R.id.btn_next,click = true)
    FlatButton btn_next;

    @BindView(id = R.id.btn_send,click = true)
    FlatButton btn_send;

    /**
     * Loading indicator used only by the SMS request: it is assigned in sendSms and hidden in that
     * request's onFinish.
     */
    KProgressHUD hud;
    /**
     * Created in initData, so it is null before that runs; both putReg and sendSms post through
     * it.
     */
    KJHttp kjHttp;
    /**
     * Holds this activity so the anonymous HTTP callbacks can show messages without writing
     * RegistActivity.this.
     */
    Context mContext=this;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_regist_main);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.nav_bg), 0);

        PushAgent.getInstance(this).onAppStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);       //统计时长
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }


    @Override
    public void initData() {
        super.initData();
        kjHttp=new KJHttp();

    }

    @Override
    public void initWidget() {
        super.initWidget();
        bar_title.setText("用户注册");
    }


    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()){
            case R.id.btn_back:
                this.finish();
                break;
            case R.id.btn_send:
                sendSms();
                break;
            case R.id.btn_next:
                putReg();
                break;
        }
    }

    /**
     * Checks the fields in order and stops at the first failure, so each tap shows only one
     * warning; for example, an empty phone field together with an empty password shows only the
     * phone warning. The invite code is never checked and is sent even when empty. The
     * registration is posted only after all five checks pass.
     */
    private void putReg() {
        String username_val=username_input.getText().toString();
        String sms_val=sms_vf_input.getText().toString();
        String password_val=password_input.getText().toString();
        String re_password_val=repassword_input.getText().toString();
        String inviter=invite_input.getText().toString();

        if (StringUtils.isEmpty(username_val)) {
            Hud.showWar(this, "请输入手机号码", 1000);
        }else if (StringUtils.isEmpty(sms_val)) {
            Hud.showWar(this, "请输入短息验证码", 1000);
        }else if (StringUtils.isEmpty(password_val)) {
            Hud.showWar(this, "请输入密码", 1000);
        }else if (StringUtils.isEmpty(re_password_val)) {
            Hud.showWar(this, "请输入确认密码", 1000);
        }else if(!password_val.equals(re_password_val)){
            Hud.showWar(this, "两次密码输入不一致", 1000);
        } else {
            final String mi= SystemTool.getPhoneIMEI(this);

            HttpParams params=new HttpParams();
            params.put("username",username_val);
            params.put("password",password_val);
            params.put("repassword",re_password_val);
            params.put("sms_verify",sms_val);
            params.put("inviter",inviter);
            params.put("mi",mi);
            kjHttp.post(AppApi.registPost, params, new HttpCallBack() {
                @Override
                public void onSuccess(String result) {
                    super.onSuccess(result);
                    Response re=new Response(result);
                    JSONObject joo=re.jSON();
                    // Any code other than "1" is a failure; if the JSON has no "message" key, a
                    // fixed fallback text is shown instead.
                    if(re.getCode().equals("1")){
                        ViewInject.longToast(mContext, "注册成功");
                        // Closing the activity on success leaves the registration screen.
                        RegistActivity.this.finish();
                    }else {
                        Hud.showErr(mContext, JSONUtils.getString(joo, "message", "未知错误"));
                    }

                }
            });
        }
    }

    /**
     * Only the phone field must be non-empty here; the password, SMS and invite fields are not
     * checked before a code is requested.
     */
    private void sendSms() {
        String username_val=username_input.getText().toString();
        if(StringUtils.isEmpty(username_val)){
            Hud.showWar(this, "请输入手机号码", 1000);
        }else {
            final String mi=SystemTool.getPhoneIMEI(this);

            HttpParams params=new HttpParams();
            params.put("phone",username_val);
            params.put("type","register");
            params.put("mi",mi);
            // The key is the MD5 digest of a fixed prefix, then the phone number, then the IMEI,
            // joined in that order, so a different phone number or device gives a different key.
            params.put("key", CipherUtils.md5("YOUR_SMS_SIGN_KEY"+username_val+mi));

            // hud is assigned before the post is made so that onFinish has this instance to hide.
            hud=Hud.showLoad(this);
            kjHttp.post(AppApi.sendRegMsm, params, new HttpCallBack() {

                @Override
                public void onSuccess(String result) {
                    super.onSuccess(result);
                    Response re=new Response(result);
                    JSONObject joo=re.jSON();
                    if(re.getCode().equals("1")){
                        Hud.showOk(mContext, JSONUtils.getString(joo, "message", null));
                        // The countdown on btn_send starts only after a response with code "1",
                        // not after an error response or a network failure.
                        MyCountTimer myCountTimer=new MyCountTimer(btn_send,0xfff30008,0xff969696);
                        myCountTimer.start();
                    }else {
                        Hud.showErr(mContext,JSONUtils.getString(joo,"message","未知错误"));
                    }
                }

                @Override
                public void onFailure(int errorNo, String strMsg) {
                    super.onFailure(errorNo, strMsg);
                    Hud.showErr(mContext,"发送失败");
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    Hud.hideLoad(hud);
                }
            });
        }
    }
}
