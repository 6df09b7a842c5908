/*
 * Login-state helpers backed by shared preferences. A non-empty stored "authcode" counts as logged
 * in, and the stored "member" string is read as JSON for profile fields. CkLogin builds on IsLogin
 * and opens LoginActivity when no code is stored.
 */
package com.pririren.wzl.common;

import android.content.Context;

import cn.trinea.android.common.util.JSONUtils;
import cn.trinea.android.common.util.PreferencesUtils;

import com.pririren.wzl.ui.LoginActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class Member {
    /**
     * 判断是否登陆过（判断是否存在authcode，如果存在，则判定为已经登陆过）
     * @param context
     * @return
     */
    public static boolean IsLogin(Context context) {
        String auth = PreferencesUtils.getString(context, "authcode", "");
        // With the "" default, a missing key and an empty stored value both give false.
        if (auth == null || auth.length() <= 0) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * 检测登陆，没有登陆跳转登陆
     * @param context
     * @return
     */
    public static boolean CkLogin(Context context) {
        boolean isLogin = Member.IsLogin(context);
        if (!isLogin) {
            Common.openActivity(context, LoginActivity.class);
            return false;
        } else {
            return true;
        }
    }

    public static String getUserInfo(Context context, String key) {
        String member = PreferencesUtils.getString(context, "member");
        // When the key is absent, the result is the null default passed here.
        return JSONUtils.getString(member, key, null);
    }

    /**
     * 获取authcode方法
     * @param context
     * @return
     */
    public static String getAuthCode(Context context) {
        String authcode = PreferencesUtils.getString(context, "authcode", "");
        try {
            // URL-encoding lets the code be placed directly into a URL query value; the null below
            // is reached only if the UTF-8 charset were rejected.
            return URLEncoder.encode(authcode, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }
}
