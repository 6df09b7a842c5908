/*
 * A bottom-sheet dialog with one nickname field that posts a new nickname to AppApi.nickname. A
 * successful reply does three things: it reports the submitted name through the registered
 * EditNickNameCallBack, replaces the "member" preference with the server's copy, and closes the
 * dialog. The success branch calls the callback directly, so setEditNickNameCallBack has to be
 * called before a submission can succeed. A progress hud covers the request and is hidden in
 * onFinish.
 */
package com.pririren.wzl.ui.dialog;

import android.content.Context;
import android.view.View;

import cn.trinea.android.common.util.JSONUtils;
import cn.trinea.android.common.util.PreferencesUtils;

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

public class EditNicknameDialog extends BottomBaseDialog<EditNicknameDialog> {
	View view;
	/**
	 * Receives the accepted nickname. It is set only through setEditNickNameCallBack.
	 */
	EditNickNameCallBack callBack;
	Context mContext;
	FlatEditText nickname;
	FlatButton post_btn;
	KJHttp kjHttp;
	MyDialog myDialog;
	public EditNicknameDialog(Context context) {
		super(context);
		mContext = context;
		kjHttp=new KJHttp();
	}

	@Override
	public View onCreateView() {
		view = View.inflate(mContext, R.layout.dialog_edit_nickname, null);
		nickname=(FlatEditText)view.findViewById(R.id.nickname);
		post_btn=(FlatButton)view.findViewById(R.id.post_btn);
		return view;
	}

	public void setEditNickNameCallBack (EditNickNameCallBack back){
		this.callBack=back;
	}

	@Override
	public void setUiBeforShow() {
		post_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String name=nickname.getText().toString();
				// An empty name shows the field's hint. A name longer than 12 characters (by
				// String.length, counting UTF-16 units) is rejected with a toast. For example, a
				// 12-character name is sent and a 13-character name is not.
				if (StringUtils.isEmpty(name)){
					ViewInject.toast(mContext, nickname.getHint().toString());
				}else if (name.length()>12){
					ViewInject.toast(mContext, "昵称太长");
				}else{
					HttpParams params=new HttpParams();
					params.put("nickname", name);
					params.put("authcode",Member.getAuthCode(mContext));
					myDialog= Hud.showMyDialog(mContext,"正在修改");
					kjHttp.post(AppApi.nickname, params, new HttpCallBack() {
						@Override
						public void onSuccess(String response) {
							super.onSuccess(response);
							Response re=new Response(response);
							String code=re.getCode();
							JSONObject content=re.jSON();
							// On code "1" the steps run in order: notify the caller with the name
							// as typed, overwrite the "member" preference with the server's
							// "member" string (null if that key is absent), close the dialog, then
							// show the message.
							if (code.equals("1")) {
								callBack.editOk(name);
								PreferencesUtils.putString(mContext,"member",JSONUtils.getString(content, "member", null));
								EditNicknameDialog.this.dismiss();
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

						// Hiding the hud in onFinish removes it at one point instead of inside
						// each result branch.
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
	/**
	 * editOk receives the nickname exactly as typed and sent, not a value read back from the
	 * server.
	 */
	public interface EditNickNameCallBack {
		void editOk(String name);
	}

}
