/*
 * Shows a member's detail records of one type in a list, with a footer note and an empty-state
 * view. newInstance stores the type, and initData creates the HTTP client and an adapter bound to
 * the shared datas list. Both must exist before initWidget adds the footer and, if nothing has
 * loaded yet, shows a loading HUD and calls getData. getData posts the type and the member's
 * authcode. On success setData parses each record into datas and refreshes the adapter. An empty
 * or malformed response swaps the list for the no-data view.
 */
package com.pririren.wzl.ui.fragment;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.kaopiz.kprogresshud.KProgressHUD;
import com.pririren.wzl.R;
import com.pririren.wzl.adapter.MemberDetailAdapter;
import com.pririren.wzl.common.Hud;
import com.pririren.wzl.common.Member;
import com.pririren.wzl.config.AppApi;
import com.pririren.wzl.domain.MemberDetail;
import com.pririren.wzl.net.Response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.SupportFragment;

public class MemberDeailFragment extends SupportFragment {
    View view;
    String type;

    KProgressHUD hud;
    KJHttp kjHttp;
    /**
     * Only read in the shown code and left at 1, so every setData call starts by clearing datas.
     */
    private int page = 1;
    /**
     * Set on the first successful response; initWidget checks it so a rebuilt view on the same
     * instance does not request again.
     */
    private boolean is_load = false;
    TextView textView;
    List<MemberDetail> datas = new ArrayList<MemberDetail>();
    @BindView(id = R.id.listview)
    ListView listView;

    @BindView(id = R.id.no_data_view)
    RelativeLayout no_data_view;
    MemberDetailAdapter memberDetailAdapter;

    public static MemberDeailFragment newInstance(String type) {
        MemberDeailFragment fragment = new MemberDeailFragment();
        // Kept in a field that getData sends as the "type" parameter.
        fragment.type = type;
        return fragment;
    }

    @Override
    protected View inflaterView(LayoutInflater inflater, ViewGroup container,
                                Bundle bundle) {
        view = inflater.inflate(R.layout.fragment_member_detail, container, false);
        return view;
    }

    @Override
    protected void initData() {
        super.initData();
        kjHttp = new KJHttp();

        memberDetailAdapter = new MemberDetailAdapter(listView,datas,R.layout.list_member_detail_item);
        listView.setAdapter(memberDetailAdapter);

    }


    @Override
    protected void initWidget(View parentView) {
        super.initWidget(parentView);
        // Footer note, hidden until a response parses successfully; as a footer it sits after the
        // last row.
        textView=new TextView(getActivity());
        textView.setText("只显示每月前两百条");
        textView.setPadding(10, 20, 10, 10);
        textView.setGravity(Gravity.CENTER);
        textView.setVisibility(View.GONE);
        listView.addFooterView(textView);

        if(!is_load){
            hud=Hud.showLoad(getActivity());
            getData();
        }
    }

    private void getData() {
        HttpParams params = new HttpParams();
        params.put("type", type);
        // The member's authcode identifies whose records the server returns.
        params.put("authcode", Member.getAuthCode(getActivity()));
        kjHttp.post(AppApi.integralGetDetail, params, new HttpCallBack() {
            @Override
            public void onSuccess(String data) {
                super.onSuccess(data);
                is_load=true;
                setData(data);
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);
                Hud.showErr(getActivity(), "数据加载失败");
            }

            @Override
            public void onFinish() {
                super.onFinish();

                // Runs after both success and failure, so the loading HUD shown in initWidget is
                // always dismissed.
                Hud.hideLoad(hud);
            }
        });
    }

    private void setData(String json) {


        if (page == 1) {
            datas.clear();
        }
        try {
            Response j = new Response(json);
            JSONArray joo = j.jSONArrayFromData();
            // An empty array hides the list behind the no-data view; the loop then adds nothing
            // and the adapter is refreshed with the cleared list.
            if (joo.length() <= 0) {
                no_data_view.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
            }

            // Each object must hold "money", "text" and "time"; a missing key throws and jumps to
            // the catch block.
            for (int i = 0; i < joo.length(); i++) {
                JSONObject obj = joo.getJSONObject(i);
                MemberDetail memberDetail = new MemberDetail();
                memberDetail.setMoney(obj.getString("money"));
                memberDetail.setText(obj.getString("text"));
                memberDetail.setTime(obj.getString("time"));
                datas.add(memberDetail);
            }
            memberDetailAdapter.refresh(datas);
            textView.setVisibility(View.VISIBLE);


        } catch (JSONException e) {
            e.printStackTrace();
            // Rows added before the failure are passed to the adapter, but the list itself is
            // hidden in favour of the no-data view.
            memberDetailAdapter.refresh(datas);
            no_data_view.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }


    }

}
