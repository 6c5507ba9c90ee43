/*
 * Runs the three account-destroy server requests for DestroyAccountContract.View and forwards each
 * outcome to it. Every request adds the app token header, passes through RxUtils.switch2Main, and
 * registers its subscriber with mSubscriptions from BaseRecyclePresenter, so unsubscribe covers
 * them. getDestroyInfo and applyDestroy wrap their call in the loading dialog; cancelDestroy shows
 * none.
 */
package com.weldemex.kuozhi.clean.module.main.setting.destroy.account;

import com.weldemex.kuozhi.R;
import com.weldemex.kuozhi.clean.api.UserApi;
import com.weldemex.kuozhi.clean.bean.ErrorResult;
import com.weldemex.kuozhi.clean.bean.setting.AccountDestroyInfo;
import com.weldemex.kuozhi.clean.bean.setting.ApplyAccountDestroy;
import com.weldemex.kuozhi.clean.http.HttpUtils;
import com.weldemex.kuozhi.clean.http.SubscriberProcessor;
import com.weldemex.kuozhi.clean.module.base.BaseRecyclePresenter;
import com.weldemex.kuozhi.clean.utils.RxUtils;
import com.weldemex.kuozhi.v3.WeldemexApp;

/**
 * 注销用户：申请注销页面的 Presenter
 */
public class DestroyAccountPresenter extends BaseRecyclePresenter implements DestroyAccountContract.Presenter {

    private DestroyAccountContract.View mView;

    /**
     * Package-private; the activity creates it, passing itself as the view.
     */
    DestroyAccountPresenter(DestroyAccountContract.View view) {
        this.mView = view;
    }

    @Override
    public void applyDestroy(String reason) {

        mView.showLoadingDialog(R.string.loading);
        HttpUtils.getInstance()
                .addTokenHeader(WeldemexApp.app.token)
                .createApi(UserApi.class)
                .applyAccountDestroy(reason)
                .compose(RxUtils.switch2Main())
                .subscribe(new SubscriberProcessor<ApplyAccountDestroy>(mSubscriptions) {
                    @Override
                    public void onNext(ApplyAccountDestroy applyAccountDestroy) {
                        // The response body is not inspected; any delivered item counts as
                        // success. The loading dialog closes in onCompleted.
                        mView.applyDestroySuccess(true);
                    }

                    @Override
                    public void onError(ErrorResult.Error error) {
                        super.onError(error);
                        mView.applyDestroySuccess(false);
                        // onCompleted does not follow an error, so the dialog is hidden here as
                        // well.
                        mView.hideLoadingDialog();
                    }

                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                        mView.hideLoadingDialog();
                    }
                });
    }

    @Override
    public void cancelDestroy() {
        HttpUtils.getInstance()
                .addTokenHeader(WeldemexApp.app.token)
                .createApi(UserApi.class)
                .cancelAccountDestroy()
                .compose(RxUtils.switch2Main())
                .subscribe(new SubscriberProcessor<Boolean>(mSubscriptions) {
                    @Override
                    public void onNext(Boolean cancel) {
                        // The server's Boolean decides success directly.
                        mView.cancelDestroySuccess(cancel);
                    }

                    @Override
                    public void onError(ErrorResult.Error error) {
                        super.onError(error);
                        // A request error counts as a failed cancel.
                        mView.cancelDestroySuccess(false);
                    }
                });
    }

    /**
     * 获取注销详情
     */
    @Override
    public void getDestroyInfo() {

        mView.showLoadingDialog(R.string.loading);
        HttpUtils.getInstance()
                .addTokenHeader(WeldemexApp.app.token)
                .createApi(UserApi.class)
                .getUserAccountDestroyInfo()
                .compose(RxUtils.switch2Main())
                .subscribe(new SubscriberProcessor<AccountDestroyInfo>(mSubscriptions) {
                    @Override
                    public void onNext(AccountDestroyInfo accountDestroyInfo) {
                        // Hands the info to the view, which picks the layout from it.
                        mView.initAccountDestroyView(accountDestroyInfo);
                    }

                    @Override
                    public void onError(ErrorResult.Error error) {
                        super.onError(error);
                        mView.hideLoadingDialog();
                        // Without destroy info the screen cannot pick a layout, so a failed load
                        // shows a toast and closes it.
                        mView.showToast("帐号注销状态获取失败！");
                        mView.close();
                    }

                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                        mView.hideLoadingDialog();
                    }
                });
    }
}
