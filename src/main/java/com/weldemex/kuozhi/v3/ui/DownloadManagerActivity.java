package com.weldemex.kuozhi.v3.ui;

import com.weldemex.kuozhi.clean.bean.MessageEvent;
import com.weldemex.kuozhi.v3.ui.base.BaseActivity;

/**
 * The downloaded lessons.
 */
public class DownloadManagerActivity extends BaseActivity {

    /**
     * The message that a video cache was deleted; this screen shows nothing that it changes yet.
     */
    public void getReceiveDeleteVideoCacheMessage(MessageEvent messageEvent) {
    }
}
