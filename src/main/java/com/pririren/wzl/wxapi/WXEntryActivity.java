package com.pririren.wzl.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

/**
 * 微信回调Activity
 * 注：继承umeng WXCallbackActivity
 */
public class WXEntryActivity extends WXCallbackActivity {

}
