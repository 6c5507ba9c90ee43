/*
 * Takes papers in TestPaperActivity's exam, practice and result modes against the fake server,
 * answering through each widget's input views. It checks what the activity keeps and what it
 * submits. pick clicks an input child, submitDialog opens the submit confirmation by tag, and
 * lastResult reads the newest testpaperResults entry. Submitting tests wait for the activity to
 * finish before reading that entry and the report that starts next.
 */
package com.weldemex.kuozhi.testpaper;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.weldemex.kuozhi.R;
import com.weldemex.kuozhi.clean.module.exam.base.NormalTestPaperReportActivity;
import com.weldemex.kuozhi.clean.module.exam.base.TestPaperActivity;
import com.weldemex.kuozhi.clean.module.exam.base.TestPaperReportActivity;
import com.weldemex.kuozhi.clean.module.exam.base.dialog.ExamResultSubmitDialog;
import com.weldemex.kuozhi.clean.module.exam.widget.QuestionWidget;

import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class TakingTestTest extends TestPaperTestCase {

    /**
     * option is the child index in the widget's input container, so 0 is the first option.
     */
    private static void pick(QuestionWidget widget, int option) {
        inputs(widget).getChildAt(option).performClick();
    }

    private View submitDialog(TestPaperActivity activity) {
        click(activity.getWindow().getDecorView(), R.id.ll_post_testpaper);
        return ((ExamResultSubmitDialog) activity.getFragmentManager().findFragmentByTag("ExamResultSubmitDialog")).getView();
    }

    private JsonObject lastResult() {
        JsonArray results = server.list("testpaperResults");
        // Assumes the newest entry is the one just posted; an empty list throws.
        return results.get(results.size() - 1).getAsJsonObject();
    }

    @Test
    public void proficiencyTestShowsEachTypeAndKeepsTheAnswers() {
        login("student", "kuozhi123");
        TestPaperActivity activity = paper(host -> TestPaperActivity.launch(host, "EXAM_MODE", "proficiency", 1, 0, false));
        assertEquals(10, activity.getAllQuestions().size());
        QuestionWidget single = page(activity, 1);
        assertEquals("1, 承诺生效时合同（ ）", text(single, R.id.question_stem));
        assertEquals("B. 成立", ((CompoundButton) inputs(single).getChildAt(1)).getText().toString());
        pick(single, 1);
        // Answers are kept per question as lists of option-index strings; page 1 is index 0.
        assertEquals(Arrays.asList("1"), activity.getTestpaperAnswers().get(0));

        // A multiple-choice page uses CheckBox inputs.
        assertTrue(inputs(page(activity, 2)).getChildAt(0) instanceof CheckBox);
        ((EditText) inputs(page(activity, 5)).getChildAt(1)).setText("3");
        // A fill answer keeps an untouched blank as "" in its position.
        assertEquals(Arrays.asList("", "3"), activity.getTestpaperAnswers().get(index(activity, 5)));
        assertTrue(text(page(activity, 9), R.id.material_question_stem).startsWith("某工程招标"));

        // the first page was dropped on the way and is built again with its answer
        assertTrue(((CompoundButton) inputs(page(activity, 1)).getChildAt(1)).isChecked());
    }

    @Test
    public void practiceShowsTheAnalysisOnceAnsweredAndSubmitsToTheReport() {
        login("teacher", "teach123");
        TestPaperActivity activity = paper(host -> TestPaperActivity.launch(host, "PRACTICE_MODE", "spacial", 1, 3, 5, "notDone"));
        QuestionWidget widget = page(activity, 1);
        pick(widget, 1);
        // The analysis appears only after the answer is confirmed, and the status for index 0
        // turns true.
        click(widget, R.id.tv_confirm_answer);
        assertEquals(View.VISIBLE, widget.findViewById(R.id.question_choice_analysis).getVisibility());
        // The statistics line shows 2 users and a 50.0% right rate for this question.
        assertEquals("B B 承诺生效时合同成立。 简单 本题2人做过，正确率50.0%", text(widget, R.id.question_my_answer) + " "
                + text(widget, R.id.question_right_answer) + " " + text(widget, R.id.question_analysis) + " "
                + text(widget, R.id.question_difficulty) + " " + text(widget, R.id.question_statistics));
        assertTrue(activity.getQustionAnalysisStatus().get(0));

        click(submitDialog(activity), R.id.tv_confirm_post_exam);
        waitFor(activity::isFinishing);
        JsonObject result = lastResult();
        // The unanswered question 2 is sent as noAnswer, with the knowledge point 3 given at
        // launch.
        assertEquals("spacial 3 {\"1\":\"right\",\"2\":\"noAnswer\"}", result.get("testpaperType").getAsString() + " "
                + result.get("knowledgePointId") + " " + result.get("results"));
        assertEquals(TestPaperReportActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void aConfirmedFillAnswerKeepsItsBlanksInTheOrderTyped() {
        login("teacher", "teach123");
        TestPaperActivity activity = paper(host -> TestPaperActivity.launch(host, "PRACTICE_MODE", "spacial", 1, 5, 5, "notDone"));
        QuestionWidget widget = page(activity, 5);
        ((EditText) inputs(widget).getChildAt(0)).setText("60");
        ((EditText) inputs(widget).getChildAt(1)).setText("3");
        click(widget, R.id.tv_confirm_answer);
        // The blanks keep the order typed, 60 then 3.
        assertEquals(Arrays.asList("60", "3"), activity.getTestpaperAnswers().get(0));

        click(submitDialog(activity), R.id.tv_confirm_post_exam);
        waitFor(activity::isFinishing);
        assertEquals("{\"5\":\"right\"}", lastResult().get("results").toString());
    }

    @Test
    public void examSubmitAsksFirstThenTheServerScoresIt() {
        login("student", "kuozhi123");
        TestPaperActivity activity = paper(host -> TestPaperActivity.launch(host, "EXAM_MODE", "simulation", 1, 1));
        // The two frames let the clock tick to 00:01 before submitting.
        pick(page(activity, 4), 0);
        frame();
        frame();
        assertEquals("00:01", text(activity.getWindow().getDecorView(), R.id.ll_testpaper_clock));
        View dialog = submitDialog(activity);
        // The paper has 7 questions and one is answered, leaving 6.
        assertEquals("你还有 6 道题未作答，是否确定交卷!", text(dialog, R.id.tv_hint_comment));
        // Continuing dismisses the dialog.
        click(dialog, R.id.tv_keep_do_exam);
        assertNull(activity.getFragmentManager().findFragmentByTag("ExamResultSubmitDialog"));

        click(submitDialog(activity), R.id.tv_confirm_post_exam);
        waitFor(activity::isFinishing);
        JsonObject result = lastResult();
        // answers holds only question 4, while questionIds lists all 7 in paper order; the server
        // scores 4 as right.
        assertEquals("right {\"4\":[\"0\"]} [1,10,2,4,5,8,9]", result.getAsJsonObject("results").get("4").getAsString()
                + " " + result.get("answers") + " " + result.get("questionIds"));
        // usedTime is at least the one second seen on the clock.
        assertTrue(result.get("usedTime").getAsInt() >= 1);
        assertEquals(NormalTestPaperReportActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void launchResultShowsTheAnalysesAtTheQuestion() {
        login("student", "kuozhi123");
        TestPaperActivity activity = paper(host -> TestPaperActivity.launchResult(host, 1, 1, "spacial",
                TestPaperReportActivity.EXAM_PARSE_RESULT, 10));
        // Result mode hides the submit button.
        assertEquals(View.GONE, activity.findViewById(R.id.ll_post_testpaper).getVisibility());
        frame();
        // After one frame the pager shows the question passed to launchResult.
        assertEquals(index(activity, 10), ((ViewPager) activity.findViewById(R.id.vp_questions)).getCurrentItem());
        QuestionWidget widget = page(activity, 10);
        // The stored answer A is shown and its input checked, next to the right answer B.
        assertEquals("A B", text(widget, R.id.question_my_answer) + " " + text(widget, R.id.question_right_answer));
        assertTrue(((CompoundButton) inputs(widget).getChildAt(0)).isChecked());
    }
}
