/*
 * Password-recovery screen: the user enters a phone number, requests an SMS code, then submits a
 * new password twice together with that code. The framework injects views from @BindView, and
 * clicks on the three buttons marked click = true arrive at widgetClick, which routes them to
 * finish, sendSms or next. Both requests use the one KJHttp client made in initData and share the
 * hud field, which each request sets just before posting and its onFinish hides. A successful
 * reset closes the screen, and a successful SMS send starts a countdown on the send button.
 */
package com.pririren.wzl.ui.Member;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.trinea.android.common.util.JSONUtils;

import com.cengalabs.flatui.views.FlatButton;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.pririren.wzl.R;
import com.pririren.wzl.common.Common;
import com.pririren.wzl.common.Hud;
import com.pririren.wzl.common.MyCountTimer;
import com.pririren.wzl.config.AppApi;
import com.pririren.wzl.net.Response;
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

public class MemberFrogetActivity extends KJActivity {
    /**
     * Kept as a field so the anonymous HTTP callbacks can pass a Context, since inside them plain
     * this is the callback object.
     */
    Context mContext = this;
    @BindView(id = R.id.bar_title)
    TextView bar_title;
    @BindView(id = R.id.username)
    EditText username;
    @BindView(id = R.id.password)
    EditText password;
    @BindView(id = R.id.repassword)
    EditText repassword;
    @BindView(id = R.id.sms_vf)
    EditText sms_vf;
    /**
     * Created in initData, so next and sendSms rely on initData having run before any button
     * click.
     */
    KJHttp kjHttp;
    /**
     * Holds the loading indicator of the most recent request; each onFinish hides whatever this
     * field holds when it runs.
     */
    KProgressHUD hud;

    @BindView(id = R.id.btn_next, click = true)
    FlatButton btn_next;
    @BindView(id = R.id.btn_send, click = true)
    FlatButton btn_send;

    @BindView(id = R.id.btn_back, click = true)
    ImageButton btn_back;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_forget_main_1);
        Common.setStatusBar(this);
        PushAgent.getInstance(this).onAppStart();
    }

    @Override
    public void initData() {
        super.initData();
        kjHttp = new KJHttp();
    }

    @Override
    public void initWidget() {
        bar_title.setText("找回密码");
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_send:
                sendSms();
                break;
            case R.id.btn_next:
                next();
                break;
        }
    }

    /**
     * Checks the fields in a fixed order and shows only the first failure: phone, new password,
     * confirmation, match, then SMS code. For example, an empty phone with mismatched passwords
     * shows only the phone warning. The request is sent only when every check passes.
     */
    private void next() {
        String username_val = username.getText().toString();
        String sms_vf_val = sms_vf.getText().toString();
        String password_val = password.getText().toString();
        String re_password_val = repassword.getText().toString();

        if (StringUtils.isEmpty(username_val)) {
            Hud.showWar(this, "请输入手机号码", 1000L);
        } else if (StringUtils.isEmpty(password_val)) {
            Hud.showWar(this, "请输入新密码", 1000L);
        } else if (StringUtils.isEmpty(re_password_val)) {
            Hud.showWar(this, "请输入确认密码", 1000L);
        } else if (!password_val.equals(re_password_val)) {
            Hud.showWar(this, "两次密码输入不一致", 1000L);
        } else if (StringUtils.isEmpty(sms_vf_val)) {
            Hud.showWar(this, "请输入短息验证码", 1000L);
        } else {
            HttpParams params = new HttpParams();
            params.put("tel", username_val);
            params.put("password", password_val);
            params.put("repassword", re_password_val);
            params.put("phone_yzm", sms_vf_val);

            // Shown before the post; onFinish runs after both success and failure, so the
            // indicator is dismissed either way.
            hud = Hud.showLoad(this);
            kjHttp.post(AppApi.wjmmFroget, params, new HttpCallBack() {
                @Override
                public void onSuccess(String text) {
                    super.onSuccess(text);
                    Response response = new Response(text);
                    JSONObject json = response.jSON();
                    // Code "1" is treated as success. Any other code reads message from the
                    // top-level JSON, unlike sendSms, which reads it from the data object, and
                    // falls back to a fixed text when it is absent.
                    if (response.getCode().equals("1")) {
                        ViewInject.toast(mContext, "修改成功");
                        // The toast is shown before finish and stays on screen after the activity
                        // closes.
                        finish();
                    } else {
                        String message = JSONUtils.getString(json, "message", "未知错误");
                        Hud.showWar(mContext, message);
                    }
                }

                @Override
                public void onFailure(int errorNo, String strMsg) {
                    super.onFailure(errorNo, strMsg);
                    // A transport failure shows a generic error; errorNo and strMsg are not shown
                    // to the user.
                    Hud.showErr(mContext, "请求失败");
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    hud.dismiss();
                }
            });
        }
    }

    /**
     * Only the phone field is required here; the password and code fields are read later by next.
     */
    private void sendSms() {
        String username_val = username.getText().toString();

        if (StringUtils.isEmpty(username_val)) {
            Hud.showWar(this, "请输入手机号码", 1000L);
        } else {
            // The device id is both sent as mi and mixed into the key hash, so both parameters
            // come from this one value.
            String imei = SystemTool.getPhoneIMEI(this);
            HttpParams params = new HttpParams();
            params.put("phone", username_val);
            params.put("mi", imei);
            // request signature: md5 of salt + phone + device id
            String key_md5 = CipherUtils.md5("SMS_KEY_SALT" + username_val + imei);
            params.put("key", key_md5);
            hud = Hud.showLoad(this);

            kjHttp.post(AppApi.sendFrogetMsm, params, new HttpCallBack() {
                @Override
                public void onSuccess(String text) {
                    super.onSuccess(text);
                    Response response = new Response(text);
                    JSONObject json = response.jSONFromData();
                    // On success the message comes from the data object with no fallback text.
                    if (response.getCode().equals("1")) {

                        Hud.showOk(MemberFrogetActivity.this, JSONUtils.getString(json, "message", null));
                        // The countdown is created only after a successful send and is bound to
                        // btn_send; a failed send leaves the button unchanged.
                        MyCountTimer myCountTimer = new MyCountTimer(btn_send, 0xfff30008, 0xff969696);
                        myCountTimer.start();
                    } else {
                        Hud.showErr(MemberFrogetActivity.this, JSONUtils.getString(json, "message", "未知错误"));
                    }
                }

                @Override
                public void onFailure(int errorNo, String strMsg) {
                    super.onFailure(errorNo, strMsg);
                    Hud.showErr(MemberFrogetActivity.this, "发送失败");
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
