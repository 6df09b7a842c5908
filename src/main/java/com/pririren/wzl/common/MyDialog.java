/*
 * Shows a loading dialog that cannot be cancelled, has no dim background and displays a message
 * from the caller. The text is stored in the constructor and applied in setUiBeforShow, which runs
 * after onCreateView has inflated the layout and found the TextView.
 */
package com.pririren.wzl.common;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.flyco.dialog.widget.base.BaseDialog;
import com.pririren.wzl.R;

public class MyDialog extends BaseDialog<MyDialog> {
    TextView textView;
    Context context;
    String text;
    public MyDialog(Context context, String text) {
        super(context);
        this.context = context;
        this.text = text;
    }

    @Override
    public View onCreateView() {
        dimEnabled(false);
        mCancel = false;
        View view = View.inflate(context, R.layout.dialog_share_load, null);
        textView = (TextView) view.findViewById(R.id.text);
        return view;
    }

    @Override
    public void setUiBeforShow() {
        textView.setText(text);
    }
}
