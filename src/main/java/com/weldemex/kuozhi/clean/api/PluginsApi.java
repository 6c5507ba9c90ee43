/*
 * VIP plugin endpoints. The Boolean answer of isVipEnabled is read as plain text by
 * RetrofitClient's scalars converter, which comes before Gson.
 */
package com.weldemex.kuozhi.clean.api;

import com.weldemex.kuozhi.v3.model.bal.VipLevel;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Path;

import rx.Observable;

public interface PluginsApi {

    @GET("plugins/vip/vip_levels/{levelId}")
    Observable<VipLevel> getVipLevel(@Path("levelId") int levelId);

    @GET("plugins/vip/vip_levels")
    Observable<List<VipLevel>> getVIPLevels();

    /*学校是否开启会员*/
    @GET("plugins/vip/enabled")
    Observable<Boolean> isVipEnabled();
}
