/*
 * Lesson downloads screen; its handler overrides the clean-module base activity's and passes each
 * message straight to it.
 */
package com.weldemex.kuozhi.v3.ui;

import com.weldemex.kuozhi.clean.bean.MessageEvent;
import com.weldemex.kuozhi.clean.module.base.BaseActivity;

/**
 * The lesson downloads under way.
 */
public class LessonDownloadingActivity extends BaseActivity {

    @Override
    public void onReceiveMessage(MessageEvent messageEvent) {
        super.onReceiveMessage(messageEvent);
    }
}
