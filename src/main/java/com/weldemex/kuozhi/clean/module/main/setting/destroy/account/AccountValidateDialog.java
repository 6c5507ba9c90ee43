/*
 * Asks for the account password before an account-destroy application goes ahead, and reports the
 * server's verdict to the host. The host chains the setters after newInstance to supply listeners,
 * then shows the fragment. onCreateView styles the window, onViewCreated wires the two buttons,
 * and onStart sizes the window. A confirm tap with non-empty text encrypts the password, sends it
 * with the app token, and hands the Boolean result to the validate-result listener. The dialog's
 * own code never dismisses it; the listeners decide that.
 */
package com.weldemex.kuozhi.clean.module.main.setting.destroy.account;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.weldemex.kuozhi.R;
import com.weldemex.kuozhi.clean.api.UserApi;
import com.weldemex.kuozhi.clean.bean.ErrorResult;
import com.weldemex.kuozhi.clean.http.HttpUtils;
import com.weldemex.kuozhi.clean.http.SubscriberProcessor;
import com.weldemex.kuozhi.clean.utils.RxUtils;
import com.weldemex.kuozhi.v3.WeldemexApp;
import com.weldemex.kuozhi.v3.util.encrypt.XXTEA;

/**
 * 注销用户：注销申请的密码校验弹窗
 */
public class AccountValidateDialog extends DialogFragment {

    private EditText mEtPwd;
    private TextView mBtnCancel;
    private TextView mBtnConfirm;

    private AccountValidateDialogClickListener mConfirmListener;
    private AccountValidateDialogClickListener mCancelListener;
    private AccountValidateDialogListener mValidateResultListener;

    /**
     * Callback for a button tap; it receives this dialog so the host can dismiss it.
     */
    interface AccountValidateDialogClickListener {
        void onClick(DialogFragment dialogFragment);
    }

    /**
     * Receives the validation outcome; success is false both for a rejected password and for a
     * failed request.
     */
    interface AccountValidateDialogListener {
        void validateSuccess(DialogFragment dialogFragment, boolean success);
    }

    /**
     * Each setter returns this so calls can be chained on newInstance(). The button handlers and
     * request callbacks call the listeners directly, so each listener that will be used must be
     * set before showing.
     */
    public AccountValidateDialog setConfirmListener(AccountValidateDialogClickListener confirmListener) {
        this.mConfirmListener = confirmListener;
        return this;
    }

    public AccountValidateDialog setCancelListener(AccountValidateDialogClickListener cancelListener) {
        this.mCancelListener = cancelListener;
        return this;
    }

    public AccountValidateDialog setValidateResultListener(AccountValidateDialogListener listener) {
        this.mValidateResultListener = listener;
        return this;
    }

    /**
     * Attaches an empty arguments Bundle; all configuration comes through the setters instead.
     */
    public static AccountValidateDialog newInstance() {
        Bundle args = new Bundle();

        AccountValidateDialog fragment = new AccountValidateDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {

        // The Dialog already exists here, and the title feature has to be requested before the
        // inflated view becomes the dialog's content.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Taps outside the window do not close it.
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().getWindow().setBackgroundDrawableResource(R.drawable.dialog_shape_background);

        return inflater.inflate(R.layout.dialog_account_validate, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mEtPwd = view.findViewById(R.id.et_pwd);
        mBtnCancel = view.findViewById(R.id.btn_cancel);
        mBtnConfirm = view.findViewById(R.id.btn_confirm);

        // An empty field shows a toast and sends nothing; otherwise the raw text goes to
        // accountPasswordValidate.
        mBtnConfirm.setOnClickListener((v) -> {
            if (mEtPwd.length() == 0) {
                Toast.makeText(getActivity(), "请输入帐号密码！", Toast.LENGTH_LONG).show();
                return;
            }
            accountPasswordValidate(mEtPwd.getText().toString());
        });
        mBtnCancel.setOnClickListener((v) -> {
            // Passes this dialog to the cancel listener, which does the dismissing.
            mCancelListener.onClick(this);
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // Width is three quarters of the screen, capped at common_dialog_width. For example, a
        // 1080 px screen gives 810 px; if the dimension resolved to 720 px, the window would get
        // 720 px. Height wraps the content.
        DisplayMetrics dp = getResources().getDisplayMetrics();
        int w = dp.widthPixels * 3 / 4;
        int width_max = getResources().getDimensionPixelSize(R.dimen.common_dialog_width);
        if (w > width_max) {
            getDialog().getWindow().setLayout(width_max, ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            getDialog().getWindow().setLayout(w, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

    }

    /**
     * 帐号密码验证
     *
     * @param pwd - 帐号密码
     */
    private void accountPasswordValidate(String pwd) {

        // The password is encrypted before it is sent, and the request carries the app token
        // header.
        HttpUtils.getInstance()
                .addTokenHeader(WeldemexApp.app.token)
                .createApi(UserApi.class)
                .accountPasswordValidate(encrypt(pwd))
                .compose(RxUtils.switch2Main())
                .subscribe(new SubscriberProcessor<Boolean>() {
                    @Override
                    public void onNext(Boolean value) {
                        super.onNext(value);
                        // The server's Boolean is passed through unchanged.
                        mValidateResultListener.validateSuccess(AccountValidateDialog.this, value);
                    }

                    @Override
                    public void onError(ErrorResult.Error error) {
                        super.onError(error);
                        // Any request error is reported to the listener as a failed validation.
                        mValidateResultListener.validateSuccess(AccountValidateDialog.this, false);
                    }
                });
    }

    private String encrypt(String value) {
        // XXTEA-encrypts the text with WeldemexApp.app.domain as the key and returns the result
        // Base64 encoded.
        return XXTEA.encryptToBase64String(value, WeldemexApp.app.domain);
    }
}
