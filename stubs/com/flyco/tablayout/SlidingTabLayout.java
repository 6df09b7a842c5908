// Replacement for FlycoTabLayout's SlidingTabLayout, written from the app's calls: scrolling text tabs that follow a ViewPager.
package com.flyco.tablayout;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.lang.reflect.Method;

public class SlidingTabLayout extends HorizontalScrollView {
    private static final int SELECTED = 0xFFE8453C, UNSELECTED = 0xFF555555;
    private final LinearLayout strip;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);
        strip = new LinearLayout(context);
        addView(strip, new LayoutParams(-2, -1));
    }

    /** One tab per title; clicking a tab turns the pager, and the pager's page marks its tab. */
    public void setViewPager(final ViewPager vp, String[] titles) {
        // Titles need not match the page count here, unlike FlycoTabLayout, which throws when they
        // differ or when none are given.
        strip.removeAllViews();
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < titles.length; i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(titles[i]);
            tab.setTextSize(15);
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(pad, 0, pad, 0);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    vp.setCurrentItem(position);
                }
            });
            strip.addView(tab, new LinearLayout.LayoutParams(-2, -1));
        }
        // The pager's public listener slot belongs to the app (it sets its own), so the tabs
        // listen through the pager's internal slot, which its title strips use.
        try {
            Method m = ViewPager.class.getDeclaredMethod("setInternalPageChangeListener", ViewPager.OnPageChangeListener.class);
            m.setAccessible(true);
            m.invoke(vp, new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    select(position);
                }
            });
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        select(vp.getCurrentItem());
    }

    private void select(int position) {
        for (int i = 0; i < strip.getChildCount(); i++) {
            ((TextView) strip.getChildAt(i)).setTextColor(i == position ? SELECTED : UNSELECTED);
        }
        final View tab = strip.getChildAt(position);
        if (tab != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
                }
            });
        }
    }
}
