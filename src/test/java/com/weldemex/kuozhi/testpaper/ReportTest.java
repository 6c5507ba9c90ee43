/*
 * Opens the two report activities for stored results and checks their texts, buttons and the
 * analyses they link to. report logs in and launches from a bare host activity so that the launch
 * intent can be captured and started. It then keeps the report's decor view in root, which
 * analyses and the assertions read. analyses then opens the answer view from that report and waits
 * for its questions.
 */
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

    private View root;

    private Activity report(Class<? extends TestPaperReportActivity> type, int resultId) {
        login("student", "kuozhi123");
        Activity host = start(Activity.class);
        // Only the exact TestPaperReportActivity uses its own launch; any subclass goes through
        // NormalTestPaperReportActivity.launch.
        if (type == TestPaperReportActivity.class) {
            TestPaperReportActivity.launch(host, resultId, 1);
        } else {
            NormalTestPaperReportActivity.launch(host, resultId, 1);
        }
        Activity activity = start(type, nextStarted());
        // The layouts differ: where ll_report exists, loading ends when it turns visible;
        // otherwise a non-empty score text marks it.
        root = activity.getWindow().getDecorView();
        waitFor(() -> root.findViewById(R.id.ll_report) != null ? root.findViewById(R.id.ll_report).getVisibility() == View.VISIBLE
                : !text(root, R.id.tv_report_score).isEmpty());
        return activity;
    }

    private TestPaperActivity analyses(int questions) {
        click(root, R.id.tv_show_answer);
        TestPaperActivity analyses = start(TestPaperActivity.class, nextStarted());
        // The expected count is the number of questions in that result's paper, so the pages exist
        // before they are read.
        waitFor(() -> analyses.getAllQuestions().size() == questions);
        return analyses;
    }

    @Test
    public void simulationReportItsButtonsAndAReviewingOne() {
        report(NormalTestPaperReportActivity.class, 6);
        assertEquals("建设工程法规模拟卷一 33% 9.3分 2名 20/60分钟 6/7道题", text(root, R.id.tv_testpaper_name) + " "
                + text(root, R.id.tv_beat_point) + " " + text(root, R.id.tv_report_avg) + " " + text(root, R.id.tv_report_ranking)
                + " " + text(root, R.id.tv_answer_time) + " " + text(root, R.id.tv_answer_count));
        click(root, R.id.tv_done);
        Intent home = nextStarted();
        assertEquals(DefaultPageActivity.class.getName(), home.getComponent().getClassName());
        // The home intent carries exactly FLAG_ACTIVITY_CLEAR_TOP and no other flag.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, home.getFlags());
        click(root, R.id.share);
        // The share URL carries the library id 1 and result id 6 as query parameters.
        assertTrue(nextStarted().getStringExtra(H5Activity.URL).endsWith("/h5/index.html#/exam/result?libraryId=1&testpaperResultId=6"));
        assertEquals("B", text(page(analyses(7), 10), R.id.question_right_answer));

        // Result 5 gets the other layout: ll_reviewing shown, the report layout gone, and share
        // INVISIBLE, keeping its space.
        Activity activity = report(NormalTestPaperReportActivity.class, 5);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_reviewing).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.ll_report_layout).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.share).getVisibility());
    }

    @Test
    public void practiceReportWithKnowledgePointRows() {
        Activity activity = report(TestPaperReportActivity.class, 3);
        // The full-width spaces in these strings are part of the app's own text.
        assertEquals("得分：5分 正确率：100% 难度：简单　共2题，答对2，答错0，未答0", text(root, R.id.tv_report_score) + " "
                + text(root, R.id.tv_report_right_rate) + " " + text(root, R.id.tv_report_counts));
        ListView rows = activity.findViewById(R.id.lv_knowledge_points);
        // Row 2 is a sub-point, indented by two full-width spaces.
        assertEquals("　　合同　共2题，已做2，错0", rows.getItemAtPosition(2));
        // Clicking that row opens SpacialExerciseSettingDialog with the same counts for the point.
        rows.performItemClick(null, 2, 2);
        frame();
        View dialog = ((SpacialExerciseSettingDialog) activity.getFragmentManager().findFragmentByTag("SpacialExerciseSettingDialog")).getView();
        assertEquals("(共2题，已做2，未做0)", text(dialog, R.id.tv_question_status));
        assertEquals("A,C", text(page(analyses(2), 2), R.id.question_my_answer));
    }
}
