/*
 * Binds each MemberDetail's text, money and time strings into three TextViews of a list row.
 */
package com.pririren.wzl.adapter;

import android.widget.AbsListView;

import com.pririren.wzl.R;
import com.pririren.wzl.domain.MemberDetail;

import java.util.Collection;

import org.kymjs.kjframe.KJBitmap;
import org.kymjs.kjframe.bitmap.BitmapConfig;
import org.kymjs.kjframe.widget.AdapterHolder;
import org.kymjs.kjframe.widget.KJAdapter;

public class MemberDetailAdapter extends KJAdapter<MemberDetail> {

    private final KJBitmap kjb;

    public MemberDetailAdapter(AbsListView view, Collection<MemberDetail> mDatas, int itemLayoutId) {
        super(view, mDatas, itemLayoutId);
        BitmapConfig config = new BitmapConfig();
        // isDEBUG is a static field, so this assignment applies to every BitmapConfig and not only
        // to the one built here.
        BitmapConfig.isDEBUG = true;
        kjb = new KJBitmap(config);
    }

    @Override
    public void convert(AdapterHolder helper, final MemberDetail item, boolean isScrolling, int position) {
        super.convert(helper, item, isScrolling, position);
        helper.setText(R.id.text, item.getText());
        helper.setText(R.id.money, item.getMoney());
        helper.setText(R.id.time, item.getTime());
    }


}
