/*
 * Contract for the video fragment: integer player-state codes, stop and mode-based play, an
 * optional key handler, and the VIDEO/AUDIO mode.
 */
package com.weldemex.kuozhi.v3.ui.fragment.video;

import android.view.KeyEvent;

public interface IVideoFragment {

    int unknow = -1;

    int idle = 0;

    int initalized = 1;

    int prepared = 2;

    int started = 3;

    int paused = 4;

    int stopped = 5;

    int completion = 6;

    int error = 7;

    void stop();

    void play(PlayerMode mode);

    default void onKeyDown(int keyCode, KeyEvent event) {

    }

    enum PlayerMode {
        VIDEO,
        AUDIO
    }
}
