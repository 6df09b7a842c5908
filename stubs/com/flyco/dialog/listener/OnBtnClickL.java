// Replacement for FlycoDialog's OnBtnClickL, written from the app's calls.
package com.flyco.dialog.listener;

public interface OnBtnClickL {
    void onBtnClick();
}
