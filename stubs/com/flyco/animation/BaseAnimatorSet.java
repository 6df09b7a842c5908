// Replacement for FlycoAnimation's BaseAnimatorSet, written from the app's calls: an animation a dialog plays on its content.
package com.flyco.animation;

import android.animation.AnimatorSet;
import android.view.View;

public abstract class BaseAnimatorSet {
    protected AnimatorSet animatorSet = new AnimatorSet();

    /** Fills animatorSet for the given view. */
    public abstract void setAnimation(View view);

    public void playOn(View view, long duration) {
        // Nothing resets the view before playing, unlike FlycoAnimation, whose playOn first
        // restores alpha, scale and translation.
        setAnimation(view);
        animatorSet.setDuration(duration);
        animatorSet.start();
    }
}
