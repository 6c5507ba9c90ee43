/*
 * Loads the user's orders into the shared list layout and can reload them later. orderRows turns
 * orders into the text rows that both this screen and BuyActivity show.
 */
package com.weldemex.kuozhi.clean.module.main.mine.order;

import android.os.Bundle;
import android.view.View;

import com.weldemex.kuozhi.R;
import com.weldemex.kuozhi.clean.api.OrderApi;
import com.weldemex.kuozhi.clean.bean.DataPageResult;
import com.weldemex.kuozhi.clean.bean.MessageEvent;
import com.weldemex.kuozhi.clean.bean.OrderListItem;
import com.weldemex.kuozhi.clean.http.HttpUtils;
import com.weldemex.kuozhi.clean.http.SubscriberProcessor;
import com.weldemex.kuozhi.clean.utils.RxUtils;
import com.weldemex.kuozhi.clean.utils.ViewUtil;
import com.weldemex.kuozhi.v3.ui.base.BaseFragment;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的订单: all the user's orders. Registered with EventBus while its view lives, so a posted
 * message reloads the list.
 */
public class MyOrderFragment extends BaseFragment {

    /**
     * The view from initView, kept so that loads started later by a message still write into it.
     */
    private View mListView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContainerView(R.layout.view_mine_list);
    }

    @Override
    protected void initView(View view) {
        mListView = view;
        loadOrders();
        // Registration happens after the first load starts and is undone in onDestroyView, so it
        // lasts exactly as long as the view.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Any MessageEvent, whatever it holds, reloads the whole order list.
     */
    public void onReceiveStickyMessage(MessageEvent messageEvent) {
        loadOrders();
    }

    private void loadOrders() {
        // A single call with null, and no further pages are requested.
        HttpUtils.getInstance().addTokenHeader(app.token)
                .createApi(OrderApi.class)
                .getOrders(null)
                .compose(RxUtils.switch2Main())
                .subscribe(new SubscriberProcessor<DataPageResult<OrderListItem>>() {
                    @Override
                    public void onNext(DataPageResult<OrderListItem> result) {
                        ViewUtil.showRows(mListView, orderRows(result.data));
                    }

                    @Override
                    public void onError(String message) {
                        // A failure shows the message in place of the rows.
                        ViewUtil.showState(mListView, message);
                    }
                });
    }

    /**
     * An order as a text row: title, amount and status.
     */
    public static List<String> orderRows(List<OrderListItem> orders) {
        List<String> rows = new ArrayList<>();
        for (OrderListItem order : orders) {
            // Fields are joined by two spaces: title "Java", an amount whose string form is 99,
            // and status "paid" give "Java  ¥99  paid".
            rows.add(order.title + "  ¥" + order.amount + "  " + order.status);
        }
        return rows;
    }
}
