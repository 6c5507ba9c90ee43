/*
 * Screen where a user applies to destroy their account or withdraws a pending application.
 * onCreate inflates the layout. initView prepares the loading dialog, step indicator, agreement
 * link and input listeners. loadData then creates the presenter and asks it for the account's
 * destroy info. The presenter answers through initAccountDestroyView, which shows either the
 * two-step apply layout or the already-applied layout. Applying runs through agreeing to the terms
 * (step 1), picking a reason (step 2), and confirming the password in AccountValidateDialog before
 * the presenter submits. Presenter callbacks switch the layouts or show a toast on failure.
 */
package com.weldemex.kuozhi.clean.module.main.setting.destroy.account;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.AppCompatRadioButton;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.weldemex.kuozhi.R;
import com.weldemex.kuozhi.clean.bean.setting.AccountDestroyInfo;
import com.weldemex.kuozhi.clean.module.base.ToolbarBaseActivity;
import com.weldemex.kuozhi.clean.module.main.setting.destroy.account.widget.AccountDestroyStepIndicator;
import com.weldemex.kuozhi.clean.widget.ESConfirmButton;
import com.weldemex.kuozhi.v3.ui.WebViewDataActivity;
import com.weldemex.kuozhi.v3.util.InputUtils;
import com.weldemex.kuozhi.v3.view.dialog.LoadDialog;

import org.jetbrains.annotations.NotNull;

/**
 * 注销用户：申请注销的页面
 */
public class DestroyAccountActivity extends ToolbarBaseActivity<DestroyAccountContract.Presenter> implements DestroyAccountContract.View {

    /**
     * Created in initView before loadData runs, so it already exists when the presenter first asks
     * to show it.
     */
    private LoadDialog loadDialog;

    /**
     * Reason sent on apply. It starts as this default text and is replaced by the radio and
     * free-text listeners set up in initEvent.
     */
    private String mDestroyReason = "释放手机号";

    /**
     * 用户注销信息
     */
    private AccountDestroyInfo mAccountDestroyInfo;

    @BindView(R.id.apply_account_destroy_layout)
    View mApplyLayout;
    @BindView(R.id.applied_account_destroy_layout)
    View mAppliedLayout;

    /**
     * Looked up with findViewById in initView rather than bound, so the generated binding never
     * sets or clears it.
     */
    private AccountDestroyStepIndicator mStepIndicator;

    @BindView(R.id.ll_step_1_content)
    LinearLayout mLlStep1;
    @BindView(R.id.ll_step_2_content)
    LinearLayout mLlStep2;
    @BindView(R.id.next_step)
    ESConfirmButton mBtnNextStep;
    @BindView(R.id.cb_account_destroy_agreement)
    AppCompatCheckBox mCbAccountDestroyAgreement;
    @BindView(R.id.tv_account_destroy_agreement)
    TextView mTvAccountDestroyAgreement;
    @BindView(R.id.rg_account_destroy_reason)
    RadioGroup mRgAccountDestroyReason;
    @BindView(R.id.et_other_destroy_reason)
    EditText mEtOtherAccountDestroyReason;

