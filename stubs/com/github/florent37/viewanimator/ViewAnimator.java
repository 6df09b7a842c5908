// Replacement for ViewAnimator, written from the app's calls: a chain of property animations run together.
package com.github.florent37.viewanimator;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class ViewAnimator {
    private final List<Animator> animators = new ArrayList<>();
    private View view;
    private long duration = 300;

    private ViewAnimator(View view) {
        this.view = view;
    }

    public static ViewAnimator animate(View view) {
        return new ViewAnimator(view);
    }

    /** Further steps apply to this view; all steps start together. */
    public ViewAnimator andAnimate(View view) {
        this.view = view;
        return this;
    }

    public ViewAnimator fadeIn() {
        return add("alpha", 0f, 1f);
    }

    public ViewAnimator fadeOut() {
        return add("alpha", 1f, 0f);
    }

    public ViewAnimator zoomIn() {
        add("scaleX", 0.45f, 1f);
        add("scaleY", 0.45f, 1f);
        return fadeIn();
    }

    public ViewAnimator zoomOut() {
        add("scaleX", 1f, 0.3f);
        add("scaleY", 1f, 0.3f);
        return fadeOut();
    }

    public ViewAnimator bounceIn() {
        add("scaleX", 0.3f, 1.05f, 0.9f, 1f);
        add("scaleY", 0.3f, 1.05f, 0.9f, 1f);
        return add("alpha", 0f, 1f, 1f, 1f);
    }

    public ViewAnimator duration(long duration) {
        this.duration = duration;
        return this;
    }

    public ViewAnimator start() {
        AnimatorSet set = new AnimatorSet();
        set.playTogether(animators);
        set.setDuration(duration);
        set.start();
        return this;
    }

    private ViewAnimator add(String property, float... values) {
        animators.add(ObjectAnimator.ofFloat(view, property, values));
        return this;
    }
}
