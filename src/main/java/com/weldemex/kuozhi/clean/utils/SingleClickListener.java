/*
 * Wraps another click listener so that a click passing through blocks further clicks for 300 ms.
 * isClickAble is the shared state: onClick clears it and queues a message, and MyHandler sets it
 * again when that message arrives on the looper of the thread that built this listener.
 */
package com.weldemex.kuozhi.clean.utils;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.view.View;

public class SingleClickListener implements View.OnClickListener {

    private final long CLICKABLE_INTERVAL = 300;
    private MyHandler myHandler;
    private View.OnClickListener listener;
    private boolean isClickAble = true;//就绪状态。默认可点击。直到单击生效后重新进入就绪状态

    public SingleClickListener(View.OnClickListener listener) {
        this.listener = listener;
        this.myHandler = new MyHandler();
    }

    @Override
    public void onClick(View v) {
        if (isClickAble) {
            isClickAble = false;//首先进入工作状态
            if (myHandler == null || listener == null) {//当handler或者listener为空时。从开始到现在 未生效
                isClickAble = true;//重新进入就绪状态
                return;
            }
            // The reset is queued before the wrapped call, so the window counts from the click:
            // clicks at 0 and 200 ms run the listener once.
            myHandler.sendEmptyMessageDelayed(1, CLICKABLE_INTERVAL);
            listener.onClick(v);
        }
    }

    @SuppressLint("HandlerLeak")
    private class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                isClickAble = true;//到时间重新复位 重新进入就绪状态
            }
        }
    }
}
