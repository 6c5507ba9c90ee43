/*
 * Fetches the user's exam-library statistics for a category and hands them to the view, which then
 * builds its category view.
 */
package com.weldemex.kuozhi.clean.module.main.exam;

import com.weldemex.kuozhi.clean.api.ExamLibraryApi;
import com.weldemex.kuozhi.clean.bean.examLibrary.ExamDateResult;
import com.weldemex.kuozhi.clean.bean.examLibrary.LibraryStatisticalSelf;
import com.weldemex.kuozhi.clean.http.HttpUtils;
import com.weldemex.kuozhi.clean.http.SubscriberProcessor;
import com.weldemex.kuozhi.clean.module.base.BaseRecyclePresenter;
import com.weldemex.kuozhi.clean.utils.RxUtils;
import com.weldemex.kuozhi.v3.WeldemexApp;

public class ExamLibraryPresenter extends BaseRecyclePresenter implements ExamLibraryContract.Presenter {

    private final ExamLibraryContract.View mView;

    public ExamLibraryPresenter(ExamLibraryContract.View view) {
        mView = view;
    }

    /**
     * The counts of the current category. Until the categories are loaded the current one is not
     * known (initCategoryView would drop it), so nothing is asked then.
     */
    @Override
    public void subscribe() {
        if (WeldemexApp.app.categoryList.isEmpty()) {
            return;
        }
        // The category id is read from the app object on each call, so subscribe uses whatever
        // category is current at that moment.
        getExamQuestionResultAnalysis(WeldemexApp.app.examCategoryId);
    }

    @Override
    public void getExamQuestionResultAnalysis(int categoryId) {
        // Each request carries the user's token header and a fixed operation name with the
        // category id. The subscriber is built with the base presenter's mSubscriptions.
        HttpUtils.getInstance()
                .addTokenHeader(WeldemexApp.app.token)
                .createApi(ExamLibraryApi.class)
                .getExamLibraryStatisticalSelf("Custom_Exam_Library_statisticalSelf", categoryId)
                .compose(RxUtils.switch2Main())
                .subscribe(new SubscriberProcessor<ExamDateResult<LibraryStatisticalSelf>>(mSubscriptions) {
                    @Override
                    public void onNext(ExamDateResult<LibraryStatisticalSelf> result) {
                        // The stats are shown first and initCategoryView runs second, so the
                        // category view is built after every successful load, not only the first.
                        mView.showExamLibStatisticalSelf(result.data);
                        mView.initCategoryView();
                    }

                    @Override
                    public void onError(String message) {
                        // On failure only a toast shows. Neither view method runs, so the category
                        // view is not built.
                        mView.showToast(message);
                    }
                });
    }
}
