/*
 * Stand-in for the Aliyun player UI module's player view (the SDK is not available here). It draws
 * no picture but keeps a player's clock: the length of a source comes from its play auth (base64
 * JSON whose VideoMeta.Duration is in seconds, as the school's server issues it). It tells its
 * fragment what a player tells: prepared after a source is set (then it starts), play state 4 on
 * start and 3 on stop, completion at the end of the length; a tap shows or hides the controls, and
 * the replay button shown after completion asks the fragment to refresh the play.
 */
package com.aliyun.vodplayerview.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Base64;
import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.aliyun.vodplayerview.ui.AliyunPlayerFragment;

import org.json.JSONObject;

public class AliyunVodPlayerView extends FrameLayout {

    private final AliyunPlayerFragment mFragment;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mCompletion = this::complete;
    private final TextView mReplay;
    private int mDuration;
    private long mPosition;
    private long mStartedAt;
    private boolean mPrepared;
    private boolean mPlaying;
    private boolean mControlsShown = true;

    public AliyunVodPlayerView(Context context, AliyunPlayerFragment fragment) {
        super(context);
        mFragment = fragment;
        setBackgroundColor(Color.BLACK);
        mReplay = new TextView(context);
        mReplay.setText("重播");
        mReplay.setTextColor(Color.WHITE);
        mReplay.setVisibility(GONE);
        mReplay.setOnClickListener(v -> mFragment.refreshPlay(true));
        addView(mReplay, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setOnClickListener(v -> {
            mControlsShown = !mControlsShown;
            mFragment.changeHeaderViewStatus(!mControlsShown);
        });
    }

    /**
     * Loads a source by its play auth; it is prepared on the next turn of the main loop.
     */
    public void setSource(String playAuth, boolean autoPlay) {
        release();
        mPlaying = false;
        mPrepared = false;
        mPosition = 0;
        mReplay.setVisibility(GONE);
        try {
            JSONObject auth = new JSONObject(new String(Base64.decode(playAuth, Base64.DEFAULT), "UTF-8"));
            mDuration = auth.getJSONObject("VideoMeta").getInt("Duration") * 1000;
        } catch (Exception e) {
            return; // not a play auth: nothing can be played
        }
        mHandler.post(() -> {
            mPrepared = true;
            mFragment.onPrepared();
            if (autoPlay) {
                start();
            }
        });
    }

    public void start() {
        if (!mPrepared || mPlaying) {
            return;
        }
        if (mPosition >= mDuration) {
            mPosition = 0;
        }
        mReplay.setVisibility(GONE);
        mPlaying = true;
        mStartedAt = SystemClock.uptimeMillis();
        mHandler.postDelayed(mCompletion, mDuration - mPosition);
        mFragment.onPlayStateSwitch(4);
    }

    public void onStop() {
        if (!mPlaying) {
            return;
        }
        mPosition = getCurrentPosition();
        mPlaying = false;
        mHandler.removeCallbacks(mCompletion);
        mFragment.onPlayStateSwitch(3);
    }

    public void seekTo(int position) {
        mPosition = Math.max(0, Math.min(position, mDuration));
        if (mPlaying) {
            mStartedAt = SystemClock.uptimeMillis();
            mHandler.removeCallbacks(mCompletion);
            mHandler.postDelayed(mCompletion, mDuration - mPosition);
        }
    }

    public int getDuration() {
        return mDuration;
    }

    public long getCurrentPosition() {
        return mPlaying ? Math.min(mDuration, mPosition + SystemClock.uptimeMillis() - mStartedAt) : mPosition;
    }

    /**
     * The play/pause media key toggles playing.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE) {
            return super.onKeyDown(keyCode, event);
        }
        if (mPlaying) {
            onStop();
        } else {
            start();
        }
        return true;
    }

    /**
     * Drops the pending prepare and completion (the source is replaced or the view goes away).
     */
    public void release() {
        mHandler.removeCallbacksAndMessages(null);
    }

    private void complete() {
        mPlaying = false;
        mPosition = mDuration;
        mReplay.setVisibility(VISIBLE);
        mFragment.onCompletion();
    }
}
