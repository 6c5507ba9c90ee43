/*
 * Runs the buy screen for one purchase type, passed as the "type" extra. The screen shows the
 * counts left, the download count, the orders and a buy button. onCreate wires the views, then
 * BuyPresenter fills them through the View callbacks, and setPackages decides whether the buy
 * button works. Buying opens a dialog of the packages and stores the picked one in mPicked. On
 * confirm it closes the dialog and starts ConfirmOrderActivity with the type and the package id.
 */
package com.weldemex.kuozhi.clean.module.main.mine.buy;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.weldemex.kuozhi.R;
import com.weldemex.kuozhi.clean.bean.OrderListItem;
import com.weldemex.kuozhi.clean.bean.buy.PackageItem;
import com.weldemex.kuozhi.clean.module.base.BaseActivity;
import com.weldemex.kuozhi.clean.module.main.mine.order.MyOrderFragment;
import com.weldemex.kuozhi.clean.module.order.confirm.ConfirmOrderActivity;
import com.weldemex.kuozhi.clean.widget.ESContentLoadingLayout;
import com.weldemex.kuozhi.clean.widget.component.dialog.GeneralDialog;
import com.weldemex.kuozhi.clean.widget.component.dialog.GeneralDialogUtil;
import com.weldemex.kuozhi.v3.WeldemexApp;

import java.util.List;

/**
 * Buying a package of a type (GeneralDialogUtil's types): the counts left, the orders of the type,
 * and the buy button that picks a package and goes on to ConfirmOrderActivity.
 */
public class BuyActivity extends BaseActivity<BuyContract.Presenter> implements BuyContract.View {

    private static final String TYPE = "type";

    private String mType;
    private List<PackageItem> mPackages;
    private PackageItem mPicked;
    private GeneralDialog mDialog;
    private TextView mRemain;
    private TextView mDownload;
    private Button mBuy;
    private ListView mOrders;
    private SwipeRefreshLayout mSwipe;
    private ESContentLoadingLayout mLoading;

    public static void launch(Context context, String type) {
        Intent intent = new Intent(context, BuyActivity.class);
        intent.putExtra(TYPE, type);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy);
        mType = getIntent().getStringExtra(TYPE);
        // A missing extra leaves mType null, so equals gives false and the title falls back to
        // buy_packages.
        setTitle(GeneralDialogUtil.DOWNLOAD_DOCUMENTS_TYPE.equals(mType) ? R.string.buy_documents : R.string.buy_packages);
        mRemain = findViewById(R.id.tv_buy_remain);
        mDownload = findViewById(R.id.tv_buy_download);
        mBuy = findViewById(R.id.btn_buy);
        mOrders = findViewById(R.id.lv_buy_orders);
        mSwipe = findViewById(R.id.srl_buy);
        mLoading = findViewById(R.id.loading);
        // The count cached on the logged-in user fills the label before any request returns.
        setUserInfo(WeldemexApp.app.loginUser.remainNum);
        // The returned dialog is kept in mDialog so the confirm callback can close it. mPicked
        // survives between openings, so a package picked earlier still counts, and confirm does
        // nothing until some package has been picked.
        mBuy.setOnClickListener(v -> mDialog = GeneralDialogUtil.showVideoMenuListDialog(this, mType, true,
                mPackages, data -> mPicked = (PackageItem) data, view -> {
                    if (mPicked != null) {
                        mDialog.dismiss();
                        ConfirmOrderActivity.launch(this, mType, mPicked.id);
                    }
                }));
        // The listeners above read mPresenter only when they fire, so it can be created after
        // them, but it must exist before the subscribe call below.
        mPresenter = new BuyPresenter(mType, this);
        mSwipe.setOnRefreshListener(() -> mPresenter.getOrders());
        // Reloading from the error state repeats only subscribe, not getUserInfo or
        // getDownLoadNum.
        mLoading.setReloadClickListener(v -> mPresenter.subscribe());
        mPresenter.subscribe();
        mPresenter.getUserInfo();
        mPresenter.getDownLoadNum();
    }

    /**
     * The buy button works once there are packages to pick from.
     */
    @Override
    public void setPackages(List<PackageItem> packages) {
        mPackages = packages;
        // A null or empty list disables the button. Before the first call the button keeps the
        // state set in the layout.
        mBuy.setEnabled(packages != null && !packages.isEmpty());
    }

    @Override
    public void showError() {
        mLoading.showError();
    }

    @Override
    public void setSwipeView(boolean refreshing) {
        mSwipe.setRefreshing(refreshing);
    }

    @Override
    public void showLoading() {
        mLoading.showLoading();
    }

    @Override
    public void showComplete() {
        mLoading.hideLoading();
    }

    @Override
    public void initOrderList(List<OrderListItem> orders) {
        // Rows come from MyOrderFragment.orderRows, so orders read the same here as on 我的订单.
        mOrders.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, MyOrderFragment.orderRows(orders)));
    }

    @Override
    public void setUserInfo(String remainNum) {
        mRemain.setText(getString(R.string.buy_remain, remainNum));
    }

    @Override
    public void setDownLoadNum(String downloadNum) {
        mDownload.setText(getString(R.string.buy_download, downloadNum));
    }
}
