/*
 * Shows a bottom sheet with a fixed Alipay account and payee name, reads an amount from the user,
 * and posts an exchange request. The constructor stores the account, name, description and hint.
 * onCreateView inflates the layout and finds the fields, so they are non-null only after it runs.
 * setUiBeforShow then fills them and wires the submit button. A click checks the amount, account
 * and name for emptiness and sends a POST with the member's auth code only when all three are
 * present. A progress dialog covers the request, and the sheet closes only when the server answers
 * with code "1".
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

public class ExchangeAlipayDialog extends BottomBaseDialog<ExchangeAlipayDialog> {
    Context mContext;
    View view;
    FlatEditText ali_name,ali_nick,ali_money;
    FlatButton post_btn;
    MyDialog myDialog;
    TextView desc_text;
    KJHttp kjHttp;
    /**
     * Account and payee name come only from the caller and are never edited in this dialog; the
     * click handler refuses to send if either is empty.
     */
    String alipay=null;
    String realname=null;
    /**
     * Re-read from the amount field on each click and sent as raw text, with no numeric parsing or
     * range check.
     */
    String price;
    String desc;
    String ht;

    public ExchangeAlipayDialog(Context context,String alipay,String realname,String desc,String ht) {
        super(context);
        this.mContext = context;
        this.kjHttp = new KJHttp();
        this.alipay = alipay;
        this.realname = realname;
        this.desc = desc;
        this.ht = ht;
    }

    @Override
    public View onCreateView() {
        view=View.inflate(mContext, R.layout.dialog_alipay,null);
        ali_name=(FlatEditText)view.findViewById(R.id.ali_name);
        ali_nick=(FlatEditText)view.findViewById(R.id.ali_nick);
        ali_money=(FlatEditText)view.findViewById(R.id.ali_money);
        post_btn=(FlatButton)view.findViewById(R.id.post_btn);
        desc_text=(TextView)view.findViewById(R.id.desc);
        return view;
    }

    @Override
    public void setUiBeforShow() {
        // The fields display the values with a prefix, but the request sends the stored alipay and
        // realname strings, not the displayed text.
        ali_name.setText( "支付宝账号："+alipay);
        ali_nick.setText( "支付名称："+realname);
        desc_text.setText(desc);
        ali_money.setHint(ht);
        post_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                price=ali_money.getText().toString();
                // Checks run amount first, then account, then name; the first empty one shows a
                // toast and nothing is sent, so each click shows at most one message.
                if(StringUtils.isEmpty(price))
                {
                    ViewInject.toast(mContext,"请输入兑换金额");
                }
                else
                {
                    if(StringUtils.isEmpty(alipay))
                    {
                        ViewInject.toast(mContext,"支付宝账号有误");
                    }else {
                        if(StringUtils.isEmpty(realname))
                        {
                            ViewInject.toast(mContext,"支付宝名称有误");
                        }else {
                            HttpParams params=new HttpParams();
                            params.put("authcode", Member.getAuthCode(mContext));
                            params.put("alipay",alipay);
                            params.put("realname",realname);
                            params.put("price",price);
                            // The progress dialog reference is replaced on every submission, and
                            // onFinish closes the one opened most recently.
                            myDialog = Hud.showMyDialog(mContext, "正在提交");
                            kjHttp.post(AppApi.put_alipay,params,new HttpCallBack() {
                                @Override
                                public void onSuccess(String t) {
                                    super.onSuccess(t);
                                    Response re=new Response(t);
                                    String code=re.getCode();
                                    JSONObject joo=re.jSON();
                                    // Only the code string "1" counts as success; any other code
                                    // keeps the sheet open so the amount can be changed. Both
                                    // branches show the server's message, with a fallback text
                                    // when the reply has none.
                                    if (code.equals("1"))
                                    {
                                        dismiss();
                                        ViewInject.toast(mContext, JSONUtils.getString(joo,"message","未知信息"));
                                    }else {
                                        ViewInject.toast(mContext,JSONUtils.getString(joo,"message","未知错误"));
                                    }
                                }
                                // onFinish runs after the request ends either way, so the progress
                                // dialog is closed even when onSuccess is never reached.
                                @Override
                                public void onFinish() {
                                    super.onFinish();
                                    myDialog.dismiss();
                                }
                            });
                        }
                    }
                }
            }
        });
    }

}
