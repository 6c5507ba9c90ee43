/*
 * Fetches, for one target type, the user's orders and the purchasable packages, plus the remaining
 * and download counts, and hands each result to the view. Every request adds the app token header,
 * builds a Retrofit API through HttpUtils, switches threads so view callbacks run on the Android
 * main thread, and registers its subscriber in the inherited mSubscriptions. subscribe starts only
 * the orders and packages requests; the two count requests run only when the view calls them.
 */
package com.weldemex.kuozhi.clean.module.main.mine.buy;

import com.andview.refreshview.utils.LogUtils;
import com.weldemex.kuozhi.clean.api.BuyApi;
import com.weldemex.kuozhi.clean.api.OrderApi;
import com.weldemex.kuozhi.clean.api.UserApi;
import com.weldemex.kuozhi.clean.bean.DataPageResult;
import com.weldemex.kuozhi.clean.bean.ErrorResult;
import com.weldemex.kuozhi.clean.bean.OrderListItem;
import com.weldemex.kuozhi.clean.bean.buy.PackageItem;
import com.weldemex.kuozhi.clean.http.HttpUtils;
import com.weldemex.kuozhi.clean.http.RetrofitClient;
import com.weldemex.kuozhi.clean.http.SubscriberProcessor;
import com.weldemex.kuozhi.clean.module.base.BaseRecyclePresenter;
import com.weldemex.kuozhi.clean.utils.RxUtils;
import com.weldemex.kuozhi.v3.WeldemexApp;

import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import utils.GsonUtils;

public class BuyPresenter extends BaseRecyclePresenter implements BuyContract.Presenter {

  private String     targetType;
  private BuyContract.View mView;

  BuyPresenter(String targetType, BuyContract.View buyActivity) {
    // A null type becomes empty so the equals check in getpackages cannot throw a
    // NullPointerException.
    this.targetType = targetType == null ? "" : targetType;
    this.mView = buyActivity;
  }

  @Override
  public void subscribe() {
    getOrders();
    getpackages();
  }

  @Override
  public void getpackages() {
    HttpUtils.getInstance().addTokenHeader(WeldemexApp.app.token)
        .createApi(BuyApi.class)
        .getPackages(targetType.equals("document") ? "documents" : targetType)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new SubscriberProcessor<List<PackageItem>>(mSubscriptions) {
          @Override
          public void onNext(List<PackageItem> packageItems) {
            mView.setPackages(packageItems);
          }
        });
  }

  @Override
  public void getOrders() {
    LogUtils.i("BaseUrl=" + RetrofitClient.getBaseUrl());
    LogUtils.i("getOrders/token");
    HttpUtils.getInstance().addTokenHeader(WeldemexApp.app.token)
        .createApi(OrderApi.class)
        .getOrders(targetType)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new SubscriberProcessor<DataPageResult<OrderListItem>>(mSubscriptions) {
          // A failed order load shows the error message and error state and turns off the
          // swipe-refresh indicator, as onCompleted does on success.
          @Override
          public void onError(ErrorResult.Error e) {
            mView.showToast(e.message);
            mView.showError();
            mView.setSwipeView(false);
            LogUtils.i("getOrders/onError");
          }

          @Override
          public void onStart() {
            // The base subscriber's start logic runs before the loading state is shown.
            super.onStart();
            mView.showLoading();
            LogUtils.i("getOrders/onStart");
          }

          @Override
          public void onCompleted() {
            super.onCompleted();
            mView.showComplete();
            mView.setSwipeView(false);
            LogUtils.i("getOrders/onCompleted");
          }

          @Override
          public void onNext(DataPageResult<OrderListItem> orderListItemDataPageResult) {
            // A null page or null data list leaves the current order list untouched rather than
            // clearing it.
            if (orderListItemDataPageResult != null && orderListItemDataPageResult.data != null) {
              mView.initOrderList(orderListItemDataPageResult.data);
            }
          }
        });
  }


  @Override
  public void getUserInfo() {
    HttpUtils.getInstance().addTokenHeader(WeldemexApp.app.token)
        .createApi(UserApi.class)
        .getRemainNums()
        .compose(RxUtils.switch2Main())
        .subscribe(new SubscriberProcessor<String>(mSubscriptions) {
          @Override
          public void onNext(String remainNumResult) {
            // The response body is itself a JSON string, so it is parsed again to get the plain
            // count text.
            String result = GsonUtils.parseJson(remainNumResult, String.class);
            // An empty or "0" count is ignored, so the cached user value and the view keep their
            // previous count.
            if (result.isEmpty() || result.equals("0")) {
              return;
            }
            // The count is also stored on the app-wide login user, not just shown.
            WeldemexApp.app.loginUser.remainNum = result;
            mView.setUserInfo(result);
          }
        });
  }

  @Override
  public void getDownLoadNum() {
    HttpUtils.getInstance().addTokenHeader(WeldemexApp.app.token)
        .createApi(UserApi.class)
        .getAttachmentDownloadNum()
        .compose(RxUtils.switch2Main())
        .subscribe(new SubscriberProcessor<String>(mSubscriptions) {
          @Override
          public void onNext(String stringResult) {
            // Unlike getUserInfo, no empty or zero filtering happens here; any parsed value, "0"
            // included, reaches the view.
            String courseNum = GsonUtils.parseJson(stringResult, String.class);
            mView.setDownLoadNum(courseNum);
          }
        });
  }

}
