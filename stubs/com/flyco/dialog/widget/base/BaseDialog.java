// Replacement for FlycoDialog's BaseDialog, written from the app's calls: a Dialog whose subclass supplies the content view.
package com.flyco.dialog.widget.base;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.flyco.animation.BaseAnimatorSet;

public abstract class BaseDialog<T extends BaseDialog<T>> extends Dialog {
    protected Context mContext;
    protected DisplayMetrics mDisplayMetrics;
    /** Whether a touch outside the content closes the dialog. */
    protected boolean mCancel = true;
    protected View mContentView;
    private boolean dimEnabled = true;
    private float widthScale = -1;
    protected long mInnerAnimDuration = 500;
    private BaseAnimatorSet showAnim;

    public BaseDialog(Context context) {
        super(context);
        mContext = context;
        mDisplayMetrics = context.getResources().getDisplayMetrics();
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /** Builds the content; called once, when the dialog is first shown. */
    public abstract View onCreateView();

    /** Fills the content; called right after onCreateView. */
    public abstract void setUiBeforShow();

    @SuppressWarnings("unchecked")
    public T dimEnabled(boolean dimEnabled) {
        this.dimEnabled = dimEnabled;
        return (T) this;
    }

    /** Width as a share of the screen width (1 = full width). */
    @SuppressWarnings("unchecked")
    public T widthScale(float widthScale) {
        this.widthScale = widthScale;
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T innerAnimDuration(long duration) {
        mInnerAnimDuration = duration;
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T showAnim(BaseAnimatorSet showAnim) {
        this.showAnim = showAnim;
        return (T) this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContentView = onCreateView();
        setContentView(mContentView);
        setCanceledOnTouchOutside(mCancel);
        Window window = getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        if (dimEnabled) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        window.setGravity(gravity());
        int width = widthScale > 0 ? (int) (mDisplayMetrics.widthPixels * widthScale) : defaultWidth();
        window.setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
        setUiBeforShow();
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (showAnim != null) showAnim.playOn(mContentView, mInnerAnimDuration);
    }

    protected int gravity() {
        return Gravity.CENTER;
    }

    protected int defaultWidth() {
        return (int) (mDisplayMetrics.widthPixels * 0.88f);
    }
}
