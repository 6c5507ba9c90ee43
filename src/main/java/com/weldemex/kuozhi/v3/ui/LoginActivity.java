/*
 * Collects a user name and password, checks that both are filled, and sends them to UserApi.login
 * with the password XXTEA-encrypted under app.domain. The answer arrives through a
 * SubscriberProcessor: success stores the token and user on the shared app object, broadcasts
 * login_success and closes the screen, while either error callback only shows a toast and leaves
 * the form open for another try.
 */
package com.weldemex.kuozhi.v3.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import com.weldemex.kuozhi.R;
import com.weldemex.kuozhi.clean.api.UserApi;
import com.weldemex.kuozhi.clean.bean.ErrorResult;
import com.weldemex.kuozhi.clean.bean.MessageEvent;
import com.weldemex.kuozhi.clean.http.HttpUtils;
import com.weldemex.kuozhi.clean.http.SubscriberProcessor;
import com.weldemex.kuozhi.clean.utils.RxUtils;
import com.weldemex.kuozhi.v3.model.result.UserResult;
import com.weldemex.kuozhi.v3.ui.base.BaseActivity;
import com.weldemex.kuozhi.v3.util.encrypt.XXTEA;

import utils.ToastUtils;

/**
 * Logs in with a user name and password; the password travels XXTEA-encrypted under the school's
 * domain. On success the user and token are kept and "login_success" reaches the listening
 * screens.
 */
public class LoginActivity extends BaseActivity {

    private EditText mEtUsername;
    private EditText mEtPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        setTitle(R.string.login);
        mEtUsername = findViewById(R.id.et_username);
        mEtPassword = findViewById(R.id.et_password);
        findViewById(R.id.btn_login).setOnClickListener(v -> login());
    }

    private void login() {
        // The name is trimmed but the password is sent as typed, so leading or trailing spaces
        // stay part of it.
        String username = mEtUsername.getText().toString().trim();
        String password = mEtPassword.getText().toString();
        // The check runs on the trimmed name, so a name of only spaces counts as empty and no
        // request is made.
        if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
            ToastUtils.show(this, R.string.login_input_empty);
            return;
        }
        HttpUtils.getInstance()
                .createApi(UserApi.class)
                .login(username, XXTEA.encryptToBase64String(password, app.domain))
                .compose(RxUtils.switch2Main())
                .subscribe(new SubscriberProcessor<UserResult>() {
                    @Override
                    public void onNext(UserResult result) {
                        // Token and user are set before the broadcast so listeners woken by
                        // login_success already see the logged-in state.
                        app.token = result.token;
                        app.loginUser = result.user;
                        app.sendMessage("login_success", null);
                        finish();
                    }

                    @Override
                    public void onError(ErrorResult.Error error) {
                        ToastUtils.show(LoginActivity.this, error.message);
                    }

                    @Override
                    public void onError(String message) {
                        // String.valueOf turns a null message into the text "null" instead of
                        // handing null to the toast.
                        ToastUtils.show(LoginActivity.this, String.valueOf(message));
                    }
                });
    }

    /**
     * Declared on this class because the EventBus index looks it up here.
     */
    @Override
    public void onReceiveStickyMessage(MessageEvent messageEvent) {
        super.onReceiveStickyMessage(messageEvent);
    }
}
