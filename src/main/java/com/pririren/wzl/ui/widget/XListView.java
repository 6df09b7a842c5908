/*
 * Extends ListView with a pull-down header and a load-more footer, each with an enable flag and an
 * in-progress flag. onTouchEvent resizes the header's inner box while the header row is first. A
 * start method sets its in-progress flag before calling the listener, and the flag stays set until
 * the owner calls stopRefresh or stopLoadMore, so no second request fires in the meantime. Scroll
 * events reach a caller's listener only through forwarding.
 */
package com.pririren.wzl.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A ListView with a pull-to-refresh header and a load-more footer. Releasing a pull past the header's
 * height, or autoRefresh(), calls onRefresh; tapping the footer, or with auto load stopping on the last row, onLoadMore.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {
    /**
     * Damps the drag: the header grows by finger travel divided by 1.8, e.g. a 90px pull opens
     * 50px.
     */
    private static final float OFFSET_RADIO = 1.8f;

    /**
     * -1 marks no previous touch position; it is reset after each gesture so the next move
     * measures from its own first point.
     */
    private float mLastY = -1;
    /**
     * Holds the caller's scroll listener; the list itself stays registered as the real listener
     * and forwards events here.
     */
    private OnScrollListener mScrollListener;
    private IXListViewListener mListener;

    private LinearLayout mHeader;
    private LinearLayout mHeaderContent;
    private TextView mHeaderHint;
    private TextView mHeaderTime;
    /**
     * The open height (60dp in pixels) past which a release starts a refresh, and at which the
     * header rests while refreshing.
     */
    private int mHeaderHeight;

    private LinearLayout mFooter;
    private TextView mFooterHint;
    private boolean mFooterAdded = false;

    private boolean mEnablePullRefresh = true;
    private boolean mPullRefreshing = false;
    private boolean mEnablePullLoad = false;
    private boolean mPullLoading = false;
    private boolean mEnableAutoLoad = false;

    public XListView(Context context) {
        super(context);
        init(context);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // Calls super because this class's own setOnScrollListener stores a caller's listener
        // instead of registering it.
        super.setOnScrollListener(this);
        int padding = (int) (10 * getResources().getDisplayMetrics().density);
        mHeaderHeight = (int) (60 * getResources().getDisplayMetrics().density);

        // ListView measures a header of height 0 as wrap content, so the height is set on an inner box.
        mHeader = new LinearLayout(context);
        mHeaderContent = new LinearLayout(context);
        mHeaderContent.setOrientation(LinearLayout.VERTICAL);
        mHeaderContent.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
        // The inner box starts at height 0, so the header is hidden until pulled.
        mHeader.addView(mHeaderContent, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0));
        mHeaderHint = new TextView(context);
        mHeaderHint.setText("下拉刷新");
        mHeaderTime = new TextView(context);
        mHeaderTime.setTextSize(12);
        mHeaderTime.setVisibility(View.GONE);
        mHeaderContent.addView(mHeaderHint);
        mHeaderContent.addView(mHeaderTime);
        mHeaderContent.setPadding(0, 0, 0, padding);
        addHeaderView(mHeader, null, false);

        mFooter = new LinearLayout(context);
        mFooter.setGravity(Gravity.CENTER);
        mFooterHint = new TextView(context);
        mFooterHint.setText("加载更多");
        mFooterHint.setGravity(Gravity.CENTER);
        mFooterHint.setPadding(padding, padding, padding, padding);
        mFooterHint.setVisibility(View.GONE);
        mFooterHint.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        mFooter.addView(mFooterHint, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (!mFooterAdded) {
            mFooterAdded = true;
            // Adds the footer once, before the adapter is attached, which older ListView versions
            // require for footers.
            addFooterView(mFooter, null, false);
        }
        super.setAdapter(adapter);
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        mScrollListener = l;
    }

    public void setXListViewListener(IXListViewListener l) {
        mListener = l;
    }

    public void setPullRefreshEnable(boolean enable) {
        mEnablePullRefresh = enable;
        if (!enable) {
            setHeaderHeight(0);
        }
    }

    public void setPullLoadEnable(boolean enable) {
        mEnablePullLoad = enable;
        if (enable) {
            if (!mPullLoading) {
                mFooterHint.setText("加载更多");
            }
            mFooterHint.setVisibility(View.VISIBLE);
        } else {
            // Disabling clears the loading flag, so enabling again allows a new onLoadMore.
            mPullLoading = false;
            mFooterHint.setVisibility(View.GONE);
        }
    }

    public void setAutoLoadEnable(boolean enable) {
        mEnableAutoLoad = enable;
    }

    public void setRefreshTime(String time) {
        mHeaderTime.setText("上次更新：" + time);
        mHeaderTime.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the refreshing header and calls onRefresh, unless already refreshing.
     */
    public void autoRefresh() {
        if (!mPullRefreshing) {
            startRefresh();
        }
    }

    public void stopRefresh() {
        // Must be called when the refresh work ends; while the flag is set, pulls are ignored and
        // autoRefresh does nothing.
        mPullRefreshing = false;
        mHeaderHint.setText("下拉刷新");
        setHeaderHeight(0);
    }

    public void stopLoadMore() {
        // Does nothing unless a load is running; once it has run, the footer can trigger
        // onLoadMore again.
        if (mPullLoading) {
            mPullLoading = false;
            mFooterHint.setText("加载更多");
        }
    }

    private void startRefresh() {
        // The flag is set before the listener runs, so an autoRefresh made from inside onRefresh
        // does nothing.
        mPullRefreshing = true;
        mHeaderHint.setText("正在刷新...");
        setHeaderHeight(mHeaderHeight);
        if (mListener != null) {
            mListener.onRefresh();
        }
    }

    private void startLoadMore() {
        // Ignores taps and auto-load triggers while loading is disabled or a load is in progress.
        if (!mEnablePullLoad || mPullLoading) {
            return;
        }
        mPullLoading = true;
        mFooterHint.setText("正在加载...");
        if (mListener != null) {
            mListener.onLoadMore();
        }
    }

    private void setHeaderHeight(int height) {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mHeaderContent.getLayoutParams();
        // Negative heights clamp to 0, e.g. a 20px header and a 54px upward move give 20 + (-54 /
        // 1.8) = -10, so 0.
        lp.height = Math.max(height, 0);
        mHeaderContent.setLayoutParams(lp);
    }

    private int getHeaderHeight() {
        return mHeaderContent.getLayoutParams().height;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (mLastY == -1) {
                    mLastY = ev.getRawY();
                }
                float deltaY = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                // Pulls only while the header row is the first visible position and the header is
                // already open or the finger moves down; an upward move with a closed header
                // scrolls normally.
                if (mEnablePullRefresh && !mPullRefreshing && getFirstVisiblePosition() == 0
                        && (getHeaderHeight() > 0 || deltaY > 0)) {
                    setHeaderHeight((int) (getHeaderHeight() + deltaY / OFFSET_RADIO));
                    // At density 1, a single 120px move from closed gives 120 / 1.8 = 66px, above
                    // the 60px threshold, so the hint asks the user to release.
                    mHeaderHint.setText(getHeaderHeight() > mHeaderHeight ? "松开刷新" : "下拉刷新");
                    setSelection(0);
                    // Returning true consumes the move so ListView does not scroll while the
                    // header resizes.
                    return true;
                }
                break;
            // Every action other than down and move lands here, including up and cancel. A header
            // opened past the threshold starts a refresh, and a smaller one collapses.
            default:
                mLastY = -1;
                // Skipped while refreshing, so the header keeps its resting height until
                // stopRefresh.
                if (!mPullRefreshing && getHeaderHeight() > 0) {
                    if (mEnablePullRefresh && getHeaderHeight() > mHeaderHeight) {
                        startRefresh();
                    } else {
                        setHeaderHeight(0);
                    }
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Auto load needs an idle list, at least one adapter row beyond the header and footer, and
        // the last position, the footer, on screen.
        if (mEnableAutoLoad && scrollState == SCROLL_STATE_IDLE
                && getCount() > getHeaderViewsCount() + getFooterViewsCount()
                && getLastVisiblePosition() == getCount() - 1) {
            startLoadMore();
        }
        if (mScrollListener != null) {
            mScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (mScrollListener != null) {
            mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    /**
     * Called from touch, tap, scroll handling or autoRefresh; the implementer ends each call with
     * stopRefresh or stopLoadMore.
     */
    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }
}
