/*
 * Binds each NavClass to a title view and, when that title is tapped, hands the item to the
 * ItemcallBack set through setListener.
 */
package com.pririren.wzl.adapter;

import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.pririren.wzl.R;
import com.pririren.wzl.domain.NavClass;

import java.util.Collection;

import org.kymjs.kjframe.widget.AdapterHolder;
import org.kymjs.kjframe.widget.KJAdapter;

public class BanClassAdapter extends KJAdapter<NavClass> {

    ItemcallBack itemcallBack;

    public BanClassAdapter(AbsListView view, Collection<NavClass> mDatas,
                           int itemLayoutId) {
        super(view, mDatas, itemLayoutId);
    }

    @Override
    public void convert(AdapterHolder helper, final NavClass item, boolean isScrolling, int position) {
        super.convert(helper, item, isScrolling, position);
        TextView title = (TextView) helper.getView(R.id.ban_class_title);
        helper.setText(R.id.ban_class_title, item.getTitle());
        itemClick(title, item);
    }

    /**
     * A listener is set on every bind, replacing the one left on a recycled view, so a tap reports
     * the row's current item. The callback field is read at tap time, so setListener may come
     * after binding but must come before the first tap.
     */
    private void itemClick(View view, final NavClass navClass) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemcallBack.returnItem(navClass);
            }
        });
    }

    public void setListener(ItemcallBack itemcallBack) {
        this.itemcallBack = itemcallBack;
    }

    // 声明接口
    public interface ItemcallBack {
        void returnItem(NavClass navClass);
    }

}
