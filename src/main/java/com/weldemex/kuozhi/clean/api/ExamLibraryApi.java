/*
 * Declares Retrofit endpoints for the question-bank feature, each returning an RxJava Observable
 * whose request runs on subscription. Most reads share the GET path plugins/esBridge/exam/single.
 * On that path the queryFor value the caller passes chooses the dataset, not the method name, and
 * the declared return type only decides how the response is parsed. Form-encoded writes share POST
 * plugins/esBridge/exam and carry their action in the field map. The remaining methods use
 * separate paths for result sharing, points, money cards and coupons.
 */
package com.weldemex.kuozhi.clean.api;

import com.weldemex.kuozhi.clean.bean.DataPageResult;
import com.weldemex.kuozhi.clean.bean.examLibrary.Category;
import com.weldemex.kuozhi.clean.bean.examLibrary.DataResult;
import com.weldemex.kuozhi.clean.bean.examLibrary.ExamDateResult;
import com.weldemex.kuozhi.clean.bean.examLibrary.ExamLibrary;
import com.weldemex.kuozhi.clean.bean.examLibrary.KnowledgePoint;
import com.weldemex.kuozhi.clean.bean.examLibrary.KnowledgePointWrong;
import com.weldemex.kuozhi.clean.bean.examLibrary.LibraryStatisticalSelf;
import com.weldemex.kuozhi.clean.bean.examLibrary.MyExamLisNum;
import com.weldemex.kuozhi.clean.bean.examLibrary.MyExamRecord;
import com.weldemex.kuozhi.clean.bean.examLibrary.MyMoneyCard;
import com.weldemex.kuozhi.clean.bean.examLibrary.MyNoteRecord;
import com.weldemex.kuozhi.clean.bean.examLibrary.MyWrongTopic;
import com.weldemex.kuozhi.clean.bean.examLibrary.QuestionNote;
import com.weldemex.kuozhi.clean.bean.examLibrary.TestPaperQuestionDoExercise;
import com.weldemex.kuozhi.clean.bean.examLibrary.TestPaperReport;
import com.weldemex.kuozhi.clean.bean.examLibrary.TestpaperQuotes;
import com.google.gson.JsonObject;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

/**
 * 题库相关接口
 */

public interface ExamLibraryApi {

    /**
     * Pages with offset and limit. libraryId is an int, so it is always sent, and a value of 0
     * goes out as libraryId=0. Retrofit drops a null queryFor from the URL, which leaves the
     * shared path with nothing to select the dataset.
     */
    @GET("plugins/esBridge/exam/single")
    Observable<DataPageResult<TestpaperQuotes>> getExamTestpaperQuotes(
            @Query("queryFor") String queryFor,
            @Query("libraryId") int libraryId,
            @Query("offset") int offset,
            @Query("limit") int limit
    );

    /**
     * Differs from getMyExamListByType only by sending testpaperId instead of type; both parse
     * into ExamDateResult of MyExamRecord.
     */
    @GET("plugins/esBridge/exam/single")
    Observable<ExamDateResult<MyExamRecord>> getMyRedoTestPaperList(
            @Query("queryFor") String queryFor,
            @Query("libraryId") int libraryId,
            @Query("testpaperId") int testpaperId,
            @Query("offset") int offset,
            @Query("limit") int limit
    );

    /**
     * type is a String, so passing null leaves it out of the query.
     */
    @GET("plugins/esBridge/exam/single")
    Observable<ExamDateResult<MyExamRecord>> getMyExamListByType(
            @Query("queryFor") String queryFor,
            @Query("libraryId") int libraryId,
            @Query("type") String type,
            @Query("offset") int offset,
            @Query("limit") int limit
    );

    /**
     * Unlike the list methods above, it sends no offset or limit, only queryFor and libraryId.
     */
    @GET("plugins/esBridge/exam/single")
    Observable<ExamDateResult<MyExamLisNum>> getByExamIndexListNum(
            @Query("queryFor") String queryFor,
            @Query("libraryId") int libraryId
    );

    /**
     * Carries no library or category id, only queryFor, and returns a raw JsonObject, so callers
     * read its fields by name rather than through a bean.
     */
    @GET("plugins/esBridge/exam/single")
    Observable<JsonObject> getExamLibClearCount(
            @Query("queryFor") String queryFor
    );

    // 智能组卷-知识点
    @GET("plugins/esBridge/exam/single")
    Observable<DataResult<KnowledgePoint>> getExamKnowledgePoints(
            @Query("queryFor") String queryFor,
            @Query("libraryId") int libraryId
    );

    // 智能组卷-题目
    @GET("plugins/esBridge/exam/single")
    Observable<ExamDateResult<TestPaperQuestionDoExercise>> getExamTestPaperDoExercise(
            @Query("queryFor") String queryFor,
            @Query("libraryId") int libraryId,
            @Query("knowledgePointId") int knowledgePointId,
            @Query("domode") String domode,
            @Query("type") String type,
            @Query("count") int count,
            @Query("mode") String mode
    );

    /**
     * Filters by categoryId rather than libraryId. getHomeExamLibStatistics has the same
     * parameters and return type, so only the queryFor string each caller passes tells the two
     * requests apart.
     */
    @GET("plugins/esBridge/exam/single")
    Observable<ExamDateResult<LibraryStatisticalSelf>> getExamLibraryStatisticalSelf(
            @Query("queryFor") String queryFor,
            @Query("categoryId") int categoryId
    );

    // 模拟试题
    @GET("plugins/esBridge/exam/single")
    Observable<ExamDateResult<TestPaperQuestionDoExercise>> getExamSimTestPaper(
            @Query("queryFor") String queryFor,
            @Query("libraryId") int libraryId,
            @Query("testpaperId") int testpaperId,
            @Query("source") String source
    );

