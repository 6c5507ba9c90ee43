/*
 * Tracks a remaining play budget, in milliseconds, that runs only between onResume and onStop.
 * onResume records the start time and posts the timeout after the remaining time; onStop cancels
 * it and subtracts the time played. onInvoke ties the helper to a lifecycle, so a pending timeout
 * is dropped on destroy. mResumedAt of -1 means paused, and both methods ignore calls that don't
 * change that state.
 */
package com.weldemex.kuozhi.clean.utils.biz;

import android.arch.lifecycle.GenericLifecycleObserver;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * Counts down a limited lesson's remaining play time while it plays, and calls its listener when
 * the time has run out.
 */
public class MediaRemainTimeHelper {

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final RemainTimeListener mListener;
    private long mRemainMillis;
    private long mResumedAt = -1;
    /**
     * Runs on the main looper. It zeroes the budget and marks the clock stopped before calling the
     * listener, so a later onResume posts with delay 0 and times out again at once.
     */
    private final Runnable mTimeOut = new Runnable() {
        @Override
        public void run() {
            mRemainMillis = 0;
            mResumedAt = -1;
            mListener.onTimeOut();
        }
    };

    private MediaRemainTimeHelper(Builder builder) {
        // Multiplies in long so a large seconds value cannot overflow int: 60 seconds becomes
        // 60000 ms.
        mRemainMillis = builder.remainTime * 1000L;
        mListener = builder.listener;
    }

    public void onInvoke(LifecycleOwner owner) {
        owner.getLifecycle().addObserver((GenericLifecycleObserver) (source, event) -> {
            if (event == Lifecycle.Event.ON_DESTROY) {
                mHandler.removeCallbacks(mTimeOut);
            }
        });
    }

    /**
     * Playing: the time runs.
     */
    public void onResume() {
        if (mResumedAt >= 0) {
            return;
        }
        // Handler delays are measured in uptimeMillis, so the subtraction in onStop matches the
        // posted delay.
        mResumedAt = SystemClock.uptimeMillis();
        mHandler.postDelayed(mTimeOut, mRemainMillis);
    }

    /**
     * Not playing: the time stops.
     */
    public void onStop() {
        if (mResumedAt < 0) {
            return;
        }
        mHandler.removeCallbacks(mTimeOut);
        // Example: with 60000 ms left, resuming at uptime 5000 and stopping at 25000 leaves 40000.
        // max keeps the result from going below zero if the stop comes late.
        mRemainMillis = Math.max(0, mRemainMillis - (SystemClock.uptimeMillis() - mResumedAt));
        mResumedAt = -1;
    }

    public interface RemainTimeListener {
        void onTimeOut();
    }

    public static class Builder {
        /**
         * Stays 0 when never set, so the first onResume times out at once.
         */
        private int remainTime;
        private RemainTimeListener listener;

        /**
         * In seconds.
         */
        public Builder setRemainTime(int remainTime) {
            this.remainTime = remainTime;
            return this;
        }

        public Builder setRemainTimeListener(RemainTimeListener listener) {
            this.listener = listener;
            return this;
        }

        public MediaRemainTimeHelper build() {
            return new MediaRemainTimeHelper(this);
        }
    }
}
