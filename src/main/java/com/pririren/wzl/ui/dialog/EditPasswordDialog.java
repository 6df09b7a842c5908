/*
 * A bottom-sheet dialog for changing the member's password with three fields: old, new and
 * repeated new. On submit it checks the fields locally, then posts all three values plus the
 * authcode to AppApi.password. A progress hud covers the request and is hidden in onFinish. The
 * dialog closes only when the server replies with code "1". Otherwise the fields stay as typed so
 * the user can retry.
 */
package com.pririren.wzl.ui.dialog;

import android.content.Context;
import android.view.View;

import cn.trinea.android.common.util.JSONUtils;

import com.cengalabs.flatui.views.FlatButton;
import com.cengalabs.flatui.views.FlatEditText;
import com.flyco.dialog.widget.base.BottomBaseDialog;
import com.pririren.wzl.R;
import com.pririren.wzl.common.Hud;
import com.pririren.wzl.common.Member;
import com.pririren.wzl.common.MyDialog;
import com.pririren.wzl.config.AppApi;
import com.pririren.wzl.net.Response;

import org.json.JSONObject;
import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.ViewInject;
import org.kymjs.kjframe.utils.StringUtils;

public class EditPasswordDialog extends BottomBaseDialog<EditPasswordDialog> {
	View view;
	Context mContext;
	FlatEditText oldpassword;
	FlatEditText password;
	FlatEditText repassword;
	FlatButton post_btn;
	KJHttp kjHttp;
	MyDialog myDialog;
	public EditPasswordDialog(Context context) {
		super(context);
		mContext = context;
		kjHttp=new KJHttp();
	}

	@Override
	public View onCreateView() {
		view = View.inflate(mContext, R.layout.dialog_edit_password, null);
		oldpassword=(FlatEditText)view.findViewById(R.id.oldpassword);
		password=(FlatEditText)view.findViewById(R.id.password);
		repassword=(FlatEditText)view.findViewById(R.id.repassword);
		post_btn=(FlatButton)view.findViewById(R.id.post_btn);
		return view;
	}

	@Override
	public void setUiBeforShow() {
		post_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String oldpassword_val=oldpassword.getText().toString();
				String password_val=password.getText().toString();
				String repassword_val=repassword.getText().toString();
				// Checks run in a fixed order: old, new, repeat, then equality. Only the first
				// failure is reported, so with all three empty the user sees only the old-password
				// hint.
				if (StringUtils.isEmpty(oldpassword_val)){
					ViewInject.toast(mContext, oldpassword.getHint().toString());
				}else if (StringUtils.isEmpty(password_val)){
					ViewInject.toast(mContext, password.getHint().toString());
				}else if (StringUtils.isEmpty(repassword_val)){
                    ViewInject.toast(mContext, repassword.getHint().toString());
                }else if (!password_val.equals(repassword_val)){
                    ViewInject.toast(mContext, "两次密码输入不一致");
                }else{
					HttpParams params=new HttpParams();
					params.put("oldpassword", oldpassword_val);
					params.put("password", password_val);
					// The repeated password is sent as well, although the client has already
					// checked that it matches the new one.
					params.put("repassword", repassword_val);
					params.put("authcode",Member.getAuthCode(mContext));
					// The hud is created just before the request and stored in myDialog, which
					// onFinish dismisses.
					myDialog= Hud.showMyDialog(mContext,"正在修改");
					kjHttp.post(AppApi.password, params, new HttpCallBack() {
						@Override
						public void onSuccess(String response) {
							super.onSuccess(response);
							Response re=new Response(response);
							String code=re.getCode();
							JSONObject content=re.jSON();
							// Code "1" closes the dialog and then shows the server's message. Any
							// other code shows the message with the dialog still open, using the
							// default text when the message is missing.
							if (code.equals("1")) {
								EditPasswordDialog.this.dismiss();
								ViewInject.toast(mContext, JSONUtils.getString(content, "message", "未知错误"));
							}else{
								ViewInject.toast(mContext, JSONUtils.getString(content, "message", "未知错误"));
							}
						}

						@Override
						public void onFailure(int errorNo, String strMsg) {
							super.onFailure(errorNo, strMsg);
							ViewInject.toast(mContext, "请求失败");
						}

						@Override
						public void onFinish() {
							super.onFinish();
							myDialog.dismiss();
						}
					});
				}
            }
		});
	}

}
