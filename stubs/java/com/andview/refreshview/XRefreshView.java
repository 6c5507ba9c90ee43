/*
 * Stand-in for the XRefreshView library's pull-to-refresh container (not served by any
 * registry): a FrameLayout around one list. A pull down from the list's top calls
 * onRefresh(true), a pull up from its end onRefresh(false) when enabled; the empty view shows
 * while the list has no items.
 */
package com.andview.refreshview;

import android.content.Context;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * The library moves a header or footer with the finger and animates it; this stub draws neither
 * and only compares where a touch goes down and comes up, passing every event on to the list.
 */
public class XRefreshView extends FrameLayout {

    public interface XRefreshViewListener {
        void onRefresh(boolean isPullDown);
    }

    public static class SimpleXRefreshListener implements XRefreshViewListener {
        @Override
        public void onRefresh(boolean isPullDown) {
        }
    }

    private final int mPullDistance;
    private XRefreshViewListener mListener;
    private View mEmptyView;
    private float mDownX;
    private float mDownY;
    private boolean mRefreshing;
    private long mRefreshStart;
    private int mPinnedTime;
    private boolean mMoveForHorizontal;
    private boolean mPullLoadEnable;

    public XRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPullDistance = (int) (60 * context.getResources().getDisplayMetrics().density);
    }

    public void setXRefreshViewListener(XRefreshViewListener listener) {
        mListener = listener;
    }

    public void setEmptyView(int layoutRes) {
        mEmptyView = LayoutInflater.from(getContext()).inflate(layoutRes, this, false);
        mEmptyView.setVisibility(GONE);
        addView(mEmptyView);
    }

    /**
     * The least time, in ms, a refresh stays on before stopRefresh ends it.
     */
    public void setPinnedTime(int pinnedTime) {
        mPinnedTime = pinnedTime;
    }

    /**
     * With true, a gesture that moves more sideways than up or down is left to the list.
     */
    public void setMoveForHorizontal(boolean moveForHorizontal) {
        mMoveForHorizontal = moveForHorizontal;
    }

    public void setPullLoadEnable(boolean enable) {
        mPullLoadEnable = enable;
    }

    public void stopRefresh() {
        long left = mPinnedTime - (SystemClock.uptimeMillis() - mRefreshStart);
        if (left > 0) {
            postDelayed(() -> mRefreshing = false, left);
        } else {
            mRefreshing = false;
        }
    }

    private View content() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) != mEmptyView) {
                return getChildAt(i);
            }
        }
        return null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        View content = content();
        if (mEmptyView != null && content instanceof RecyclerView) {
            RecyclerView.Adapter adapter = ((RecyclerView) content).getAdapter();
            int visibility = adapter == null || adapter.getItemCount() == 0 ? VISIBLE : GONE;
            if (mEmptyView.getVisibility() != visibility) {
                mEmptyView.setVisibility(visibility);
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownX = event.getX();
            mDownY = event.getY();
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP && mListener != null) {
            float dy = event.getY() - mDownY;
            boolean sideways = Math.abs(event.getX() - mDownX) > Math.abs(dy);
            boolean down = dy > mPullDistance && !content().canScrollVertically(-1);
            if (!(mMoveForHorizontal && sideways) && !mRefreshing && (down
                    || mPullLoadEnable && dy < -mPullDistance && !content().canScrollVertically(1))) {
                mRefreshing = true;
                mRefreshStart = SystemClock.uptimeMillis();
                // A pull up also arrives here, as onRefresh(false); the library's listener reports
                // loading more through its own onLoadMore callback instead.
                mListener.onRefresh(down);
            }
        }
        super.dispatchTouchEvent(event);
        return true;
    }
}
