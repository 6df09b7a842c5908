/*
 * Drives the member centre screen: a profile header, an optional tip banner, an unread-feedback
 * badge and buttons that open member pages. initData creates the HTTP client and requests the
 * member index once, to decide whether to show the tip banner. onStart runs each time the fragment
 * becomes visible, so the header follows logins and logouts made elsewhere, and the unread count
 * is re-queried. Taps go through widgetClick, which opens the target activity directly for some
 * buttons and only after Member.CkLogin returns true for others. The mall button first requests a
 * URL from the server and opens CreditActivity with it.
 */
package com.pririren.wzl.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.trinea.android.common.util.JSONUtils;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.alibaba.sdk.android.feedback.util.IWxCallback;
import com.github.florent37.viewanimator.ViewAnimator;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.pririren.wzl.R;
import com.pririren.wzl.common.Common;
import com.pririren.wzl.common.Hud;
import com.pririren.wzl.common.Member;
import com.pririren.wzl.config.AppApi;
import com.pririren.wzl.net.Response;
import com.pririren.wzl.ui.CreditActivity;
import com.pririren.wzl.ui.IntegralActivity;
import com.pririren.wzl.ui.Member.FavoriteActivity;
import com.pririren.wzl.ui.Member.MyInfoActivity;
import com.pririren.wzl.ui.Member.ReadLogActivity;
import com.pririren.wzl.ui.SettingActivity;
import com.pririren.wzl.ui.YaoqingActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.kymjs.kjframe.KJBitmap;
import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.SupportFragment;
import org.kymjs.kjframe.utils.KJLoger;
import org.kymjs.kjframe.widget.RoundImageView;

public class MemberFragment extends SupportFragment {

    public View view;
    KProgressHUD hud;

    @BindView(id = R.id.tip)
    TextView tip_textview;

    @BindView(id = R.id.no_read)
    TextView no_read;

    @BindView(id = R.id.page_text_feedback)
    TextView page_text_feedback;

    @BindView(id = R.id.page_icon_feedback)
    ImageView page_icon_feedback;

    /**
     * Loads the avatar image from its URL into the round image view.
     */
    KJBitmap kjBitmap = new KJBitmap();

    @BindView(click = true, id = R.id.avatar)
    RoundImageView avatar;

    @BindView(click = true, id = R.id.nickname)
    TextView nickname;

    @BindView(click = true, id = R.id.no_login_text)
    TextView no_login_text;

    @BindView(click = true, id = R.id.btn_my_info)
    View btn_my_info;

    @BindView(click = true, id = R.id.btn_mall)
    View btn_mall;

    @BindView(click = true, id = R.id.btn_integral)
    View btn_integral;

    @BindView(click = true, id = R.id.btn_favorite)
    View btn_favorite;

    @BindView(click = true, id = R.id.btn_feedback)
    View btn_feedback;

    @BindView(click = true, id = R.id.btn_friends)
    View btn_friends;

    @BindView(click = true, id = R.id.readlog)
    View readlog;

    @BindView(click = true, id = R.id.btn_setting)
    View btn_setting;

    KJHttp kjHttp;

