/*
 * Declares Retrofit endpoints for accounts and the signed-in user, each returning an RxJava
 * Observable that sends its request when subscribed. The calls cover login, registration, SMS and
 * password reset; profile and membership lookups under me; favorites, follows and friendships;
 * paged lists of courses, classrooms and notifications; and account destruction. Several names are
 * overloaded, and the overloads hit different paths and return different types, so the argument
 * list chosen decides which server route is called. Form-encoded methods send their @Field or
 * @FieldMap values as the request body.
 */
package com.weldemex.kuozhi.clean.api;

import com.weldemex.kuozhi.clean.bean.Classroom;
import com.weldemex.kuozhi.clean.bean.CourseLearningProgress;
import com.weldemex.kuozhi.clean.bean.CourseMember;
import com.weldemex.kuozhi.clean.bean.DataPageResult;
import com.weldemex.kuozhi.clean.bean.StudyCourse;
import com.weldemex.kuozhi.clean.bean.innerbean.Study;
import com.weldemex.kuozhi.clean.bean.setting.AccountDestroyInfo;
import com.weldemex.kuozhi.clean.bean.setting.ApplyAccountDestroy;
import com.weldemex.kuozhi.v3.entity.register.FindPasswordSmsCode;
import com.weldemex.kuozhi.v3.entity.register.MsgCode;
import com.weldemex.kuozhi.v3.model.bal.FollowerNotificationResult;
import com.weldemex.kuozhi.v3.model.bal.SearchFriendResult;
import com.weldemex.kuozhi.v3.model.bal.User;
import com.weldemex.kuozhi.v3.model.result.UserResult;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;

import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

public interface UserApi {

    /**
     * Posts to tokens with no body at all; the overload below targets the same path but sends form
     * fields.
     */
    @POST("tokens")
    Observable<UserResult> login();

    @FormUrlEncoded
    @POST("tokens")
    Observable<UserResult> login(@FieldMap Map<String, String> params);

    /**
     * Uses the separate User/login path, sending the fields _username and encrypt_password rather
     * than a map.
     */
    @FormUrlEncoded
    @POST("User/login")
    Observable<UserResult> login(@Field("_username") String userName,
                                 @Field("encrypt_password") String password);

