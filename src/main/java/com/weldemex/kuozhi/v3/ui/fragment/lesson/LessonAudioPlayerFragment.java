/*
 * Builds a text view that serves as both the state label and the play/pause button, and a
 * MediaPlayer that streams the url argument. Preparation is asynchronous: the prepared listener
 * starts playback and the completion listener reports the end. pause can be called from outside.
 * destoryService releases the player and clears the field, which the tap handler and pause check
 * before use; it runs when the view is destroyed.
 */
package com.weldemex.kuozhi.v3.ui.fragment.lesson;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.IOException;

import utils.ToastUtils;

/**
 * Plays the audio at the "url" argument as soon as it is ready; tapping the bar pauses and resumes.
 */
public class LessonAudioPlayerFragment extends Fragment {

    public static final String URL = "url";

    protected MediaPlayer mMediaPlayer;
    private TextView mStateView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mStateView = new TextView(getContext());
        mStateView.setPadding(20, 20, 20, 20);
        mStateView.setText("加载中");
        mStateView.setOnClickListener(v -> {
            // Taps before the player exists, or after it is released, do nothing.
            if (mMediaPlayer == null) {
                return;
            }
            if (mMediaPlayer.isPlaying()) {
                pause();
            } else {
                mMediaPlayer.start();
                mStateView.setText("播放中");
            }
        });
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mMediaPlayer.setOnPreparedListener(mp -> {
            mp.start();
            mStateView.setText("播放中");
        });
        mMediaPlayer.setOnCompletionListener(mp -> mStateView.setText("播放完毕"));
        try {
            // A missing arguments bundle throws NullPointerException, which the RuntimeException
            // branch turns into the toast.
            mMediaPlayer.setDataSource(getArguments().getString(URL));
            mMediaPlayer.prepareAsync();
        } catch (IOException | RuntimeException e) {
            // On failure the label keeps its loading text and the unprepared player stays in the
            // field.
            ToastUtils.showShort("音频无法播放");
        }
        return mStateView;
    }

    public void pause() {
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
            mStateView.setText("已暂停");
        }
    }

    /**
     * Stops the playback for good and frees the player.
     */
    public void destoryService() {
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            // Clearing the field turns later taps and pause calls into no-ops, and a second call
            // does nothing.
            mMediaPlayer = null;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        destoryService();
    }
}
