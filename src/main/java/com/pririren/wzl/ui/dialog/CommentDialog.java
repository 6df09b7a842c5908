/*
 * A bottom-sheet dialog for writing a comment on an article, either top-level or as a reply
 * through parent_id. The constructor stores the article's title, url, id, parent id and input
 * hint. pushData sends these with the typed message to AddComment. setUiBeforShow focuses the
 * input and opens the keyboard after a short delay. It also enables the send button only while the
 * text is long enough, and wires the close and send buttons. A progress hud covers each request
 * and is hidden when the request finishes.
 */
package com.pririren.wzl.ui.dialog;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import cn.trinea.android.common.util.JSONUtils;

import com.cengalabs.flatui.views.FlatButton;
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
import org.kymjs.kjframe.utils.KJLoger;
import org.kymjs.kjframe.utils.StringUtils;

public class CommentDialog extends BottomBaseDialog<CommentDialog> {
	View view;
	Context mContext;
	EditText content_input;
	FlatButton btn_close;
	FlatButton btn_push;
	KJHttp kjHttp;
	String url;
	String title;
	String article_id;
	String pid;
	String hint;
	MyDialog myDialog;

	/**
	 * The first four strings are sent unchanged as title, url, article_id and parent_id with every
	 * comment. hint_v becomes the input's hint text.
	 */
	public CommentDialog(Context context,String dialogTitle,String dialogUrl,String id,String pid_v,String hint_v) {
		super(context);
		this.mContext = context;
		this.title=dialogTitle;
		this.url=dialogUrl;
		this.article_id=id;
		this.pid=pid_v;
		this.hint=hint_v;
		kjHttp=new KJHttp();
	}

	@Override
	public View onCreateView() {
		// Passes 200 to the base dialog's innerAnimDuration before inflating the layout.
		innerAnimDuration(200);
		view = View.inflate(mContext, R.layout.dialog_comment, null);
		content_input=(EditText)view.findViewById(R.id.content_input);
		btn_close=(FlatButton)view.findViewById(R.id.btn_close);
		btn_push=(FlatButton)view.findViewById(R.id.btn_push);
		return view;
	}

	@Override
	public void setUiBeforShow() {
		content_input.setFocusableInTouchMode(true);
		content_input.requestFocus();
		content_input.setHint(hint);
		// The keyboard is requested 180 ms later rather than at once, giving the view time to
		// attach and take focus first. The task runs on the UI thread.
		content_input.postDelayed(new Runnable() {
			@Override
			public void run() {
				InputMethodManager inputManager =(InputMethodManager)content_input.getContext()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				content_input.setImeOptions(EditorInfo.IME_ACTION_SEND);
				inputManager.showSoftInput(content_input, 0);
			}
		}, 180);
		// The send button starts disabled. afterTextChanged enables it only for length greater
		// than 1. For example, "a" (length 1) keeps it off, "ab" (length 2) turns it on, and
		// deleting back to one character turns it off again.
		btn_push.setEnabled(false);
		content_input.addTextChangedListener(new TextWatcher(){
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				KJLoger.debug("lll---->"+ s.toString().length());
				if(s.toString().length()>1){
					btn_push.setEnabled(true);
				}else{
					btn_push.setEnabled(false);
				}
			}
		});
		btn_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CommentDialog.this.dismiss();
			}
		});
		btn_push.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pushData();
			}
		});
	}

	private void pushData() {
		String content=content_input.getText().toString();
		// pushData checks for empty text again. The hud and the request happen only when there is
		// content to send.
		if (!StringUtils.isEmpty(content)){
			myDialog=Hud.showMyDialog(mContext, "正在提交");
			HttpParams params=new HttpParams();
			params.put("authcode", Member.getAuthCode(mContext));
			params.put("message", content);
			params.put("article_id", article_id);
			params.put("title", title);
			params.put("url",url);
			params.put("parent_id",pid);
			// The hud is dismissed in onFinish rather than in the success or failure branch, so it
			// is hidden in one place. A new hud is stored in myDialog for each send.
			kjHttp.post(AppApi.AddComment, params, new HttpCallBack() {
						@Override
						public void onSuccess(String response) {
							super.onSuccess(response);
							Response re = new Response(response);
							String code = re.getCode();
							JSONObject content = re.jSON();
							// Code "1" closes the dialog and shows the server's message. Other
							// codes keep the typed text in place and show the message, falling
							// back to the default text when it is missing.
							if (code.equals("1")) {
								CommentDialog.this.dismiss();
								ViewInject.toast(mContext, JSONUtils.getString(content, "message", "未知错误"));
							}else {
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
}
