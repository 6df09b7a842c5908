// Replacement for FlycoDialog's BottomBaseDialog, written from the app's calls: a full-width dialog that slides up from the bottom.
package com.flyco.dialog.widget.base;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;

public abstract class BottomBaseDialog<T extends BottomBaseDialog<T>> extends BaseDialog<T> {
    public BottomBaseDialog(Context context) {
        super(context);
    }

    @Override
    protected void onStart() {
        super.onStart();
        ObjectAnimator.ofFloat(mContentView, "translationY", mDisplayMetrics.heightPixels / 2f, 0)
                .setDuration(mInnerAnimDuration).start();
    }

    @Override
    protected int gravity() {
        return Gravity.BOTTOM;
    }

    @Override
    protected int defaultWidth() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }
}
