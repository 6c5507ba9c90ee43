/*
 * Pairs the report screen's view and presenter. The presenter fetches a test paper's report by
 * result id and library id, and the view gets the whole response through showTestPaperReport.
 */
package com.weldemex.kuozhi.clean.module.exam.SpacialExercise;

import com.weldemex.kuozhi.clean.bean.examLibrary.ExamDateResult;
import com.weldemex.kuozhi.clean.bean.examLibrary.TestPaperReport;
import com.weldemex.kuozhi.clean.module.base.BasePresenter;
import com.weldemex.kuozhi.clean.module.base.BaseView;

/**
 * A test paper's report.
 */
public interface SpacialExerciseContract {

    interface View extends BaseView<Presenter> {
        void showTestPaperReport(ExamDateResult<TestPaperReport> testPaperReportResult);
    }

    interface Presenter extends BasePresenter {
        void getTestPaperReport(int testPaperResultId, int libraryId);
    }
}
