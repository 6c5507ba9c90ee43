/*
 * Fetches a submitted test paper's report from the exam API and hands the response to the view on
 * the main thread. A failed request reaches the view as a toast. Each request's subscriber is
 * given mSubscriptions, which comes from BaseRecyclePresenter.
 */
package com.weldemex.kuozhi.clean.module.exam.SpacialExercise;

import com.weldemex.kuozhi.clean.api.ExamLibraryApi;
import com.weldemex.kuozhi.clean.bean.examLibrary.ExamDateResult;
import com.weldemex.kuozhi.clean.bean.examLibrary.TestPaperReport;
import com.weldemex.kuozhi.clean.http.HttpUtils;
import com.weldemex.kuozhi.clean.http.SubscriberProcessor;
import com.weldemex.kuozhi.clean.module.base.BaseRecyclePresenter;
import com.weldemex.kuozhi.clean.utils.RxUtils;
import com.weldemex.kuozhi.v3.WeldemexApp;

/**
 * Loads a test paper's report for its screen.
 */
public class SpacialExercisePresenter extends BaseRecyclePresenter implements SpacialExerciseContract.Presenter {

    private final SpacialExerciseContract.View mView;

    public SpacialExercisePresenter(SpacialExerciseContract.View view) {
        mView = view;
    }

    @Override
    public void getTestPaperReport(int testPaperResultId, int libraryId) {
        // The API takes libraryId before testPaperResultId, the reverse of this method's parameter
        // order.
        HttpUtils.getInstance().addTokenHeader(WeldemexApp.app.token)
                .createApi(ExamLibraryApi.class)
                .getTestPaperReport("Custom_Exam_Testpaper_report", libraryId, testPaperResultId)
                .compose(RxUtils.switch2Main())
                .subscribe(new SubscriberProcessor<ExamDateResult<TestPaperReport>>(mSubscriptions) {
                    @Override
                    public void onNext(ExamDateResult<TestPaperReport> result) {
                        mView.showTestPaperReport(result);
                    }

                    @Override
                    public void onError(String message) {
                        mView.showToast(message);
                    }
                });
    }
}
