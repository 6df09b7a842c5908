/*
 * Runs the invite-friends screen: it shows the member's own id, accepts one invite code from
 * someone else, and shares an invite link. getData loads the display texts, whether a code has
 * already been entered, and the share content into shareData. pushData submits a code and, on
 * success, calls getData again so the input locks. member_id is read in initData and used for
 * display, for copying and for the self-invite check. onResume and onPause report the page to
 * Umeng analytics.
 */
package com.pririren.wzl.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.trinea.android.common.util.JSONUtils;

import com.cengalabs.flatui.views.FlatButton;
import com.jaeger.library.StatusBarUtil;
import com.pririren.wzl.R;
import com.pririren.wzl.common.Common;
import com.pririren.wzl.common.Hud;
import com.pririren.wzl.common.Member;
import com.pririren.wzl.common.ShareDialog;
import com.pririren.wzl.config.AppApi;
import com.pririren.wzl.domain.Share;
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
import org.kymjs.kjframe.utils.StringUtils;

public class YaoqingActivity extends KJActivity {
    @BindView(id = R.id.bar_title)
    TextView bar_title;
    @BindView(click = true, id = R.id.btn_back)
    ImageButton btn_back;
    @BindView(id = R.id.text_1)
    TextView text_1;
    @BindView(id = R.id.text_2)
    TextView text_2;
    @BindView(id = R.id.member_id)
    TextView member_id_text;
    @BindView(id = R.id.invite_input)
    EditText invite_input;
    @BindView(click = true, id = R.id.share_btn)
    FlatButton share_btn;
    @BindView(click = true, id = R.id.invite_btn)
    TextView invite_btn;
    @BindView(click = true, id = R.id.btn_clip)
    TextView btn_clip;
    Context mContext = this;
    KJHttp kjHttp;
    /**
     * The Share object exists from the start, so tapping share before getData replies opens the
     * dialog with its fields still unset.
     */
    Share shareData = new Share();
    private String member_id;
    @Override
    public void setRootView() {
        setContentView(R.layout.activity_yaoqing_main);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.nav_bg), 0);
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
        kjHttp = new KJHttp();
        // Read here so that initWidget can show it, and so that widgetClick and pushData can
        // compare against it later.
        member_id = Member.getUserInfo(this, "member_id");
        getData();
    }

    @Override
    public void initWidget() {
        super.initWidget();
        bar_title.setText("邀请好友");
        member_id_text.setText(member_id);
    }

    private void getData() {
        HttpParams params = new HttpParams();
        params.put("authcode", Member.getAuthCode(mContext));
        // Only onSuccess is handled; after a network failure the screen keeps its initial texts
        // and the unfilled shareData, with no message shown.
        kjHttp.post(AppApi.YaoqingIndex, params, new HttpCallBack() {
            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                Response re = new Response(t);
                JSONObject joo = re.jSONFromData();
                if (re.getCode().equals("1")) {
                    // The default of "0" means a reply without an invite field is treated as no
                    // code entered yet, which leaves the input open.
                    String invite = JSONUtils.getString(joo, "invite", "0");
                    text_1.setText(JSONUtils.getString(joo, "text_1", ""));
                    text_2.setText(JSONUtils.getString(joo, "text_2", ""));
                    // "0" unlocks the input and shows the submit button. Any other value, such as
                    // "1", locks the input and hides the button.
                    if (invite.equals("0")) {
                        invite_input.setGravity(Gravity.LEFT);
                        invite_input.setHint("点击输入邀请码");
                        invite_input.setEnabled(true);
                        invite_btn.setVisibility(View.VISIBLE);
                    } else {
                        invite_input.setGravity(Gravity.CENTER);
                        // Clearing the text lets the hint show through, telling the user the code
                        // was already accepted.
                        invite_input.setText("");
                        invite_input.setHint("邀请码已填写，奖励已发放");
                        invite_input.setEnabled(false);
                        invite_btn.setVisibility(View.GONE);
                    }
                    //分享内容
                    shareData.setTitle(JSONUtils.getString(joo, "title", ""));
                    shareData.setText(JSONUtils.getString(joo, "abstract", ""));
                    shareData.setUrl(JSONUtils.getString(joo, "link", ""));
                    shareData.setImg(JSONUtils.getString(joo, "thumb", ""));
                    shareData.setBrowser_url(JSONUtils.getString(joo, "slink", ""));
                    shareData.setWxkey(JSONUtils.getString(joo, "wxkey", ""));//微信打开key
                    shareData.setWxs(JSONUtils.getString(joo, "wxs", ""));
                    shareData.setShow_wx(JSONUtils.getBoolean(joo, "show_wx", false));
                    // These fallback links apply only when the reply lacks qq_url or uc_url.
                    shareData.setQq_url(JSONUtils.getString(joo, "qq_url", "http://a.app.qq.com/o/simple.jsp?pkgname=com.tencent.mtt"));
                    shareData.setUc_url(JSONUtils.getString(joo, "uc_url", "http://a.app.qq.com/o/simple.jsp?pkgname=com.UCMobile"));
                } else {
                    // The error message is read from the whole response rather than its data
                    // object, unlike the success fields above.
                    Hud.showErr(mContext, JSONUtils.getString(re.jSON(), "message", "未知错误"));
                }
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
            case R.id.invite_btn:
                pushData();
                break;
            case R.id.btn_clip:
                //复制ID号
                Common.clipData(this, member_id);
                break;
            case R.id.share_btn:
                ShareDialog dialog = new ShareDialog(mContext, this, shareData);
                dialog.show();
                break;
        }
    }
    private void pushData() {
        String invite_val = invite_input.getText().toString();
        // Two checks reject input before any request is sent. For example, with member_id "1001",
        // an empty input gives "请输入邀请码", and typing "1001" gives "邀请码有误".
        if (StringUtils.isEmpty(invite_val)) {
            Hud.showWar(this, "请输入邀请码", 1000L);
        } else if(invite_val.equals(member_id)){
            Hud.showWar(this, "邀请码有误", 1000L);
        } else {
            HttpParams params = new HttpParams();
            params.put("authcode", Member.getAuthCode(mContext));
            params.put("yqm",invite_val);
            kjHttp.post(AppApi.Yaoqingyqm, params, new HttpCallBack() {
                @Override
                public void onSuccess(String t) {
                    super.onSuccess(t);
                    Response re = new Response(t);
                    JSONObject joo = re.jSON();
                    if (re.getCode().equals("1")) {
                        // add_success
                        Hud.showOk(mContext, JSONUtils.getString(joo, "message", null));
                        // Reloading gets the updated invite flag, which should now differ from
                        // "0", so the code above locks the input and hides the button.
                        getData();
                    } else {
                        Hud.showErr(mContext, JSONUtils.getString(joo, "message", "未知错误"));
                    }
                }

                @Override
                public void onFailure(int errorNo, String strMsg) {
                    super.onFailure(errorNo, strMsg);
                    // Only transport failures reach here; a server rejection arrives through
                    // onSuccess with a code other than "1".
                    ViewInject.toast(mContext, "请求失败");
                }
            });
        }
    }
}
