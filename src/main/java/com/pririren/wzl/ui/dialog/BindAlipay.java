/*
 * A bottom-sheet dialog that pre-fills two account fields from the member's binding data, then
 * submits them to bind the account. onCreateView inflates the layout and caches the views.
 * setUiBeforShow uses those cached fields, so it only works after onCreateView has run. It starts
 * the load request and wires the submit button. Both requests share one KJHttp client and send the
 * authcode taken from Member.
 */
package com.pririren.wzl.ui.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cn.trinea.android.common.util.JSONUtils;

import com.cengalabs.flatui.views.FlatButton;
import com.cengalabs.flatui.views.FlatEditText;
import com.flyco.dialog.widget.base.BottomBaseDialog;
import com.pririren.wzl.R;
import com.pririren.wzl.common.Member;
import com.pririren.wzl.config.AppApi;
import com.pririren.wzl.net.Response;

import org.json.JSONObject;
import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.ViewInject;
import org.kymjs.kjframe.utils.StringUtils;

public class BindAlipay extends BottomBaseDialog<BindAlipay> {
	View view;
	Context mContext;
	TextView desc;
	FlatEditText ali_name;
	FlatEditText ali_nick;
	FlatButton post_btn;
	KJHttp kjHttp;

	public BindAlipay(Context context) {
		super(context);
		mContext = context;
		kjHttp=new KJHttp();
	}

	@Override
	public View onCreateView() {
		view = View.inflate(mContext, R.layout.dialog_bind_alipay, null);
		desc=(TextView)view.findViewById(R.id.desc);
		ali_name=(FlatEditText)view.findViewById(R.id.ali_name);
		ali_nick=(FlatEditText)view.findViewById(R.id.ali_nick);
		post_btn=(FlatButton)view.findViewById(R.id.post_btn);
		return view;
	}

	@Override
	public void setUiBeforShow() {
		HttpParams dParams=new HttpParams();
		dParams.put("authcode", Member.getAuthCode(mContext));
		// The load request sends only the authcode. On success, desc, ali_name and ali_nick are
		// filled from the response's data object, and any missing key gives an empty string. desc
		// is made visible only here, so it stays in its layout state until a load succeeds.
		kjHttp.post(AppApi.MemberBindIndex, dParams, new HttpCallBack() {
			@Override
			public void onSuccess(String response) {
				super.onSuccess(response);
				Response re=new Response(response);
				JSONObject joo=re.jSONFromData();
				desc.setText(JSONUtils.getString(joo, "desc", ""));
				desc.setVisibility(View.VISIBLE);
				ali_name.setText(JSONUtils.getString(joo, "ali_name", ""));
				ali_nick.setText(JSONUtils.getString(joo, "ali_nick", ""));
			}
			@Override
			public void onFailure(int errorNo, String strMsg) {
				super.onFailure(errorNo, strMsg);
				ViewInject.toast(mContext, "数据加载失败");
				BindAlipay.this.dismiss();
			}
		});
		post_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String name=ali_name.getText().toString();
				String nick=ali_nick.getText().toString();
				// Validation stops at the first empty field and shows that field's hint as the
				// message. Name is checked before nick, so when both are empty only the name hint
				// appears and nothing is sent.
				if (StringUtils.isEmpty(name)){
					ViewInject.toast(mContext, ali_name.getHint().toString());
				}else if(StringUtils.isEmpty(nick)){
					ViewInject.toast(mContext, ali_nick.getHint().toString());
				}else{
					HttpParams params=new HttpParams();
					params.put("ali_name", name);
					params.put("ali_nick", nick);
					params.put("authcode", Member.getAuthCode(mContext));
					kjHttp.post(AppApi.MemberBindAlipay, params, new HttpCallBack() {
						@Override
						public void onSuccess(String response) {
							super.onSuccess(response);
							Response re=new Response(response);
							String code=re.getCode();
							JSONObject content=re.jSON();
							// Server code "1" means success: the dialog closes and then shows the
							// server's message. Any other code keeps the dialog open with the same
							// message so the user can edit and resend. A missing message falls
							// back to the default text.
							if (code.equals("1")) {
								BindAlipay.this.dismiss();
								ViewInject.toast(mContext, JSONUtils.getString(content, "message", "未知错误"));
							}else{
								ViewInject.toast(mContext, JSONUtils.getString(content, "message", "未知错误"));
							}
						}
					});
				}
			}
		});
	}
}
