/*
 * Declares Retrofit GETs for the question-bank home: summary data chosen by the queryFor string,
 * and a list of exam icons.
 */
package com.weldemex.kuozhi.clean.api;

import com.weldemex.kuozhi.clean.bean.questions.ExamIconsItem;
import com.weldemex.kuozhi.clean.bean.questions.QuestionMainResult;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

public interface QuestionMainApi {
    /**
     * 题库首页信息
     * */
    @GET("plugins/EsBridge/Exams/single")
    Observable<QuestionMainResult> getQuestionMainInfo(@Query("queryFor") String queryFor);

    /**
     * Takes no parameters and returns a bare list.
     */
    @GET("ExamIcons")
    Observable<List<ExamIconsItem>> getQuestionExamIcons();
}