    /**
     * Posts to User/regist and returns UserResult, whereas the four-argument register below posts
     * to user and returns User.
     */
    @FormUrlEncoded
    @POST("User/regist")
    Observable<UserResult> register(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("users/bind_login")
    Observable<UserResult> loginWithThirdParty(@FieldMap Map<String, String> params);

    @GET("me")
    Observable<User> getUser();

    /**
     * Both arguments travel in the query string of a GET; version is an int, so it is always
     * present.
     */
    @GET("User/loginWithToken")
    Observable<UserResult> loginWithToken(@Query("version") int version,
                                          @Query("token") String token);

    @FormUrlEncoded
    @POST("users/password")
    Observable<Boolean> changePassword(@FieldMap Map<String, String> params);

    /**
     * Retrofit URL-encodes the mobile number in the path segment.
     */
    @FormUrlEncoded
    @PATCH("user/{mobile}/password/mobile")
    Observable<User> resetPasswordBySMS(@Path("mobile") String mobile,
                                        @Field("smsToken") String token,
                                        @Field("smsCode") String code,
                                        @Field("encrypt_password") String password);

    @FormUrlEncoded
    @POST("user")
    Observable<User> register(@Field("mobile") String mobile,
                              @Field("smsToken") String token,
                              @Field("smsCode") String code,
                              @Field("encrypt_password") String password);

    /**
     * Retrofit percent-encodes the email into a single path segment; only the token field goes in
     * the body.
     */
    @FormUrlEncoded
    @PATCH("user/{email}/password/email")
    Observable<User> resetPasswordByMail(@Path("email") String email,
                                         @Field("dragCaptchaToken") String token);

    /**
     * Overloaded with the method below. The map version posts to sms_codes and yields
     * FindPasswordSmsCode; the one-string version posts to User/smsSend and yields MsgCode.
     */
    @FormUrlEncoded
    @POST("sms_codes")
    Observable<FindPasswordSmsCode> sendSms(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("User/smsSend")
    Observable<MsgCode> sendSms(@Field("phoneNumber") String phoneNumber);

    /*获取自己是否是vip用户*/
    @GET("me/vip_levels/{levelId}")
    Observable<JsonObject> isVip(@Path("levelId") int levelId);

    //获取用户信息
    @FormUrlEncoded
    @POST("User/getUserInfo")
    Observable<User> getUserInfo(@Field("userId") int userId);

    /*获取班级成员状态*/
    @GET("me/classroom_members/{classroomId}")
    Observable<JsonObject> getClassroomStatus(@Path("classroomId") int classroomId);

    /*获取课程成员信息*/
    @GET("me/course_members/{courseId}")
    Observable<CourseMember> getCourseMember(@Path("courseId") int courseId);

    /**
     * Takes no paging arguments and returns a plain list.
     */
    @GET("me/course_sets/{courseSetId}/course_members")
    Observable<List<CourseMember>> getCourseSetMembersById(@Path("courseSetId") int courseSetId);

    /*获取课程学习进度*/
    @GET("me/course_learning_progress/{courseId}")
    Observable<CourseLearningProgress> getMyCourseLearningProgress(@Path("courseId") int courseId);

    // 关注用户
    @FormUrlEncoded
    @POST("users/{followUserId}/followers")
    Observable<JsonObject> follow(
            @Path("followUserId") int followUserId,
            @FieldMap Map<String, String> fieldMap
    );

    /*收藏*/
    @FormUrlEncoded
    @POST("me/favorite_course_sets")
    Observable<JsonObject> favoriteCourseSet(
            @Field("courseSetId") int courseSetId
    );

    /*取消收藏*/
    @DELETE("me/favorite_course_sets/{courseSetId}")
    Observable<JsonObject> cancelFavoriteCourseSet(
            @Path("courseSetId") int courseSetId
    );

    // 获取收藏状态
    @GET("me/favorite_course_sets/{courseSetId}")
    Observable<JsonObject> getFavorite(
            @Path("courseSetId") int courseSetId
    );

    // 退出登录
    @GET("User/logout")
    Observable<Boolean> logout();

    /**
     * toIds is marked encoded, so Retrofit inserts it without percent-encoding, and the caller
     * must encode any reserved characters first. For example, ids joined as 3,7 are sent as
     * toIds=3,7 unchanged.
     */
    @GET("users/{userId}/friendship")
    Observable<String[]> getFriendships(@Path("userId") int userId,
                                        @Query(value = "toIds", encoded = true) String toIds);

    // 获取我的课程列表
    @GET("me/courses")
    Observable<DataPageResult<StudyCourse>> getMyStudyCourse(
            @Query("offset") int offset,
            @Query("limit") int limit
    );

    /**
     * Returns a bare List of Study, unlike getMyStudyCourse above, which wraps its page in
     * DataPageResult.
     */
    @GET("me/live_course_sets")
    Observable<List<Study>> getMyStudyLiveCourseSet(
            @Query("offset") int offset,
            @Query("limit") int limit
    );

    /**
     * Overloads getUser(): the value goes into the path and identifyType into the query, so
     * getUser("abc", "t") requests users/abc?identifyType=t.
     */
    @GET("users/{value}")
    Observable<User> getUser(@Path("value") String value,
                             @Query("identifyType") String valueType);

    /**
     * The offset argument is sent under the query name start, not offset as in the other paged
     * methods here.
     */
    @GET("me/notifications")
    Observable<FollowerNotificationResult> getNotifications(
            @Query("type") String notificationType,
            @Query("start") int offset,
            @Query("limit") int limit);

    @GET("me/classrooms")
    Observable<List<Classroom>> getMyClassrooms(
            @Query("offset") int offset,
            @Query("limit") int limit
    );

    @FormUrlEncoded
    @POST("emails")
    Observable<Boolean> bindEmails(@FieldMap Map<String, String> params);

    /**
     * Paged by offset and limit and wrapped in DataPageResult, unlike getMyClassrooms, which
     * returns a bare list.
     */
    @GET("me/favorite_course_sets")
    Observable<DataPageResult<Study>> getMyFavoriteCourseSet(
            @Query("offset") int offset,
            @Query("limit") int limit);

    /**
     * A null query drops the q parameter from the URL.
     */
    @GET("users")
    Observable<SearchFriendResult> searchUsers(@Query("q") String query);

    @GET("me/download_num")
    Observable<String> getAttachmentDownloadNum();

    /**
     * Uses DELETE on the same path that getCourseMember reads with GET.
     */
    @DELETE("me/course_members/{courseId}")
    Observable<JsonObject> exitCourse(@Path("courseId") int courseId);

    @GET("me/remain_nums")
    Observable<String> getRemainNums();

    @GET("account/destroy_info")
    Observable<AccountDestroyInfo> getUserAccountDestroyInfo();

    @FormUrlEncoded
    @POST("account/apply_destroy")
    Observable<ApplyAccountDestroy> applyAccountDestroy(@Field("reason") String reason);

    @POST("account/cancel_apply")
    Observable<Boolean> cancelAccountDestroy();

    /**
     * Sends the password under the field name password, not encrypt_password as the login and
     * reset methods do.
     */
    @FormUrlEncoded
    @POST("account/validate")
    Observable<Boolean> accountPasswordValidate(@Field("password") String password);
}