    @BindView(R.id.btn_apply_account_destroy)
    Button mBtnApplyAccountDestroy;
    @BindView(R.id.btn_cancel_account_destroy)
    Button mBtnCancelAccountDestroy;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_destroy_account);

        // initView must run first, because loadData's request shows the loading dialog created
        // there.
        initView();
        loadData();
    }

    @Override
    protected View getCustomToolbar(ViewGroup parent) {

        View view = LayoutInflater.from(this).inflate(R.layout.toolbar_primary_color, parent, false);
        ((TextView) view.findViewById(R.id.tv_title)).setText(R.string.destroy_account);

        return view;
    }

    protected void initView() {
        mStepIndicator = findViewById(R.id.step_indicator);

        loadDialog = LoadDialog.create(this);
        // mPresenter is read only when the user cancels, not now, so this works even though
        // loadData assigns the presenter after initView returns. Cancelling the dialog makes the
        // presenter unsubscribe.
        loadDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                mPresenter.unsubscribe();
            }
        });

        // Start on step 1: terms visible, reason inputs hidden.
        showNextStep(false);
        initStepIndicator();
        initAccountDestroyAgreementView();
        initEvent();
    }

    protected void loadData() {
        mPresenter = new DestroyAccountPresenter(this);
        mPresenter.getDestroyInfo();
    }

    /**
     * 是否申请过用户注销
     *
     * @param applied - 是否申请过用户注销
     */
    private void initViewByApplyStatus(boolean applied) {
        // An applied account hides the apply flow and the step indicator and shows the applied
        // layout; otherwise the reverse.
        if (applied) {
            mApplyLayout.setVisibility(View.GONE);
            mAppliedLayout.setVisibility(View.VISIBLE);
            mStepIndicator.setVisibility(View.GONE);
        } else {
            mApplyLayout.setVisibility(View.VISIBLE);
            mAppliedLayout.setVisibility(View.GONE);
            mStepIndicator.setVisibility(View.VISIBLE);
        }
    }

    private void initEvent() {

        // Next is enabled only while the agreement box is checked.
        mCbAccountDestroyAgreement.setOnCheckedChangeListener((buttonView, isChecked) -> {

            if (isChecked) {
                mBtnNextStep.setEnabled(true);
            } else {
                mBtnNextStep.setEnabled(false);
            }
        });

        mRgAccountDestroyReason.setOnCheckedChangeListener((group, checkedId) -> {
            // The reason becomes the checked button's label. For rb_reason_4 it is replaced by
            // whatever is already typed, possibly empty, and the text field is enabled only for
            // that choice.
            mDestroyReason = ((AppCompatRadioButton) group.findViewById(checkedId)).getText().toString();

            if (checkedId == R.id.rb_reason_4) {
                mDestroyReason = mEtOtherAccountDestroyReason.getText().toString();
                mEtOtherAccountDestroyReason.setEnabled(true);
            } else {
                mEtOtherAccountDestroyReason.setEnabled(false);
            }
        });

        // Every edit overwrites the reason. The field is editable only while rb_reason_4 is
        // checked, so typed text and that choice stay together.
        InputUtils.addTextChangedListener(mEtOtherAccountDestroyReason, (editable) -> mDestroyReason = mEtOtherAccountDestroyReason.getText().toString());
    }

    private void initStepIndicator() {
        mStepIndicator.setStep1Text(R.string.account_specific_terms);
        mStepIndicator.setStep2Text(R.string.account_cancellation_reason);
        mStepIndicator.selectedStep1();
    }

    private void showNextStep(boolean next) {
        if (next) {
            mLlStep1.setVisibility(View.GONE);
            mLlStep2.setVisibility(View.VISIBLE);
        } else {
            mLlStep1.setVisibility(View.VISIBLE);
            mLlStep2.setVisibility(View.GONE);
        }
    }

    private void initAccountDestroyAgreementView() {
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getResources().getColor(R.color.primary_color));
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(@NotNull View widget) {
                launchAgreement();
            }
        };
        // The agreement title is formatted into the sentence, and characters 7 up to 15 (eight
        // characters) become the tappable link. The offsets are fixed, so they mark the title only
        // while both string resources keep their current wording and lengths.
        String content = String.format(getString(R.string.check_account_destroy_agreement), getString(R.string.account_destroy_agreement));
        SpannableStringBuilder ssb = new SpannableStringBuilder(content);
        ssb.setSpan(clickableSpan, 7, 15, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // LinkMovementMethod lets the span receive taps, and the transparent highlight hides the
        // press colour.
        mTvAccountDestroyAgreement.setMovementMethod(LinkMovementMethod.getInstance());
        mTvAccountDestroyAgreement.setHighlightColor(Color.TRANSPARENT);
        mTvAccountDestroyAgreement.setText(ssb);
    }

    @OnClick({R.id.next_step, R.id.btn_apply_account_destroy, R.id.btn_cancel_account_destroy})
    public void onClick(View view) {
        // next_step shows step 2 content and marks step 2. Within this screen, only a successful
        // cancel leads back to step 1.
        if (view.getId() == R.id.next_step) {
            showNextStep(true);
            mStepIndicator.selectedStep2();
        } else if (view.getId() == R.id.btn_apply_account_destroy) {
            // Free text is required only when the other-reason field is enabled (rb_reason_4
            // checked) and empty.
            if (mEtOtherAccountDestroyReason.length() == 0 && mEtOtherAccountDestroyReason.isEnabled()) {
                Toast.makeText(mContext, "请输入您的注销帐号的理由。", Toast.LENGTH_LONG).show();
                return;
            }
            showAccountValidateDialog();
        } else if (view.getId() == R.id.btn_cancel_account_destroy) {
            mPresenter.cancelDestroy();
        }
    }

    private void showAccountValidateDialog() {
        // Cancel just dismisses. A failed check leaves the dialog open so the user can retry,
        // while a success dismisses it and submits the current mDestroyReason.
        DialogFragment validateDialog = AccountValidateDialog.newInstance().setCancelListener(fragment -> fragment.dismiss())//取消
                .setValidateResultListener((fragment, success) -> {
                    if (success) {
                        fragment.dismiss();
                        mPresenter.applyDestroy(mDestroyReason);
                    } else {
                        Toast.makeText(mContext, "密码错误，请重试", Toast.LENGTH_LONG).show();
                    }
                });
        validateDialog.show(getSupportFragmentManager(), "account_validate_dialog");
    }

    private void launchAgreement() {

        // mAccountDestroyInfo is set only by initAccountDestroyView, after getDestroyInfo
        // succeeds; until then there is no agreement to show.
        if (mAccountDestroyInfo == null) {
            return;
        }
        String agreement = mAccountDestroyInfo.getAgreement();
        Bundle bundle = new Bundle();
        bundle.putString("data", agreement);
        bundle.putString("title", getString(R.string.account_destroy_agreement));
        // WebViewDataActivity receives the agreement text under "data" and the title under
        // "title".
        Intent intent = new Intent(this, WebViewDataActivity.class);
        intent.putExtras(bundle);

        startActivity(intent);
    }

    @Override
    public void applyDestroySuccess(boolean success) {
        // A successful apply switches to the applied layout; the presenter hides the loading
        // dialog.
        if (success) {
            initViewByApplyStatus(true);
        } else {
            Toast.makeText(mContext, "申请注销帐号失败，请重试！", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void cancelDestroySuccess(boolean success) {
        if (success) {
            // Returns to the apply layout with step 1 content visible and marked.
            initViewByApplyStatus(false);
            showNextStep(false);
            mStepIndicator.selectedStep1();
        } else {
            Toast.makeText(mContext, "撤销帐号注销失败，请重试！", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void initAccountDestroyView(AccountDestroyInfo accountDestroyInfo) {
        this.mAccountDestroyInfo = accountDestroyInfo;
        initViewByApplyStatus(accountDestroyInfo.isApplied());
    }

    @Override
    public void showLoadingDialog(@StringRes int res) {
        if (loadDialog != null) {
            // The message is reset on every call, so each request can show its own text.
            loadDialog.setMessage(getString(res));
            loadDialog.show();
        }
    }

    @Override
    public void hideLoadingDialog() {
        if (loadDialog != null) {
            loadDialog.dismiss();
        }
    }
}
