// Replacement for FlycoTabLayout's CommonTabLayout, written from the app's calls: icon tabs in a row, with a count badge.
package com.flyco.tablayout;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;

public class CommonTabLayout extends LinearLayout {
    /**
     * Fixed colours, unlike FlycoTabLayout's CommonTabLayout, which takes its selected and
     * unselected text colours and its indicator from XML attributes; this stub reads none of them.
     */
    private static final int SELECTED = 0xFFE8453C, UNSELECTED = 0xFF777777;
    private final ArrayList<TextView> tabs = new ArrayList<>();
    private final ArrayList<TextView> badges = new ArrayList<>();
    private ArrayList<CustomTabEntity> entities;
    private OnTabSelectListener listener;
    private int current;

    public CommonTabLayout(Context context) {
        this(context, null);
    }

    public CommonTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setTabData(ArrayList<CustomTabEntity> tabEntities) {
        entities = tabEntities;
        removeAllViews();
        tabs.clear();
        badges.clear();
        float dp = getResources().getDisplayMetrics().density;
        for (int i = 0; i < tabEntities.size(); i++) {
            final int position = i;
            FrameLayout cell = new FrameLayout(getContext());
            TextView tab = new TextView(getContext());
            tab.setText(tabEntities.get(i).getTabTitle());
            tab.setTextSize(12);
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(0, (int) (4 * dp), 0, (int) (4 * dp));
            cell.addView(tab, new FrameLayout.LayoutParams(-1, -1));
            TextView badge = new TextView(getContext());
            badge.setTextColor(Color.WHITE);
            badge.setTextSize(10);
            badge.setGravity(Gravity.CENTER);
            badge.setMinWidth((int) (16 * dp));
            badge.setPadding((int) (4 * dp), 0, (int) (4 * dp), 0);
            GradientDrawable round = new GradientDrawable();
            round.setColor(0xFFFF3B30);
            round.setCornerRadius(8 * dp);
            badge.setBackground(round);
            badge.setVisibility(GONE);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(-2, (int) (16 * dp), Gravity.TOP | Gravity.CENTER_HORIZONTAL);
            lp.leftMargin = (int) (22 * dp);
            lp.topMargin = (int) (2 * dp);
            cell.addView(badge, lp);
            cell.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (position == current) {
                        if (listener != null) listener.onTabReselect(position);
                    } else {
                        select(position);
                        if (listener != null) listener.onTabSelect(position);
                    }
                }
            });
            addView(cell, new LayoutParams(0, -1, 1));
            tabs.add(tab);
            badges.add(badge);
        }
        // With an empty list this becomes select(-1), which leaves no tabs and raises nothing,
        // while the library throws IllegalStateException for a null or empty list.
        select(Math.min(current, tabEntities.size() - 1));
    }

    private void select(int position) {
        current = position;
        for (int i = 0; i < tabs.size(); i++) {
            boolean on = i == position;
            CustomTabEntity e = entities.get(i);
            tabs.get(i).setTextColor(on ? SELECTED : UNSELECTED);
            tabs.get(i).setCompoundDrawablesWithIntrinsicBounds(0, on ? e.getTabSelectedIcon() : e.getTabUnselectedIcon(), 0, 0);
        }
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        this.listener = listener;
    }

    public void showMsg(int position, int num) {
        // The count shows exactly as given, so 150 shows "150", while the library shows "99+"
        // above 99.
        badges.get(position).setText(String.valueOf(num));
        badges.get(position).setVisibility(VISIBLE);
    }

    public void hideMsg(int position) {
        badges.get(position).setVisibility(GONE);
    }
}
