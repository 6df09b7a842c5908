/*
 * Shows a bottom sheet with a fixed WeChat openID, reads an amount, and posts an exchange request.
 * The constructor stores the openID, description and hint. onCreateView inflates the layout and
 * finds the fields, and setUiBeforShow fills them and wires the submit button. A click checks the
 * amount and then the openID for emptiness before posting. A progress dialog covers the request,
 * and the sheet closes only when the server returns code "1".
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

public class ExchangeWxpayDialog extends BottomBaseDialog<ExchangeWxpayDialog> {
    Context mContext;
    View view;
    MyDialog myDialog;
    TextView desc_text;
    FlatEditText wx_openid,wx_money;
    FlatButton post_btn;
    KJHttp kjHttp;
    String openid=null;
    String price;
    String desc;
    String ht;
    public ExchangeWxpayDialog(Context context,String openid,String desc,String ht) {
        super(context);
        this.mContext=context;
        this.kjHttp=new KJHttp();
        this.openid=openid;
        this.desc = desc;
        this.ht=ht;
    }

    @Override
    public View onCreateView() {
        view=View.inflate(mContext, R.layout.dialog_wxpay,null);
        wx_openid=(FlatEditText)view.findViewById(R.id.wx_openid);
        wx_money=(FlatEditText)view.findViewById(R.id.wx_money);
        post_btn=(FlatButton)view.findViewById(R.id.post_btn);
        desc_text=(TextView)view.findViewById(R.id.desc);
        return view;
    }

    @Override
    public void setUiBeforShow() {

        // The openID is shown with a prefix for reference; the posted parameters carry only the
        // auth code and the price.
        wx_openid.setText("openID："+openid);
        desc_text.setText(desc);
        wx_money.setHint(ht);
        post_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                price=wx_money.getText().toString();
                // The amount is checked before the openID; the first empty value shows a toast and
                // stops, so no request is sent.
                if(StringUtils.isEmpty(price))
                {
                    ViewInject.toast(mContext,"请输入兑换金额");
                }
                else
                {
                    if(StringUtils.isEmpty(openid))
                    {
                        ViewInject.toast(mContext,"OPENID有误");
                    }else {
                            HttpParams params=new HttpParams();
                            params.put("authcode", Member.getAuthCode(mContext));
                            params.put("price",price);
                            // A new progress dialog is shown per submission; the field keeps the
                            // latest one, which onFinish dismisses.
                            myDialog = Hud.showMyDialog(mContext, "正在提交");
                            kjHttp.post(AppApi.put_wxpay,params,new HttpCallBack() {
                                @Override
                                public void onSuccess(String t) {
                                    super.onSuccess(t);
                                    Response re=new Response(t);
                                    String code=re.getCode();
                                    JSONObject joo=re.jSON();
                                    // Any code other than "1" leaves the sheet open. Both paths
                                    // toast the server's message, or a fallback text when the
                                    // reply has none.
                                    if (code.equals("1"))
                                    {
                                        dismiss();
                                        ViewInject.toast(mContext, JSONUtils.getString(joo,"message","未知信息"));
                                    }else {
                                        ViewInject.toast(mContext,JSONUtils.getString(joo,"message","未知错误"));
                                    }
                                }
                                // Runs after success or failure alike, so the progress dialog
                                // never stays on screen after the request ends.
                                @Override
                                public void onFinish() {
                                    super.onFinish();
                                    myDialog.dismiss();
                                }
                            });
                    }
                }
            }
        });
    }

}
