package com.weldemex.kuozhi.testpaper;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.weldemex.kuozhi.R;
import com.weldemex.kuozhi.clean.module.exam.SpacialExercise.SpacialExerciseSettingDialog;
import com.weldemex.kuozhi.clean.module.exam.base.NormalTestPaperReportActivity;
import com.weldemex.kuozhi.clean.module.exam.base.TestPaperActivity;
import com.weldemex.kuozhi.clean.module.exam.base.TestPaperReportActivity;
import com.weldemex.kuozhi.v3.ui.DefaultPageActivity;
import com.weldemex.kuozhi.v3.ui.H5Activity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ReportTest extends TestPaperTestCase {

    private Activity report(boolean normal, int resultId) {
        login("student", "kuozhi123");
        Activity host = start(Activity.class);
        if (normal) {
            NormalTestPaperReportActivity.launch(host, resultId, 1);
        } else {
            TestPaperReportActivity.launch(host, resultId, 1);
        }
        Activity activity = start(normal ? NormalTestPaperReportActivity.class : TestPaperReportActivity.class, nextStarted());
        waitFor(() -> normal ? activity.findViewById(R.id.ll_report).getVisibility() == View.VISIBLE
                : !text(activity.getWindow().getDecorView(), R.id.tv_report_score).isEmpty());
        return activity;
    }

    private static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    @Test
    public void simulationReportAndItsButtons() {
        Activity activity = report(true, 6);
        assertEquals("考试结果", text(activity, R.id.tv_toolbar_title));
        assertEquals("建设工程法规模拟卷一", text(activity, R.id.tv_testpaper_name));
        assertEquals("33%", text(activity, R.id.tv_beat_point));
        assertEquals("9.3分", text(activity, R.id.tv_report_avg));
        assertEquals("2名", text(activity, R.id.tv_report_ranking));
        assertEquals("20/60分钟", text(activity, R.id.tv_answer_time));
        assertEquals("6/7道题", text(activity, R.id.tv_answer_count));
        assertEquals(View.GONE, activity.findViewById(R.id.ll_reviewing).getVisibility());

        click(activity.getWindow().getDecorView(), R.id.tv_done);
        Intent home = nextStarted();
        assertEquals(DefaultPageActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
        click(activity.getWindow().getDecorView(), R.id.share);
        Intent share = nextStarted();
        assertEquals(H5Activity.class.getName(), share.getComponent().getClassName());
        assertTrue(share.getStringExtra(H5Activity.URL).endsWith("/h5/index.html#/exam/result?libraryId=1&testpaperResultId=6"));

        click(activity.getWindow().getDecorView(), R.id.tv_show_answer);
        TestPaperActivity analyses = start(TestPaperActivity.class, nextStarted());
        waitFor(() -> analyses.getAllQuestions().size() == 7);
        assertTrue(analyses.getShowParsing());
        assertEquals("B", text(page(analyses, 10), R.id.question_right_answer));
    }

    @Test
    public void reviewingResultHidesTheReport() {
        Activity activity = report(true, 5);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_reviewing).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.ll_report_layout).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.tv_show_answer).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.share).getVisibility());
    }

    @Test
    public void practiceReportWithKnowledgePointRows() {
        Activity activity = report(false, 3);
        assertEquals("练习报告", text(activity, R.id.tv_toolbar_title));
        assertEquals("得分：5分", text(activity, R.id.tv_report_score));
        assertEquals("正确率：100%", text(activity, R.id.tv_report_right_rate));
        assertEquals("难度：简单　共2题，答对2，答错0，未答0", text(activity, R.id.tv_report_counts));
        ListView rows = activity.findViewById(R.id.lv_knowledge_points);
        assertEquals(3, rows.getAdapter().getCount());
        assertEquals("　　合同　共2题，已做2，错0", rows.getAdapter().getItem(2));
        rows.performItemClick(null, 2, 2);
        frame();
        SpacialExerciseSettingDialog dialog = (SpacialExerciseSettingDialog) activity.getFragmentManager().findFragmentByTag("SpacialExerciseSettingDialog");
        assertEquals("(共2题，已做2，未做0)", text(dialog.getView(), R.id.tv_question_status));

        click(activity.getWindow().getDecorView(), R.id.tv_show_answer);
        TestPaperActivity analyses = start(TestPaperActivity.class, nextStarted());
        waitFor(() -> analyses.getAllQuestions().size() == 2);
        assertEquals("A,C", text(page(analyses, 2), R.id.question_my_answer));
    }
}
