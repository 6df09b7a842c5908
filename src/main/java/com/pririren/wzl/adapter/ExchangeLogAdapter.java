/*
 * Binds an exchange record into a card row made of five text fields, a state colour and icon
 * chosen by type, and top and bottom card backgrounds chosen by bank name.
 */
package com.pririren.wzl.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pririren.wzl.R;
import com.pririren.wzl.domain.ExchangeLog;

import java.util.Collection;

import org.kymjs.kjframe.widget.AdapterHolder;
import org.kymjs.kjframe.widget.KJAdapter;

public class ExchangeLogAdapter extends KJAdapter<ExchangeLog> {

    Context mContext;

    public ExchangeLogAdapter(AbsListView view, Collection<ExchangeLog> mDatas,
                              int itemLayoutId, Context context) {
        super(view, mDatas, itemLayoutId);
        mContext = context;
    }


    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void convert(AdapterHolder helper, final ExchangeLog item, boolean isScrolling, int position) {
        super.convert(helper, item, isScrolling, position);
        helper.setText(R.id.title, item.getTitle());
        helper.setText(R.id.price, item.getPrice());
        helper.setText(R.id.time, item.getTime());
        helper.setText(R.id.desc, item.getDesc());
        helper.setText(R.id.state, item.getState());
        ImageView view = (ImageView) helper.getView(R.id.icon);
        LinearLayout top_box = (LinearLayout) helper.getView(R.id.top_box);
        LinearLayout footer_box = (LinearLayout) helper.getView(R.id.footer_box);
        TextView state = (TextView) helper.getView(R.id
                .state);
        String name = item.getBank_name();
        int type = item.getType();
        // Types 1 to 4 map to warning/audit, danger/error, success/paid and danger/money-back. Any
        // other type sets neither colour nor icon, so a recycled row keeps whatever its previous
        // item set.
        switch (type) {
            case 1:
                state.setTextColor(mContext.getResources().getColor(R.color.warning));
                Drawable drawable_1 = mContext.getResources().getDrawable(R.mipmap.ic_audit);
                // setCompoundDrawables draws each drawable within its bounds, so every icon is
                // first given a 50 by 50 pixel box; without it the icon would have empty bounds.
                drawable_1.setBounds(0, 0, 50, 50);
                state.setCompoundDrawables(drawable_1, null, null, null);
                break;
            case 2:
                state.setTextColor(mContext.getResources().getColor(R.color.danger));
                Drawable drawable_2 = mContext.getResources().getDrawable(R.mipmap.ic_error);
                drawable_2.setBounds(0, 0, 50, 50);
                state.setCompoundDrawables(drawable_2, null, null, null);
                break;
            case 3:
                state.setTextColor(mContext.getResources().getColor(R.color.success));
                Drawable drawable_3 = mContext.getResources().getDrawable(R.mipmap.ic_pay_ok);
                drawable_3.setBounds(0, 0, 50, 50);
                state.setCompoundDrawables(drawable_3, null, null, null);
                break;
            case 4:
                state.setTextColor(mContext.getResources().getColor(R.color.danger));
                Drawable drawable_4 = mContext.getResources().getDrawable(R.mipmap.ic_money_back);
                drawable_4.setBounds(0, 0, 50, 50);
                state.setCompoundDrawables(drawable_4, null, null, null);
                break;
        }
        // The comparison is exact and case-sensitive: only "alipay" gets the alipay backgrounds,
        // and every other name gets the wxpay pair.
        if (name.equals("alipay")) {
            top_box.setBackground(mContext.getResources().getDrawable(R.drawable.exchange_log_item_drawable_t_alipay));
            footer_box.setBackground(mContext.getResources().getDrawable(R.drawable.exchange_log_item_drawable_b_alipay));
        } else {
            top_box.setBackground(mContext.getResources().getDrawable(R.drawable.exchange_log_item_drawable_t_wxpay));
            footer_box.setBackground(mContext.getResources().getDrawable(R.drawable.exchange_log_item_drawable_b_wxpay));
        }


    }

}
