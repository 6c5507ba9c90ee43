/*
 * Shows one package, chosen by launch's type and id, and lets the user pay for it. launch puts
 * both values into the Intent. onCreate reads them, fetches that type's package list with the
 * user's token and looks for the id. show fills the text and enables the pay button only after a
 * match, so until then the button stays as the layout left it. Payment goes through Billing.pay
 * with a product name built from the id, and its boolean result chooses the status text.
 */
package com.weldemex.kuozhi.clean.module.order.confirm;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import com.weldemex.kuozhi.R;
import com.weldemex.kuozhi.clean.api.BuyApi;
import com.weldemex.kuozhi.clean.bean.buy.PackageItem;
import com.weldemex.kuozhi.clean.http.HttpUtils;
import com.weldemex.kuozhi.clean.http.SubscriberProcessor;
import com.weldemex.kuozhi.clean.utils.RxUtils;
import com.weldemex.kuozhi.clean.widget.component.dialog.GeneralDialogUtil;
import com.weldemex.kuozhi.v3.ui.base.BaseActivity;

import java.util.List;

import billing.Billing;

/**
 * The order of one package: its name, price and description, paid through the store's billing.
 */
public class ConfirmOrderActivity extends BaseActivity {

    private static final String TYPE = "type";
    private static final String PACKAGE_ID = "package_id";

    private TextView mPackage;
    private TextView mStatus;
    private Button mPay;

    /**
     * Both extras are set here; onCreate reads a missing id as 0.
     */
    public static void launch(Context context, String type, int packageId) {
        Intent intent = new Intent(context, ConfirmOrderActivity.class);
        intent.putExtra(TYPE, type);
        intent.putExtra(PACKAGE_ID, packageId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_order);
        setTitle(R.string.confirm_order);
        mPackage = findViewById(R.id.tv_order_package);
        mStatus = findViewById(R.id.tv_order_status);
        mPay = findViewById(R.id.btn_order_pay);
        String type = getIntent().getStringExtra(TYPE);
        int packageId = getIntent().getIntExtra(PACKAGE_ID, 0);
        // The download-documents dialog type is sent to the server as "documents"; any other type
        // is passed on unchanged.
        HttpUtils.getInstance().addTokenHeader(app.token)
                .createApi(BuyApi.class)
                .getPackages(GeneralDialogUtil.DOWNLOAD_DOCUMENTS_TYPE.equals(type) ? "documents" : type)
                .compose(RxUtils.switch2Main())
                .subscribe(new SubscriberProcessor<List<PackageItem>>() {
                    @Override
                    public void onNext(List<PackageItem> packages) {
                        // A linear search by id. The first match wins, and return skips the
                        // no-package message, so that message shows only when the list has no such
                        // id, an empty list included.
                        for (PackageItem item : packages) {
                            if (item.id == packageId) {
                                show(item);
                                return;
                            }
                        }
                        mStatus.setText(R.string.order_no_package);
                    }

                    @Override
                    public void onError(String message) {
                        // The failure message replaces the status text; the pay button is left
                        // untouched.
                        mStatus.setText(message);
                    }
                });
    }

    private void show(PackageItem item) {
        // order_package takes four format arguments in this order: name, remaining count, price
        // and description.
        mPackage.setText(getString(R.string.order_package, item.name, item.remainNum, item.price, item.description));
        mPay.setEnabled(true);
        // The listener is set only here, so a tap can only pay for a package that was found. The
        // product name is "package-" plus the id, e.g. "package-12" for id 12.
        mPay.setOnClickListener(v -> mStatus.setText(Billing.pay("package-" + item.id)
                ? R.string.order_paid : R.string.order_unpaid));
    }
}
