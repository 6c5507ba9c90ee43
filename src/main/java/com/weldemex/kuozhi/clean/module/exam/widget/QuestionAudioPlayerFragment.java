/*
 * Builds the base lesson audio player with the question's media address under its URL key. When
 * the flag is 1, the mobile-network toast appears as soon as newInstance runs, not when playback
 * starts.
 */
package com.weldemex.kuozhi.clean.module.exam.widget;

import android.os.Bundle;

import com.weldemex.kuozhi.v3.ui.fragment.lesson.LessonAudioPlayerFragment;

import utils.ToastUtils;

/**
 * Plays a question's audio inline; flag 1 means it plays over the mobile network.
 */
public class QuestionAudioPlayerFragment extends LessonAudioPlayerFragment {

    public static QuestionAudioPlayerFragment newInstance(String mediaUri, int flag) {
        QuestionAudioPlayerFragment fragment = new QuestionAudioPlayerFragment();
        Bundle args = new Bundle();
        args.putString(URL, mediaUri);
        fragment.setArguments(args);
        if (flag == 1) {
            ToastUtils.showShort("正在使用移动网络播放");
        }
        return fragment;
    }
}
