/*
 * Login screen that checks the phone-number and password fields and posts them to the login
 * endpoint. On a reply with code "1", it stores the returned authcode and member strings in shared
 * preferences and closes. Login starts from either the login button or the keyboard's done action
 * on the password field, and both paths go through login(). The forget and register links open
 * their own activities. A KProgressHUD is shown while the request is in flight and is hidden in
 * onFinish.
 */
package com.pririren.wzl.ui;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.trinea.android.common.util.JSONUtils;
import cn.trinea.android.common.util.PreferencesUtils;

import com.cengalabs.flatui.views.FlatButton;
import com.cengalabs.flatui.views.FlatEditText;
import com.jaeger.library.StatusBarUtil;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.pririren.wzl.R;
import com.pririren.wzl.common.Common;
import com.pririren.wzl.common.Hud;
import com.pririren.wzl.config.AppApi;
import com.pririren.wzl.net.Response;
import com.pririren.wzl.ui.Member.MemberFrogetActivity;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.KJActivity;
import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.utils.KJLoger;
import org.kymjs.kjframe.utils.StringUtils;

public class LoginActivity extends KJActivity {

    @BindView(id = R.id.bar_title)TextView bar_title;
    @BindView(click = true,id= R.id.btn_back) ImageButton btn_back;
    @BindView(id= R.id.username) FlatEditText username;
    @BindView(id = R.id.password) FlatEditText password;
    @BindView(click = true,id= R.id.btn_login) FlatButton btn_login;
    @BindView(click=true,id= R.id.register)TextView btn_register;
    @BindView(click=true,id= R.id.forget)TextView btn_forget;
    /**
     * Loading indicator for the current login request; onFinish hides it.
     */
    KProgressHUD hud;
    Context context = this;
    @Override
    public void setRootView() {
        setContentView(R.layout.activity_login_main);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.nav_bg),0);
        PushAgent.getInstance(this).onAppStart();
    }

    @Override
    public void onResume() {
        super.onResume();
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
    public void initWidget() {
        super.initWidget();
        bar_title.setText("用户登录");
        // Lets the user submit from the keyboard. Returning true consumes every editor action, not
        // only done.
        password.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if(actionId==EditorInfo.IME_ACTION_DONE)
                {
                    login();
                }
                return true;
            }
        });
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId())
        {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_login:
                login();
                break;
            case R.id.forget:
                Common.openActivity(this,MemberFrogetActivity.class);
                break;
            case R.id.register:
                Common.openActivity(this,RegistActivity.class);
                break;
        }
    }

    /**
     * Returns true only when the request was sent; both callers ignore the result, and when it is
     * false a warning has already been shown.
     */
    private boolean login()
    {
        boolean submitted = false;
        KJLoger.debug("LOGIN:true");
        String username_val = username.getText().toString();
        String password_val = password.getText().toString();
        // Fields are checked in order, so at most one warning shows per attempt, and the password
        // is not checked while the username is empty.
        if(StringUtils.isEmpty(username_val)){
            Hud.showWar(this,"请输入手机号码");
        }else if(StringUtils.isEmpty(password_val)){
            Hud.showWar(this,"请输入密码");
        }else {
            KJHttp kjHttp = new KJHttp();
            HttpParams params = new HttpParams();
            params.put("username",username_val);
            params.put("password",password_val);
            hud = Hud.showLoad(this,"正在登录");
            // Server rejections and parse problems are reported with showWar, while a failed
            // request uses showErr.
            kjHttp.post(AppApi.Login, params, new HttpCallBack() {
                @Override
                public void onSuccess(String t) {
                    super.onSuccess(t);
                    try {
                        Response response = new Response(t);
                        // The message and credentials are read from the whole reply object, not
                        // from its data part.
                        JSONObject data = response.jSON();
                        if (response.getCode().equals("1")) {
                            KJLoger.debug("data: login ok");
                            // Stored under the keys "authcode" and "member"; getString falls back
                            // to null if the reply lacks a key.
                            PreferencesUtils.putString(LoginActivity.this,"authcode",JSONUtils.getString(data,"authcode",null));
                            PreferencesUtils.putString(LoginActivity.this,"member",JSONUtils.getString(data,"member",null));
                            KJLoger.debug("SSSSSS:"+PreferencesUtils.getString(LoginActivity.this,"member"));
                            // Closing returns the user to the screen that opened login.
                            finish();
                        } else {
                            // A missing message field throws JSONException, which lands in the
                            // catch below and shows the generic failure text instead.
                            Hud.showWar(context, data.getString("message"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Hud.showWar(context, "登录失败");
                    }
                }

                @Override
                public void onFailure(int errorNo, String strMsg) {
                    super.onFailure(errorNo, strMsg);
                    Hud.showErr(context, "请求失败");
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    Hud.hideLoad(hud);
                }
            });
            // Set once the post is queued; the outcome arrives later through the callback, not
            // through this return value.
            submitted = true;
        }
        return submitted;
    }
}
