/*
 * Connects ProtocolActivity to its layout. The constructor finds four clickable views and one
 * plain view under a root view. It stores the fields the activity declares, and it gives each
 * clickable view a debouncing listener that passes the clicked view to OnClick. Each clickable
 * view is also kept here, so unbind can later clear the activity's fields and detach every
 * listener.
 */
package com.weldemex.kuozhi.clean.module.main.setting;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.weldemex.kuozhi.R;

public class ProtocolActivity_ViewBinding implements Unbinder {
  private ProtocolActivity target;

  private View rlServiceAgreementView;

  private View rlPrivacyPolicyView;

  private View ivBackView;

  private View rlDestroyAccountView;

  @UiThread
  public ProtocolActivity_ViewBinding(ProtocolActivity target) {
    // With no root view given, lookups search the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ProtocolActivity_ViewBinding(final ProtocolActivity target, View source) {
    this.target = target;

    View view;
    // The view is found as a plain View so a listener can be attached, then cast for the field; a
    // missing id or wrong type throws.
    view = Utils.findRequiredView(source, R.id.rl_service_agreement, "field 'rlServiceAgreement' and method 'OnClick'");
    target.rlServiceAgreement = Utils.castView(view, R.id.rl_service_agreement, "field 'rlServiceAgreement'", RelativeLayout.class);
    rlServiceAgreementView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The clicked view is passed on, so OnClick can branch on its id.
        target.OnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_privacy_policy, "field 'rlPrivacyPolicy' and method 'OnClick'");
    target.rlPrivacyPolicy = Utils.castView(view, R.id.rl_privacy_policy, "field 'rlPrivacyPolicy'", RelativeLayout.class);
    rlPrivacyPolicyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    // Bound as a field only; it gets no click listener.
    target.view = Utils.findRequiredView(source, R.id.view, "field 'view'");
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'OnClick'");
    ivBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    // Click target only. No activity field holds it, so rlDestroyAccountView is kept solely for unbind.
    view = Utils.findRequiredView(source, R.id.rl_destroy_account, "method 'OnClick'");
    rlDestroyAccountView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ProtocolActivity target = this.target;
    // unbind is one-shot: a second call finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The activity's fields are cleared before the listeners are detached; each stored view
    // reference is then nulled.
    target.rlServiceAgreement = null;
    target.rlPrivacyPolicy = null;
    target.view = null;

    rlServiceAgreementView.setOnClickListener(null);
    rlServiceAgreementView = null;
    rlPrivacyPolicyView.setOnClickListener(null);
    rlPrivacyPolicyView = null;
    ivBackView.setOnClickListener(null);
    ivBackView = null;
    rlDestroyAccountView.setOnClickListener(null);
    rlDestroyAccountView = null;
  }
}
