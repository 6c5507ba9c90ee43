package com.weldemex.kuozhi.clean.api;

import com.weldemex.kuozhi.clean.bean.DataPageResult;
import com.weldemex.kuozhi.v3.model.bal.thread.MyThreadEntity;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

/**
 * 问答相关API
 */
public interface ThreadApi {
    // 我发起的问答
    @GET("me/threads")
    Observable<DataPageResult<MyThreadEntity>> getMyThreads(@Query("offset") int offset,
                                                            @Query("limit") int limit);

    // 我回复过的问答
    @GET("me/thread_posts")
    Observable<DataPageResult<MyThreadEntity>> getThreadsByMyPost(@Query("offset") int offset,
                                                                  @Query("limit") int limit);

    // 课程的问答列表
    @GET("courses/{courseId}/threads")
    Observable<DataPageResult<MyThreadEntity>> getCourseThreads(@Path("courseId") int courseId,
                                                                @Query("offset") int offset,
                                                                @Query("limit") int limit);

    // 问答详情，带回复
    @GET("courses/{courseId}/threads/{threadId}")
    Observable<MyThreadEntity> getThread(@Path("courseId") int courseId,
                                         @Path("threadId") int threadId);

    // 发起问答
    @FormUrlEncoded
    @POST("courses/{courseId}/threads")
    Observable<MyThreadEntity> createThread(@Path("courseId") int courseId,
                                            @Field("title") String title,
                                            @Field("content") String content);
}
