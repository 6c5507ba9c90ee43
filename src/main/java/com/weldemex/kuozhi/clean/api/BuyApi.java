package com.weldemex.kuozhi.clean.api;

import com.weldemex.kuozhi.clean.bean.buy.PackageItem;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.PATCH;
import retrofit2.http.Query;

import rx.Observable;

/**
 * 购买套餐服务API
 */

public interface BuyApi {

    /*获取套餐*/
    @GET("packages")
    Observable<List<PackageItem>> getPackages(@Query("type") String type);

    // 题目使用减次数
    @PATCH("package/1/expend/1")
    Observable<Boolean> getPackageExpend(@Query("library_id") int libraryId,
                                         @Query("question_id") int questionId,
                                         @Query("type") String type);

    // 附件使用减次数
    @PATCH("package/1/expend/1")
    Observable<String> getAttachmentExpend(@Query("type") String type,
                                           @Query("article_id") int articleId);
}
