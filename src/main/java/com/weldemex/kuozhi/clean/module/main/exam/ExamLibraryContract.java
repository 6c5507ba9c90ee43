/*
 * Pairs the exam-library screen's view and presenter. The presenter fetches the user's counts for
 * a category, and the view shows them and then sets up its category view.
 */
package com.weldemex.kuozhi.clean.module.main.exam;

import com.weldemex.kuozhi.clean.bean.examLibrary.LibraryStatisticalSelf;
import com.weldemex.kuozhi.clean.module.base.BasePresenter;
import com.weldemex.kuozhi.clean.module.base.BaseView;

public interface ExamLibraryContract {

    interface View extends BaseView<Presenter> {
        void showExamLibStatisticalSelf(LibraryStatisticalSelf libraryStatisticalSelf);

        void initCategoryView();
    }

    interface Presenter extends BasePresenter {
        /**
         * Loads the user's wrong, favourite and note counts in the category.
         */
        void getExamQuestionResultAnalysis(int categoryId);
    }
}
