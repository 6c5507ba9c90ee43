/*
 * Builds a video player in code: a frame with a fixed id holds a VideoView with the system media
 * controller and a "全屏" label. The label asks the hosting TestPaperActivity to toggle full screen.
 * Playback starts as soon as the view is created, and stop ends it.
 */
package com.weldemex.kuozhi.clean.module.exam.widget;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import com.weldemex.kuozhi.R;
import com.weldemex.kuozhi.clean.module.exam.base.TestPaperActivity;

import utils.ToastUtils;

/**
 * Plays a question's video inline (flag 1: over the mobile network); its surface can go full screen.
 */
public class QuestionVideoPlayerFragment extends Fragment {

    private static final String URL = "url";

    private VideoView mVideoView;

    /**
     * Flag 1 only adds a mobile-network toast when the fragment is made.
     */
    public static QuestionVideoPlayerFragment newInstance(String mediaUri, int flag) {
        QuestionVideoPlayerFragment fragment = new QuestionVideoPlayerFragment();
        Bundle args = new Bundle();
        args.putString(URL, mediaUri);
        fragment.setArguments(args);
        if (flag == 1) {
            ToastUtils.showShort("正在使用移动网络播放");
        }
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // the surface BaseQuestionWidget moves in and out of full screen
        FrameLayout surface = new FrameLayout(getContext());
        // Code outside this fragment finds the frame by this id.
        surface.setId(R.id.player_surface_frame);
        mVideoView = new VideoView(getContext());
        surface.addView(mVideoView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        TextView fullScreen = new TextView(getContext());
        fullScreen.setText("全屏");
        fullScreen.setPadding(20, 20, 20, 20);
        // The cast requires the host to be a TestPaperActivity; with any other host a tap throws
        // ClassCastException.
        fullScreen.setOnClickListener(v -> ((TestPaperActivity) getActivity()).fullScreen());
        surface.addView(fullScreen, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.BOTTOM));
        mVideoView.setMediaController(new MediaController(getContext()));
        // The path comes from the arguments set in newInstance.
        mVideoView.setVideoPath(getArguments().getString(URL));
        mVideoView.start();
        return surface;
    }

    public void stop() {
        // mVideoView is null until onCreateView has run, so stop does nothing before then.
        if (mVideoView != null) {
            mVideoView.stopPlayback();
        }
    }
}
