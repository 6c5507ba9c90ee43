/*
 * Wires DestroyAccountActivity's @BindView fields and its @OnClick handler to views in the layout,
 * and clears them again. The constructor looks up each view by id under the source view and
 * assigns it to the activity's field. On the three clickable views it also sets a debounced
 * listener that forwards to target.onClick. Those three views are kept so unbind can detach their
 * listeners. unbind nulls every bound field and may succeed only once per binding.
 */
package com.weldemex.kuozhi.clean.module.main.setting.destroy.account;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatCheckBox;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.weldemex.kuozhi.R;
import com.weldemex.kuozhi.clean.widget.ESConfirmButton;

public class DestroyAccountActivity_ViewBinding implements Unbinder {
    private DestroyAccountActivity target;

    private View nextStepView;
    private View btnApplyAccountDestroyView;
    private View btnCancelAccountDestroyView;

    @UiThread
    public DestroyAccountActivity_ViewBinding(DestroyAccountActivity target) {
        // Uses the window's decor view as the search root, so the activity's content must already
        // be set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public DestroyAccountActivity_ViewBinding(final DestroyAccountActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws when the id is not in the layout, quoting the description string
        // in its message.
        target.mApplyLayout = Utils.findRequiredView(source, R.id.apply_account_destroy_layout, "field 'mApplyLayout'");
        target.mAppliedLayout = Utils.findRequiredView(source, R.id.applied_account_destroy_layout, "field 'mAppliedLayout'");
        target.mLlStep1 = Utils.findRequiredViewAsType(source, R.id.ll_step_1_content, "field 'mLlStep1'", LinearLayout.class);
        target.mLlStep2 = Utils.findRequiredViewAsType(source, R.id.ll_step_2_content, "field 'mLlStep2'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.next_step, "field 'mBtnNextStep' and method 'onClick'");
        // castView checks that the found view is an ESConfirmButton; the same view is also the
        // click source for onClick.
        target.mBtnNextStep = Utils.castView(view, R.id.next_step, "field 'mBtnNextStep'", ESConfirmButton.class);
        // Kept so unbind can remove the listener.
        nextStepView = view;
        // DebouncingOnClickListener drops a second tap that arrives before the first has been
        // handled, so a quick double tap does not run onClick twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.mCbAccountDestroyAgreement = Utils.findRequiredViewAsType(source, R.id.cb_account_destroy_agreement, "field 'mCbAccountDestroyAgreement'", AppCompatCheckBox.class);
        target.mTvAccountDestroyAgreement = Utils.findRequiredViewAsType(source, R.id.tv_account_destroy_agreement, "field 'mTvAccountDestroyAgreement'", TextView.class);
        target.mRgAccountDestroyReason = Utils.findRequiredViewAsType(source, R.id.rg_account_destroy_reason, "field 'mRgAccountDestroyReason'", RadioGroup.class);
        target.mEtOtherAccountDestroyReason = Utils.findRequiredViewAsType(source, R.id.et_other_destroy_reason, "field 'mEtOtherAccountDestroyReason'", EditText.class);
        view = Utils.findRequiredView(source, R.id.btn_apply_account_destroy, "field 'mBtnApplyAccountDestroy' and method 'onClick'");
        target.mBtnApplyAccountDestroy = Utils.castView(view, R.id.btn_apply_account_destroy, "field 'mBtnApplyAccountDestroy'", Button.class);
        btnApplyAccountDestroyView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_cancel_account_destroy, "field 'mBtnCancelAccountDestroy' and method 'onClick'");
        target.mBtnCancelAccountDestroy = Utils.castView(view, R.id.btn_cancel_account_destroy, "field 'mBtnCancelAccountDestroy'", Button.class);
        btnCancelAccountDestroyView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        DestroyAccountActivity target = this.target;
        // A second unbind finds target already null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Only the @BindView fields are cleared; mStepIndicator is not part of this binding.
        target.mApplyLayout = null;
        target.mAppliedLayout = null;
        target.mLlStep1 = null;
        target.mLlStep2 = null;
        target.mBtnNextStep = null;
        target.mCbAccountDestroyAgreement = null;
        target.mTvAccountDestroyAgreement = null;
        target.mRgAccountDestroyReason = null;
        target.mEtOtherAccountDestroyReason = null;
        target.mBtnApplyAccountDestroy = null;
        target.mBtnCancelAccountDestroy = null;

        // Removing the listeners stops the views from reaching the activity through the anonymous
        // classes.
        nextStepView.setOnClickListener(null);
        nextStepView = null;
        btnApplyAccountDestroyView.setOnClickListener(null);
        btnApplyAccountDestroyView = null;
        btnCancelAccountDestroyView.setOnClickListener(null);
        btnCancelAccountDestroyView = null;
    }
}
