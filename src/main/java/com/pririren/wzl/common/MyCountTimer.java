package com.pririren.wzl.common;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * SMS code button countdown: for 60 s the button is disabled, shows the seconds left on the counting colour,
 * then takes back its text, normal colour and clicks.
 */
public class MyCountTimer extends CountDownTimer {
    private TextView btn;
    private int normalColor;
    private int timingColor;
    private CharSequence text;

    /**
     * Keeps the button's current text so onFinish can restore it. The timer runs 60000 ms in 1000
     * ms ticks.
     */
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
        // Seconds are truncated: with 59500 ms left it shows 59.
        btn.setText(millisUntilFinished / 1000 + "秒后重发");
    }

    @Override
    public void onFinish() {
        btn.setText(text);
        btn.setBackgroundColor(normalColor);
        btn.setEnabled(true);
    }
}
