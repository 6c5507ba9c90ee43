/*
 * Shows a list of agreement rows under a toolbar titled with the app-protocol string. initView
 * hides the service-agreement row and the view bound as view. All clicks reach one OnClick, which
 * picks a branch by view id: it finishes the screen, opens a plugin activity by name through
 * CoreEngine, or asks for login before opening account deletion.
 */
package com.weldemex.kuozhi.clean.module.main.setting;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.weldemex.kuozhi.R;
import com.weldemex.kuozhi.clean.module.base.ToolbarBaseActivity;
import com.weldemex.kuozhi.v3.WeldemexApp;
import com.weldemex.kuozhi.v3.core.CoreEngine;

public class ProtocolActivity extends ToolbarBaseActivity {

    @BindView(R.id.rl_service_agreement)
    RelativeLayout rlServiceAgreement;
    @BindView(R.id.rl_privacy_policy)
    RelativeLayout rlPrivacyPolicy;
    @BindView(R.id.view)
    View view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_protocol);
        initView();
    }

    /**
     * Hiding with GONE frees the row's space, so only the privacy-policy and account-deletion rows
     * stay visible.
     */
    protected void initView(){
        rlServiceAgreement.setVisibility(View.GONE);
        view.setVisibility(View.GONE);
    }

    @Override
    protected View getCustomToolbar(ViewGroup parent) {
        View view = LayoutInflater.from(this).inflate(R.layout.toolbar_primary_color, parent, false);
        TextView tvTitle = view.findViewById(R.id.tv_title);
        // The title is set here because this toolbar view is built apart from the content layout.
        tvTitle.setText(R.string.app_protocol);
        return view;
    }

    /**
     * One handler serves four ids, and the branch taken depends only on the clicked view's id.
     */
    @OnClick({R.id.iv_back,R.id.rl_service_agreement,R.id.rl_privacy_policy,R.id.rl_destroy_account})
    public void OnClick(View v){
        if (v.getId() == R.id.iv_back){
            finish();
        } else if (v.getId() == R.id.rl_service_agreement){
            // Screens are opened by plugin name strings, so each name must match one that
            // CoreEngine can resolve.
            CoreEngine.create(mContext).runNormalPlugin("ServiceAgreementActivity",this,null);
        } else if (v.getId() == R.id.rl_privacy_policy){
            CoreEngine.create(mContext).runNormalPlugin("PrivacyPolicyActivity",this,null);
        } else if (v.getId() == R.id.rl_destroy_account){
            // With no logged-in user the login flow opens instead; nothing here goes on to the
            // deletion screen after login.
            if (null == WeldemexApp.app.loginUser) {
                loginAction();
            } else {
                CoreEngine.create(mContext).runNormalPlugin("DestroyAccountActivity", this, null);
            }
        }
    }

    private void loginAction() {
        // On success the callback applies the down-to-up entry transition on this activity.
        CoreEngine.create(mContext).runNormalPluginWithAnim("LoginActivity", mContext, null, o -> {
            overridePendingTransition(R.anim.down_to_up, R.anim.none);
        });
    }

}
