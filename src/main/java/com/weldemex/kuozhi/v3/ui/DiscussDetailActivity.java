/*
 * Shows a discussion; its override only forwards to BaseActivity's empty handler, so it reacts to
 * no message.
 */
package com.weldemex.kuozhi.v3.ui;

import com.weldemex.kuozhi.clean.bean.MessageEvent;
import com.weldemex.kuozhi.v3.ui.base.BaseActivity;

/**
 * A discussion and its replies.
 */
public class DiscussDetailActivity extends BaseActivity {

    @Override
    public void onReceiveStickyMessage(MessageEvent messageEvent) {
        super.onReceiveStickyMessage(messageEvent);
    }
}
