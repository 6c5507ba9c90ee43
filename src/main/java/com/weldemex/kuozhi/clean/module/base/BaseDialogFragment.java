package com.weldemex.kuozhi.clean.module.base;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.weldemex.kuozhi.clean.bean.MessageEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * Dialog registered with the default EventBus while it lives.
 */
public class BaseDialogFragment extends DialogFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Every MessageEvent posted while the dialog lives; subclasses override it to react.
     */
    public void onReceiveMessage(MessageEvent messageEvent) {
    }
}
