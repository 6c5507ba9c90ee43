package com.weldemex.kuozhi.clean.module.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.weldemex.kuozhi.clean.bean.MessageEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * Fragment of an MVP screen: holds its presenter and is registered with the default EventBus
 * while it lives.
 */
public class BaseFragment<P extends BasePresenter> extends Fragment {

    protected P mPresenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (mPresenter != null) {
            mPresenter.unsubscribe();
        }
    }

    /**
     * Every MessageEvent posted while the fragment lives; subclasses override it to react.
     */
    public void onReceiveMessage(MessageEvent messageEvent) {
    }
}
