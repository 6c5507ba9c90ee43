/*
 * Splits the buy screen into a view that the presenter fills and the requests the presenter makes:
 * packages, orders, remaining count and download count, each with a matching View setter.
 */
package com.weldemex.kuozhi.clean.module.main.mine.buy;

import com.weldemex.kuozhi.clean.bean.OrderListItem;
import com.weldemex.kuozhi.clean.bean.buy.PackageItem;
import com.weldemex.kuozhi.clean.module.base.BasePresenter;
import com.weldemex.kuozhi.clean.module.base.BaseView;

import java.util.List;

public interface BuyContract {

    interface View extends BaseView<Presenter> {
        void setPackages(List<PackageItem> packages);

        void showError();

        /**
         * True shows the pull-to-refresh spinner and false hides it.
         */
        void setSwipeView(boolean refreshing);

        void showLoading();

        void showComplete();

        /**
         * Receives the orders to list, which BuyActivity renders with MyOrderFragment.orderRows.
         */
        void initOrderList(List<OrderListItem> orders);

        void setUserInfo(String remainNum);

        void setDownLoadNum(String downloadNum);
    }

    interface Presenter extends BasePresenter {
        void getpackages();

        void getOrders();

        void getUserInfo();

        void getDownLoadNum();
    }
}
