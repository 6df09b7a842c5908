// Replacement for FlycoDialog's NormalDialog, written from the app's calls: a message with one to three buttons.
package com.flyco.dialog.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.widget.base.BaseDialog;

public class NormalDialog extends BaseDialog<NormalDialog> {
    public static final int STYLE_TWO = 1;
    private String content = "";
    private int style;
    private int btnNum = 2;
    private String[] btnTexts = {"取消", "确定"};
    private OnBtnClickL[] listeners = new OnBtnClickL[0];

    public NormalDialog(Context context) {
        super(context);
    }

    public NormalDialog content(String content) {
        this.content = content;
        return this;
    }

    /** STYLE_TWO centres the message; any other style puts it at the start. */
    public NormalDialog style(int style) {
        this.style = style;
        return this;
    }

    public NormalDialog btnNum(int btnNum) {
        this.btnNum = btnNum;
        return this;
    }

    public NormalDialog btnText(String... btnTexts) {
        this.btnTexts = btnTexts;
        return this;
    }

    /** Listeners in button order, left to right; a button without one closes the dialog. */
    public void setOnBtnClickL(OnBtnClickL... listeners) {
        this.listeners = listeners;
    }

    @Override
    public View onCreateView() {
        float dp = mDisplayMetrics.density;
        LinearLayout box = new LinearLayout(mContext);
        box.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(6 * dp);
        box.setBackground(bg);
        // Only the message is laid out here, with no title row, unlike FlycoDialog's NormalDialog,
        // which shows a title above the message unless the title is hidden.
        TextView text = new TextView(mContext);
        text.setText(content);
        text.setTextSize(16);
        text.setTextColor(0xFF333333);
        text.setGravity(style == STYLE_TWO ? Gravity.CENTER : Gravity.CENTER_VERTICAL | Gravity.START);
        int pad = (int) (20 * dp);
        text.setPadding(pad, pad, pad, pad);
        box.addView(text);
        View line = new View(mContext);
        line.setBackgroundColor(0xFFDDDDDD);
        box.addView(line, new LinearLayout.LayoutParams(-1, Math.max(1, (int) dp)));
        LinearLayout row = new LinearLayout(mContext);
        for (int i = 0; i < btnNum; i++) {
            final int index = i;
            TextView btn = new TextView(mContext);
            btn.setText(btnTexts[i]);
            btn.setTextSize(16);
            btn.setTextColor(0xFF2B8CE6);
            btn.setGravity(Gravity.CENTER);
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (index < listeners.length && listeners[index] != null) {
                        listeners[index].onBtnClick();
                    } else {
                        dismiss();
                    }
                }
            });
            row.addView(btn, new LinearLayout.LayoutParams(0, (int) (46 * dp), 1));
        }
        box.addView(row);
        return box;
    }

    @Override
    public void setUiBeforShow() {
    }
}
