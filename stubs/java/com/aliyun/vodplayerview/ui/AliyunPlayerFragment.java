/*
 * Stand-in for the Aliyun player UI module's player fragment (the module is not available here):
 * a support Fragment holding the player view (see AliyunVodPlayerView) and the callbacks a
 * subclass overrides. setPlaySource plays what PlayParameter names: a vid with its play auth, or a
 * local file (a downloaded video, which holds its play auth).
 */
package com.aliyun.vodplayerview.ui;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.aliyun.vodplayerview.constants.PlayParameter;
import com.aliyun.vodplayerview.widget.AliyunScreenMode;
import com.aliyun.vodplayerview.widget.AliyunVodPlayerView;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Scanner;

public class AliyunPlayerFragment extends Fragment {

    protected AliyunVodPlayerView mAliyunVodPlayerView;
    protected DateFormat format = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(getActivity());
        mAliyunVodPlayerView = new AliyunVodPlayerView(getActivity(), this);
        root.addView(mAliyunVodPlayerView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        return root;
    }

    @Override
    public void onDestroyView() {
        mAliyunVodPlayerView.release();
        super.onDestroyView();
    }

    public void setPlaySource() {
        mAliyunVodPlayerView.setSource(playAuth(), true);
    }

    private String playAuth() {
        if (PlayParameter.PLAY_PARAM_TYPE == PlayParameter.PlaySourceType.URL_SOURCE) {
            try (Scanner scanner = new Scanner(new File(PlayParameter.PLAY_URL_SOURCE_URI), "UTF-8")) {
                return scanner.useDelimiter("\\A").next();
            } catch (Exception e) {
                return null;
            }
        }
        return PlayParameter.PLAY_PARAM_PLAY_AUTH;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        boolean landscape = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
        orientationChange(landscape, landscape ? AliyunScreenMode.Full : AliyunScreenMode.Small);
    }

    /**
     * Full screen in landscape: the status bar is hidden.
     */
    public void orientationChange(boolean isLandscape, AliyunScreenMode currentMode) {
        if (currentMode == AliyunScreenMode.Full) {
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /**
     * Replays the current source (the replay button after completion).
     */
    public void refreshPlay(boolean autoPlay) {
        mAliyunVodPlayerView.setSource(playAuth(), autoPlay);
    }

    // Callbacks of the player view, for subclasses.

    public void onPrepared() {
    }

    public void onCompletion() {
    }

    public void onPlayStateSwitch(int playerState) {
    }

    public void changeHeaderViewStatus(boolean isHide) {
    }
}
