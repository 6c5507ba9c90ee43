package com.weldemex.kuozhi.clean.module.exam.base.fragment.questionType;

import android.support.v4.app.Fragment;

import com.weldemex.kuozhi.clean.bean.MessageEvent;

/**
 * A question-picking page that the EventBus index names; nothing opens it.
 */
public class SelectQuestionFragment extends Fragment {

    /**
     * The indexed handler; the page takes no message.
     */
    public void onReceiveMessage(MessageEvent messageEvent) {
    }
}
