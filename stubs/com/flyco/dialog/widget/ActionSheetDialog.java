// Replacement for FlycoDialog's ActionSheetDialog, written from the app's calls: a bottom list of choices and a cancel button.
package com.flyco.dialog.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.flyco.dialog.listener.OnOperItemClickL;
import com.flyco.dialog.widget.base.BottomBaseDialog;

public class ActionSheetDialog extends BottomBaseDialog<ActionSheetDialog> {
    private final String[] items;
    private boolean titleShow = true;
    private OnOperItemClickL listener;

    /** animateView is not used: the sheet itself slides in. */
    public ActionSheetDialog(Context context, String[] items, View animateView) {
        super(context);
        this.items = items;
    }

    public ActionSheetDialog isTitleShow(boolean titleShow) {
        this.titleShow = titleShow;
        return this;
    }

    public void setOnOperItemClickL(OnOperItemClickL listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView() {
        int h = (int) (48 * mDisplayMetrics.density);
        LinearLayout box = new LinearLayout(mContext);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setBackgroundColor(0xFFEEEEEE);
        if (titleShow) box.addView(row("请选择", 0xFF888888), new LinearLayout.LayoutParams(-1, h));
        ListView list = new ListView(mContext);
        list.setBackgroundColor(Color.WHITE);
        list.setAdapter(new ArrayAdapter<String>(mContext, android.R.layout.simple_list_item_1, items) {
            @Override
            public View getView(int position, View convertView, android.view.ViewGroup parent) {
                TextView tv = (TextView) super.getView(position, convertView, parent);
                tv.setGravity(Gravity.CENTER);
                tv.setTextColor(0xFF333333);
                return tv;
            }
        });
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener != null) listener.onOperItemClick(parent, view, position, id);
            }
        });
        box.addView(list, new LinearLayout.LayoutParams(-1, -2));
        TextView cancel = row("取消", 0xFF2B8CE6);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-1, h);
        lp.topMargin = h / 6;
        box.addView(cancel, lp);
        return box;
    }

    private TextView row(String text, int color) {
        TextView tv = new TextView(mContext);
        tv.setText(text);
        tv.setTextSize(16);
        tv.setTextColor(color);
        tv.setGravity(Gravity.CENTER);
        tv.setBackgroundColor(Color.WHITE);
        return tv;
    }

    /**
     * Empty in this stub because all styling is fixed in onCreateView; FlycoDialog's
     * ActionSheetDialog applies its title, colour and text settings here.
     */
    @Override
    public void setUiBeforShow() {
    }
}
