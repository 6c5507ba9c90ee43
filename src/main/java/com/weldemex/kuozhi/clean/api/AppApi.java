/*
 * Declares Retrofit GETs for the app channel list and the client update check.
 */
package com.weldemex.kuozhi.clean.api;

import com.weldemex.kuozhi.clean.bean.AppChannel;
import com.weldemex.kuozhi.v3.model.sys.AppUpdateInfo;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

/**
 * App相关API
 */
public interface AppApi {

    @GET("app/channels")
    Observable<List<AppChannel>> getAppChannels();

    /**
     * The platform argument is sent under the query name code.
     */
    @GET("School/getClientVersion")
    Observable<AppUpdateInfo> checkUpdate(@Query("code") String platform);
}
