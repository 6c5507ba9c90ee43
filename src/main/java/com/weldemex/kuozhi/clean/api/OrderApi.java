package com.weldemex.kuozhi.clean.api;

import com.weldemex.kuozhi.clean.bean.DataPageResult;
import com.weldemex.kuozhi.clean.bean.OrderListItem;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

public interface OrderApi {

    /**
     * The user's orders; a null type lists them all.
     */
    @GET("me/orders")
    Observable<DataPageResult<OrderListItem>> getOrders(@Query("targetType") String targetType);
}
