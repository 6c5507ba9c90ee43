package com.weldemex.kuozhi.v3.ui.base;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.weldemex.kuozhi.clean.bean.MessageEvent;
import com.weldemex.kuozhi.v3.WeldemexApp;

import org.greenrobot.eventbus.EventBus;

/**
 * Activity of the v3 screens: reaches the app through app and is registered with the default
 * EventBus while it lives.
 */
public class BaseActivity extends AppCompatActivity {

    public WeldemexApp app;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = WeldemexApp.app;
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Every MessageEvent posted while the screen lives, on the main thread; subclasses override
     * it to react.
     */
    public void onReceiveStickyMessage(MessageEvent messageEvent) {
    }
}
