package com.weldemex.kuozhi.clean.module.courseset;

import com.weldemex.kuozhi.clean.bean.MessageEvent;
import com.weldemex.kuozhi.v3.ui.base.BaseActivity;

/**
 * A course set (the courses of one subject).
 */
public class CourseSetActivity extends BaseActivity {

    @Override
    public void onReceiveStickyMessage(MessageEvent messageEvent) {
        super.onReceiveStickyMessage(messageEvent);
    }
}
