/*
 * The constructor builds a horizontal ProgressBar as a child of the WebView and installs a
 * WebChromeClient that sets the bar's progress or hides it. onScrollChanged moves the bar to the
 * scroll offset, because as a child of the WebView it would otherwise scroll away with the
 * content.
 */
package com.pririren.wzl.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;

/**
 * A WebView with a thin progress bar on top, fed by its WebChromeClient and hidden once loaded.
 */
public class ProgressWebView extends WebView {
    private ProgressBar progressbar;

    public ProgressWebView(Context context) {
        this(context, null);
    }

    public ProgressWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        progressbar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        // Converts 3dp to pixels, e.g. 6px at density 2.0.
        int height = (int) (3 * getResources().getDisplayMetrics().density);
        // WebView extends AbsoluteLayout, so its children take AbsoluteLayout params; x and y
        // start at 0.
        progressbar.setLayoutParams(new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.MATCH_PARENT, height, 0, 0));
        addView(progressbar);
        // Calling setWebChromeClient again later replaces this client, and the bar then stops
        // updating.
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (newProgress == 100) {
                    progressbar.setVisibility(View.GONE);
                } else {
                    progressbar.setVisibility(View.VISIBLE);
                    progressbar.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }
        });
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        AbsoluteLayout.LayoutParams lp = (AbsoluteLayout.LayoutParams) progressbar.getLayoutParams();
        // Places the bar at the scroll offset, e.g. after scrolling down 400px its y is 400, the
        // top of what is on screen.
        lp.x = l;
        lp.y = t;
        progressbar.setLayoutParams(lp);
        super.onScrollChanged(l, t, oldl, oldt);
    }
}
