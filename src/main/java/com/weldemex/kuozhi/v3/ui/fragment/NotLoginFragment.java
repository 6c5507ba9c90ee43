/*
 * Sets its layout in onCreate, before BaseFragment inflates it in onCreateView. The button runs
 * the LoginActivity plugin through app.mEngine, and the callback sets the down_to_up enter
 * animation on the host activity.
 */
package com.weldemex.kuozhi.v3.ui.fragment;

import android.os.Bundle;
import android.view.View;

import com.weldemex.kuozhi.R;
import com.weldemex.kuozhi.v3.ui.base.BaseFragment;

/**
 * The logged-out panel: a prompt and a button that opens the login screen.
 */
public class NotLoginFragment extends BaseFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContainerView(R.layout.fragment_not_login);
    }

    @Override
    protected void initView(View view) {
        view.findViewById(R.id.btn_not_login).setOnClickListener(v ->
                app.mEngine.runNormalPluginWithAnim("LoginActivity", mContext, null,
                        arg -> mActivity.overridePendingTransition(R.anim.down_to_up, R.anim.none)));
    }
}