    // 提交试卷
    @FormUrlEncoded
    @POST("plugins/esBridge/exam")
    Observable<JsonObject> submitExamTestPaper(
            @FieldMap Map<String,Object> params
    );

    // 获取成绩&答案解析&用户考试结果
    @GET("plugins/esBridge/exam/single")
    Observable<ExamDateResult<TestPaperReport>> getTestPaperReport(
            @Query("queryFor") String queryFor,
            @Query("libraryId") int libraryId,
            @Query("testpaperResultId") int testpaperResultId
    );

    // 题目笔记
    @GET("plugins/esBridge/exam/single")
    Observable<ExamDateResult<QuestionNote>> getQuestionNotes(
            @Query("queryFor") String queryFor,
            @Query("type") String type,
            @Query("libraryId") int libraryId,
            @Query("questionId") int questionId,
            @Query("offset") int offset,
            @Query("limit") int limit
    );

    /**
     * Favorites are parsed as DataResult of KnowledgePointWrong, while getMyWrongTopic below uses
     * ExamDateResult, so the two lists arrive in different wrapper shapes.
     */
    @GET("plugins/esBridge/exam/single")
    Observable<DataResult<KnowledgePointWrong>> getMyFavorites(
            @Query("queryFor") String queryFor,
            @Query("libraryId") int libraryId
    );

    @GET("plugins/esBridge/exam/single")
    Observable<ExamDateResult<MyWrongTopic>> getMyWrongTopic(
            @Query("queryFor") String queryFor,
            @Query("libraryId") int libraryId
    );

    // 笔记
    @GET("plugins/esBridge/exam/single")
    Observable<DataResult<MyNoteRecord>> getMyNotes(
            @Query("queryFor") String queryFor,
            @Query("libraryId") int libraryId,
            @Query("offset") int offset,
            @Query("limit") int limit
    );

    // 修复错误题目
    @FormUrlEncoded
    @POST("plugins/esBridge/exam")
    Observable<JsonObject> submitFixWrong(
            @FieldMap Map<String,String> params
    );

    // 提交笔记
    @FormUrlEncoded
    @POST("plugins/esBridge/exam")
    Observable<JsonObject> submitExamNote(
            @FieldMap Map<String,String> params
    );

    /**
     * Builds the same URL as getExamLibraryStatisticalSelf for equal arguments; the two methods
     * differ only in name.
     */
    @GET("plugins/esBridge/exam/single")
    Observable<ExamDateResult<LibraryStatisticalSelf>> getHomeExamLibStatistics(
            @Query("queryFor") String queryFor,
            @Query("categoryId") int categoryId
    );

    /**
     * This method and getExamLibrariesByCategoryId both parse into DataResult of ExamLibrary; this
     * one scopes by the libraryId query parameter.
     */
    @GET("plugins/esBridge/exam/single")
    Observable<DataResult<ExamLibrary>> getExamLibrariesByLibraryId(
            @Query("queryFor") String queryFor,
            @Query("libraryId") int libraryId
    );

    /**
     * Scopes by categoryId, an int, so 0 is sent rather than omitted.
     */
    @GET("plugins/esBridge/exam/single")
    Observable<DataResult<ExamLibrary>> getExamLibrariesByCategoryId(
            @Query("queryFor") String queryFor,
            @Query("categoryId") int categoryId
    );

    /**
     * Needs only queryFor; the category list is not scoped by any id here.
     */
    @GET("plugins/esBridge/exam/single")
    Observable<DataResult<Category>> getExamLibraryCategory(
            @Query("queryFor") String queryFor
    );

    /**
     * Each id is sent twice, once in the path and once as a query parameter, and the caller must
     * pass both copies. For example, arguments 5, 42, 5, 42 build
     * checkin/5/sharing/42?libraryId=5&testpaperResultId=42. Nothing ties the copies together, so
     * mismatched values are sent as given.
     */
    @PATCH("checkin/{libraryId}/sharing/{testpaperResultId}")
    Observable<JsonObject> getResultShareInfo(
            @Path("libraryId") int libraryId,
            @Path("testpaperResultId") int testpaperResultId,
            @Query("libraryId") int query_libraryId,
            @Query("testpaperResultId") int query_testpaperResultId
    );

    // 收藏题目
    @FormUrlEncoded
    @POST("plugins/esBridge/exam")
    Observable<JsonObject> favoriteQuestion(
            @FieldMap Map<String,String> params
    );

    // 取消收藏题目
    @FormUrlEncoded
    @POST("plugins/esBridge/exam")
    Observable<JsonObject> unFavoriteQuestion(
            @FieldMap Map<String,String> params
    );

    // 按题库清空
    @FormUrlEncoded
    @POST("plugins/esBridge/exam")
    Observable<JsonObject> clearExamLibraryByLibraryId(
            @FieldMap Map<String,String> params
    );

    /**
     * Takes no parameters and returns a raw JsonObject from a path outside esBridge.
     */
    @GET("me/point_account")
    Observable<JsonObject> getPointBalance();

    /**
     * status is a nullable String that Retrofit drops from the URL when null. getMyCoupons below
     * parses its response into the same MyMoneyCard bean.
     */
    @GET("plugins/money_card/me/money_cards")
    Observable<DataResult<MyMoneyCard>> getMyMoneyCards(
            @Query("status") String status
    );


    // 我的优惠卷
    @GET("plugins/coupon/me/coupon")
    Observable<DataResult<MyMoneyCard>> getMyCoupons(
            @Query("status") String status
    );
}
