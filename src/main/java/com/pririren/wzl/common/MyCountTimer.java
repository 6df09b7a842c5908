package com.pririren.wzl.common;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * 短信验证码按钮倒计时：60 秒内按钮不可点，显示剩余秒数、底色为计时颜色；结束后恢复原文字、底色为常态颜色并可点。
 */
public class MyCountTimer extends CountDownTimer {
    private TextView btn;
    private int normalColor;
    private int timingColor;
    private CharSequence text;

    public MyCountTimer(TextView btn, int normalColor, int timingColor) {
        super(60000, 1000);
        this.btn = btn;
        this.normalColor = normalColor;
        this.timingColor = timingColor;
        this.text = btn.getText();
    }

    @Override
    public void onTick(long millisUntilFinished) {
        btn.setEnabled(false);
        btn.setBackgroundColor(timingColor);
        btn.setText(millisUntilFinished / 1000 + "秒后重发");
    }

    @Override
    public void onFinish() {
        btn.setText(text);
        btn.setBackgroundColor(normalColor);
        btn.setEnabled(true);
    }
}
