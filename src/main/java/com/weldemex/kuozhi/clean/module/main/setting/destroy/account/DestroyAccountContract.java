/*
 * Pairs the destroy-account presenter and view: the view asks the presenter to load, apply or
 * cancel, and the presenter answers through the view callbacks.
 */
package com.weldemex.kuozhi.clean.module.main.setting.destroy.account;

import android.support.annotation.StringRes;

import com.weldemex.kuozhi.clean.bean.setting.AccountDestroyInfo;
import com.weldemex.kuozhi.clean.module.base.BasePresenter;
import com.weldemex.kuozhi.clean.module.base.BaseView;

/**
 * 注销用户契约接口
 */
public interface DestroyAccountContract {

    /**
     * Each method starts one server request whose outcome comes back through a View callback.
     */
    interface Presenter extends BasePresenter {

        //获取注销详情
        void getDestroyInfo();

        //取消注销
        void cancelDestroy();

        //注销
        void applyDestroy(String reason);
    }

    interface View extends BaseView<DestroyAccountContract.Presenter> {

        /**
         * Receives the loaded destroy info, including whether an application already exists.
         */
        void initAccountDestroyView(AccountDestroyInfo accountDestroyInfo);

        /**
         * success is false when the request fails.
         */
        void applyDestroySuccess(boolean success);

        void cancelDestroySuccess(boolean success);

        void showLoadingDialog(@StringRes int res);

        void hideLoadingDialog();
    }
}
