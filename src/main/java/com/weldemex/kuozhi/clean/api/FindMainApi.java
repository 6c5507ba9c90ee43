/*
 * Declares one Retrofit GET for discovery data; limit is a String query parameter that Retrofit
 * omits when null.
 */
package com.weldemex.kuozhi.clean.api;

import com.weldemex.kuozhi.clean.bean.find.FindsResult;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

public interface FindMainApi {
    /**
     * 发现
     * */
    @GET("app/finds")
    Observable<FindsResult> getFindsInfo(@Query("limit") String limit);
}
