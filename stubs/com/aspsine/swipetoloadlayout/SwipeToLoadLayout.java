/*
 * Stand-in for the SwipeToLoadLayout library (com.aspsine.swipetoloadlayout), which no registry these
 * machines reach serves. A layout around one scrolling child (the target, e.g. the RecyclerView
 * swipe_target) that it sizes to fill itself. A pull down while the target is at its top starts
 * refreshing, a pull up while it is at its bottom starts loading more (when enabled); starting either
 * calls its listener at once, and the false setters end the state. No header, footer or animation.
 */
package com.aspsine.swipetoloadlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

public class SwipeToLoadLayout extends ViewGroup {

    private OnRefreshListener mRefreshListener;
    private OnLoadMoreListener mLoadMoreListener;
    private boolean mRefreshing;
    private boolean mLoadingMore;
    private boolean mLoadMoreEnabled = true;

    private final int mTouchSlop;
    private float mDownY;
    /** The current gesture already started a refresh or a load; the rest of it is consumed. */
    private boolean mDragHandled;

    public SwipeToLoadLayout(Context context) {
        this(context, null);
    }

    public SwipeToLoadLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeToLoadLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        mLoadMoreListener = listener;
    }

    /** true enters the refreshing state and calls onRefresh at once; false ends the state. */
    public void setRefreshing(boolean refreshing) {
        mRefreshing = refreshing;
        if (refreshing && mRefreshListener != null) {
            mRefreshListener.onRefresh();
        }
    }

    /** true (when enabled and not already loading) enters loading and calls onLoadMore; false ends it. */
    public void setLoadingMore(boolean loadingMore) {
        if (!loadingMore) {
            mLoadingMore = false;
            return;
        }
        if (!mLoadMoreEnabled || mLoadingMore) {
            return;
        }
        mLoadingMore = true;
        if (mLoadMoreListener != null) {
            mLoadMoreListener.onLoadMore();
        }
    }

    public void setLoadMoreEnabled(boolean enabled) {
        mLoadMoreEnabled = enabled;
    }

    private View getTarget() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        View target = getTarget();
        if (target != null) {
            int width = Math.max(0, getMeasuredWidth() - getPaddingLeft() - getPaddingRight());
            int height = Math.max(0, getMeasuredHeight() - getPaddingTop() - getPaddingBottom());
            target.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        View target = getTarget();
        if (target != null) {
            int left = getPaddingLeft();
            int top = getPaddingTop();
            target.layout(left, top, left + target.getMeasuredWidth(), top + target.getMeasuredHeight());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return trackDrag(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // reached after an interception, or when the target does not take the gesture at all
        trackDrag(ev);
        return true;
    }

    /**
     * Follows a gesture; at the first move beyond the touch slop towards an edge the target cannot
     * scroll past, starts refreshing (down) or loading more (up). Returns whether the gesture is taken.
     */
    private boolean trackDrag(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mDragHandled = false;
                return false;
            case MotionEvent.ACTION_MOVE:
                if (mDragHandled) {
                    return true;
                }
                View target = getTarget();
                float dy = ev.getY() - mDownY;
                boolean busy = mRefreshing || mLoadingMore;
                if (dy > mTouchSlop && !busy && (target == null || !target.canScrollVertically(-1))) {
                    mDragHandled = true;
                    setRefreshing(true);
                    return true;
                }
                if (-dy > mTouchSlop && !busy && mLoadMoreEnabled
                        && (target == null || !target.canScrollVertically(1))) {
                    mDragHandled = true;
                    setLoadingMore(true);
                    return true;
                }
                return false;
            default:
                boolean handled = mDragHandled;
                if (ev.getActionMasked() == MotionEvent.ACTION_UP
                        || ev.getActionMasked() == MotionEvent.ACTION_CANCEL) {
                    mDragHandled = false;
                }
                return handled;
        }
    }
}
