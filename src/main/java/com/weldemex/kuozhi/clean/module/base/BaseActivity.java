package com.weldemex.kuozhi.clean.module.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.weldemex.kuozhi.clean.bean.MessageEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * Activity of an MVP screen: holds its presenter, drops the presenter's requests when it is
 * destroyed, and is registered with the default EventBus while it lives.
 */
public class BaseActivity<P extends BasePresenter> extends AppCompatActivity {

    protected P mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (mPresenter != null) {
            mPresenter.unsubscribe();
        }
    }

    public Context getContext() {
        return this;
    }

    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    public void close() {
        finish();
    }

    /**
     * Every MessageEvent posted while the screen lives; subclasses override it to react.
     */
    public void onReceiveMessage(MessageEvent messageEvent) {
    }

    /**
     * Posted MessageEvents reach it as well; subclasses that handle an expired login override it.
     */
    public void onCredentialExpired(MessageEvent messageEvent) {
    }
}