    /**
     * Bound to the main looper so the feedback callback's view updates run on the UI thread,
     * whatever thread the callback arrives on.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    @Override
    protected View inflaterView(LayoutInflater inflater, ViewGroup container,
                                Bundle bundle) {
        view = inflater.inflate(R.layout.fragment_member_main, container, false);
        return view;
    }

    @Override
    protected void initData() {
        super.initData();
        kjHttp = new KJHttp();
        // Runs once per initData, so the tip banner is not refreshed in onStart.
        _getData();
    }

    @Override
    protected void initWidget(View parentView) {
        super.initWidget(parentView);

    }

    @Override
    public void onStart() {
        super.onStart();
        boolean isLogin = Member.IsLogin(getActivity());
        if (!isLogin) {
            avatar.setImageResource(R.mipmap.headicon_default);
            nickname.setText("未登录");
            no_login_text.setVisibility(View.VISIBLE);
        } else {
            nickname.setText(Member.getUserInfo(getActivity(), "nickname"));
            no_login_text.setVisibility(View.GONE);
            // The stored "avatar_100" user value is used as the image URL.
            kjBitmap.display(avatar, Member.getUserInfo(getActivity(), "avatar_100"));
            ViewAnimator.animate(avatar)
                    .fadeIn()
                    .andAnimate(nickname)
                    .bounceIn()
                    .duration(500)
                    .start();
        }

        FeedbackAPI.getFeedbackUnreadCount(getActivity(), null, new IWxCallback() {
            @Override
            public void onSuccess(final Object... result) {
                // Only a single Integer result is accepted; any other shape is ignored and the
                // badge keeps its current state.
                if (result != null && result.length == 1 && result[0] instanceof Integer) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {

                            // For example, a count of 3 shows "3条未读消息", while 0 hides the badge.
                            int count = (int) result[0];
                            if (count > 0) {
                                no_read.setText(count + "条未读消息");
                                no_read.setVisibility(View.VISIBLE);
                            } else {
                                no_read.setVisibility(View.GONE);
                            }
                        }
                    });

                }
            }

            // Errors and progress are ignored, so a failed query leaves the badge as it was.
            @Override
            public void onError(int i, String s) {

            }

            @Override
            public void onProgress(int i) {

            }
        });


    }

    @Override
    protected void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()) {
            // Favorites, reading log, settings and feedback open without a login check; the other
            // buttons go through Member.CkLogin first.
            case R.id.btn_favorite:
                Common.openActivity(getActivity(), FavoriteActivity.class);
                break;

            case R.id.btn_friends:
                if (Member.CkLogin(getActivity())) {
                    Intent intent_yaoqing = new Intent();
                    intent_yaoqing.setClass(getActivity(), YaoqingActivity.class);
                    getActivity().startActivity(intent_yaoqing);
                }
                break;

            // The avatar, nickname and my-info button all lead to MyInfoActivity.
            case R.id.avatar:
                if (Member.CkLogin(getActivity())) {
                    Common.openActivity(getActivity(), MyInfoActivity.class);
                }
                break;

            case R.id.nickname:
                if (Member.CkLogin(getActivity())) {
                    Common.openActivity(getActivity(), MyInfoActivity.class);
                }
                break;

            case R.id.btn_integral:
                if (Member.CkLogin(getActivity())) {
                    Common.openActivity(getActivity(), IntegralActivity.class);
                }
                break;

            case R.id.btn_mall:
                if (Member.CkLogin(getActivity())) {
                    go_mall();
                }
                break;

            case R.id.btn_my_info:
                if (Member.CkLogin(getActivity())) {
                    Common.openActivity(getActivity(), MyInfoActivity.class);
                }
                break;


            case R.id.readlog:
                Common.openActivity(getActivity(), ReadLogActivity.class);
                break;

            case R.id.btn_setting:
                Common.openActivity(getActivity(), SettingActivity.class);
                break;

            case R.id.btn_feedback:
                Map<String, String> map = new HashMap<String, String>();
                // The theme colour has to be set before the feedback screen opens for it to take
                // effect.
                map.put("themeColor", "#d34c4a");
                FeedbackAPI.setUICustomInfo(map);
                FeedbackAPI.openFeedbackActivity(getActivity());
                break;


        }
    }

    /**
     * Shows a loading HUD and posts the authcode. On success it expects a "url" inside the
     * response data and opens CreditActivity with it, passing nav and title colours. onFinish
     * hides the HUD after both success and failure.
     */
    private void go_mall() {
        HttpParams params = new HttpParams();
        params.put("authcode", Member.getAuthCode(getActivity()));
        hud = Hud.showLoad(getActivity());

        kjHttp.post(AppApi.duibaLogin, params, new HttpCallBack() {
            @Override
            public void onSuccess(String data) {
                super.onSuccess(data);
                KJLoger.debug("t:" + data);
                Response re = new Response(data);

                // The third argument is the value returned when the key is missing, so a response
                // without "url" takes the error branch.
                String url = JSONUtils.getString(re.jSONFromData(), "url", null);
                if (url == null) {
                    Hud.showErr(getActivity(), "积分商城打开错误");
                } else {

                    Intent intent = new Intent();
                    intent.setClass(getActivity(), CreditActivity.class);
                    intent.putExtra("navColor", "#d34c4a");
                    intent.putExtra("titleColor", "#ffffff");
                    intent.putExtra("url", url);
                    startActivity(intent);

                }
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);
                Hud.showErr(getActivity(), "请求失败");

            }

            @Override
            public void onFinish() {
                super.onFinish();
                Hud.hideLoad(hud);

            }
        });
    }

    /**
     * Posts the authcode for the member index. When "show_tip" equals 1, the tip text is shown,
     * and tapping it opens a web page with "tip_title" and "tip_url". Any other value, including a
     * missing key (which defaults to 0), makes the tip invisible while still keeping its layout
     * space.
     */
    private void _getData() {
        HttpParams params = new HttpParams();
        params.put("authcode", Member.getAuthCode(getActivity()));
        kjHttp.post(AppApi.getMemberIndex, params, new HttpCallBack() {
            @Override
            public void onSuccess(String data) {
                super.onSuccess(data);
                Response re = new Response(data);
                JSONObject joo = re.jSONFromData();
                if (JSONUtils.getInt(joo, "show_tip", 0) == 1) {
                    // Declared final so the click listener below can capture them.
                    final String text = JSONUtils.getString(joo, "tip_text", null);
                    final String url = JSONUtils.getString(joo, "tip_url", null);
                    final String title = JSONUtils.getString(joo, "tip_title", null);
                    tip_textview.setText(text);
                    tip_textview.setVisibility(View.VISIBLE);

                    tip_textview.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Common.openWeb(getActivity(), title, url);
                        }
                    });

                } else {
                    tip_textview.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

}
