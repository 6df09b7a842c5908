/*
 * A bottom-sheet dialog that pre-fills an openid field and a link from the member's binding data,
 * then submits the openid to MemberBindWxpay. The link text has two helper buttons: one copies it,
 * and one launches another app's launcher activity. onCreateView must run first, because
 * setUiBeforShow uses the view fields it caches. setUiBeforShow starts the load request and
 * attaches all three click listeners. The load and submit requests share one KJHttp client and
 * both send the member's authcode.
 */
package com.pririren.wzl.ui.dialog;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import cn.trinea.android.common.util.JSONUtils;

import com.cengalabs.flatui.views.FlatButton;
import com.cengalabs.flatui.views.FlatEditText;
import com.flyco.dialog.widget.base.BottomBaseDialog;
import com.pririren.wzl.R;
import com.pririren.wzl.common.Common;
import com.pririren.wzl.common.Member;
import com.pririren.wzl.config.AppApi;
import com.pririren.wzl.net.Response;

import org.json.JSONObject;
import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.ViewInject;
import org.kymjs.kjframe.utils.StringUtils;

public class BindWxpay extends BottomBaseDialog<BindWxpay> {
	View view;
	Context mContext;
	FlatEditText openid;
	TextView url;
	TextView copy_btn;
	TextView open_btn;
	FlatButton post_btn;
	KJHttp kjHttp;

	public BindWxpay(Context context) {
		super(context);
		mContext = context;
		kjHttp=new KJHttp();
	}

	@Override
	public View onCreateView() {
		view = View.inflate(mContext, R.layout.dialog_bind_wxpay, null);
		openid=(FlatEditText)view.findViewById(R.id.openid);
		url=(TextView)view.findViewById(R.id.url);
		copy_btn=(TextView)view.findViewById(R.id.copy_btn);
		open_btn=(TextView)view.findViewById(R.id.open_btn);
		post_btn=(FlatButton)view.findViewById(R.id.post_btn);
		return view;
	}

	@Override
	public void setUiBeforShow() {
		HttpParams dParams=new HttpParams();
		dParams.put("authcode", Member.getAuthCode(mContext));
		// On success, the openid field and the url text are filled from the response's data
		// object, each defaulting to an empty string. If the load fails, the dialog shows a toast
		// and closes.
		kjHttp.post(AppApi.MemberBindIndex, dParams, new HttpCallBack() {
			@Override
			public void onSuccess(String response) {
				super.onSuccess(response);
				Response re=new Response(response);
				JSONObject joo=re.jSONFromData();
				openid.setText(JSONUtils.getString(joo, "openid", ""));
				url.setText(JSONUtils.getString(joo, "url", ""));
			}
			@Override
			public void onFailure(int errorNo, String strMsg) {
				super.onFailure(errorNo, strMsg);
				ViewInject.toast(mContext, "数据加载失败");
				BindWxpay.this.dismiss();
			}
		});
		post_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String openid_val=openid.getText().toString();
				// An empty openid shows the field's hint as the message and nothing is sent.
				if (StringUtils.isEmpty(openid_val)){
					ViewInject.toast(mContext, openid.getHint().toString());
				}else{
					HttpParams params=new HttpParams();
					params.put("openid", openid_val);
					params.put("authcode", Member.getAuthCode(mContext));
					kjHttp.post(AppApi.MemberBindWxpay, params, new HttpCallBack() {
						@Override
						public void onSuccess(String response) {
							super.onSuccess(response);
							Response re=new Response(response);
							String code=re.getCode();
							JSONObject content=re.jSON();
							// Code "1" closes the dialog before showing the server's message.
							// Other codes leave it open with that message, falling back to the
							// default text when the key is absent.
							if (code.equals("1")) {
								BindWxpay.this.dismiss();
								ViewInject.toast(mContext, JSONUtils.getString(content, "message", "未知错误"));
							}else{
								ViewInject.toast(mContext, JSONUtils.getString(content, "message", "未知错误"));
							}
						}
					});
				}
			}
		});

		copy_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The link is compared exactly against the placeholder text. While it still
				// matches, the user gets a toast instead of a copy. After a load whose url key is
				// missing, the text is empty, so an empty string would be passed to
				// Common.copyData.
				String link=url.getText().toString();
				if (link.equals("链接获取中。。。")){
					ViewInject.toast(mContext, "链接获取中");
				}else{
					Common.copyData(mContext, link);
				}
			}
		});
		open_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Builds an explicit launcher intent (ACTION_MAIN plus CATEGORY_LAUNCHER) for the
				// named component. FLAG_ACTIVITY_NEW_TASK is added because mContext may not be an
				// Activity, and Android requires that flag when starting an activity from a
				// non-Activity context.
				Intent intent = new Intent();
				ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
				intent.setAction(Intent.ACTION_MAIN);
				intent.addCategory(Intent.CATEGORY_LAUNCHER);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setComponent(cmp);
				mContext.startActivity(intent);
			}
		});

	}
}
