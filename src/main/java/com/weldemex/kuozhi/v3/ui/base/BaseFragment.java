package com.weldemex.kuozhi.v3.ui.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.weldemex.kuozhi.v3.WeldemexApp;
import com.weldemex.kuozhi.v3.listener.MessageListener;
import com.weldemex.kuozhi.v3.model.sys.MessageType;
import com.weldemex.kuozhi.v3.model.sys.WidgetMessage;

/**
 * Fragment of the v3 screens: inflates the layout given to setContainerView, hands it to
 * initView, and takes the app's messages named by getMsgTypes while it lives.
 */
public class BaseFragment extends Fragment implements MessageListener {

    protected WeldemexApp app;
    protected Context mContext;
    protected BaseActivity mActivity;
    private int mLayoutId;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        mActivity = (BaseActivity) context;
        app = WeldemexApp.app;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WeldemexApp.app.registerMsgListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        WeldemexApp.app.unregisterMsgListener(this);
    }

    protected void setContainerView(int layoutId) {
        mLayoutId = layoutId;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(mLayoutId, container, false);
        initView(view);
        return view;
    }

    /**
     * Finds and fills the views of the inflated layout.
     */
    protected void initView(View view) {
    }

    /**
     * None by default.
     */
    @Override
    public MessageType[] getMsgTypes() {
        return new MessageType[0];
    }

    @Override
    public void invoke(WidgetMessage message) {
    }
}
