package com.weldemex.kuozhi.testpaper;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.google.gson.JsonObject;
import com.weldemex.kuozhi.R;
import com.weldemex.kuozhi.clean.bean.examLibrary.ExamLibraryEnum.DoMode;
import com.weldemex.kuozhi.clean.module.exam.ProficiencyTest.ProficiencyTestActivity;
import com.weldemex.kuozhi.clean.module.exam.SimulationTest.SimulationTestActivity;
import com.weldemex.kuozhi.clean.module.exam.SpacialExercise.SpacialExerciseActivity;
import com.weldemex.kuozhi.clean.module.exam.base.NormalTestPaperReportActivity;
import com.weldemex.kuozhi.clean.module.exam.base.TestPaperActivity;
import com.weldemex.kuozhi.clean.module.exam.base.TestPaperReportActivity;
import com.weldemex.kuozhi.clean.module.exam.base.dialog.ExamResultSubmitDialog;
import com.weldemex.kuozhi.clean.module.exam.widget.QuestionWidget;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class TakingTestTest extends TestPaperTestCase {

    private static void pick(QuestionWidget widget, int option) {
        inputs(widget).getChildAt(option).performClick();
    }

    private ExamResultSubmitDialog submitDialog(TestPaperActivity activity) {
        click(activity.getWindow().getDecorView(), R.id.ll_post_testpaper);
        return (ExamResultSubmitDialog) activity.getFragmentManager().findFragmentByTag("ExamResultSubmitDialog");
    }

    private JsonObject lastResult() {
        List<JsonObject> results = server.where("testpaperResults", "userId", app.loginUser.id);
        return results.get(results.size() - 1);
    }

    @Test
    public void proficiencyTestShowsEachTypeAndKeepsTheAnswers() {
        login("student", "kuozhi123");
        TestPaperActivity activity = paper(host -> TestPaperActivity.launch(host, DoMode.EXAM_MODE.name(),
                ProficiencyTestActivity.EXAM_DO_TEST_TYPE, 1, 0, false));
        assertEquals(10, activity.getAllQuestions().size());
        assertEquals("建设工程法规", text(activity.getWindow().getDecorView(), R.id.tv_testpaper_title));

        QuestionWidget single = page(activity, 1);
        assertEquals("1, 承诺生效时合同（ ）", text(single, R.id.question_stem));
        assertTrue(inputs(single) instanceof RadioGroup);
        assertEquals("B. 成立", ((RadioButton) inputs(single).getChildAt(1)).getText().toString());
        pick(single, 1);
        assertEquals(Arrays.asList("1"), activity.getTestpaperAnswers().get(0));
        assertEquals(View.GONE, single.findViewById(R.id.tv_confirm_answer).getVisibility());
        assertEquals(View.GONE, single.findViewById(R.id.question_choice_analysis).getVisibility());

        assertTrue(inputs(page(activity, 2)).getChildAt(0) instanceof CheckBox);
        assertTrue(inputs(page(activity, 3)).getChildAt(0) instanceof CheckBox);
        QuestionWidget determine = page(activity, 4);
        assertEquals("错误", ((RadioButton) inputs(determine).getChildAt(1)).getText().toString());
        QuestionWidget fill = page(activity, 5);
        assertEquals(2, inputs(fill).getChildCount());
        ((EditText) inputs(fill).getChildAt(1)).setText("3");
        assertEquals(Arrays.asList("", "3"), activity.getTestpaperAnswers().get(index(activity, 5)));
        assertEquals(1, inputs(page(activity, 6)).getChildCount());
        QuestionWidget material = page(activity, 9);
        assertEquals(View.VISIBLE, material.findViewById(R.id.material_stem_layout).getVisibility());
        assertTrue(text(material, R.id.material_question_stem).startsWith("某工程招标"));
        assertTrue(text(material, R.id.question_stem).contains("甲公司可以将主体工程分包"));
        assertEquals(View.GONE, page(activity, 1).findViewById(R.id.material_stem_layout).getVisibility());

        // the first page was dropped on the way and is built again with its answer
        page(activity, 11);
        assertTrue(((CompoundButton) inputs(page(activity, 1)).getChildAt(1)).isChecked());
    }

    @Test
    public void practiceShowsTheAnalysisOnceAnsweredAndSubmitsToTheReport() {
        login("teacher", "teach123");
        TestPaperActivity activity = paper(host -> TestPaperActivity.launch(host, DoMode.PRACTICE_MODE.name(),
                SpacialExerciseActivity.EXAM_DO_TEST_TYPE, 1, 3, 5, "notDone"));
        assertEquals(2, activity.getAllQuestions().size());
        QuestionWidget widget = page(activity, 1);
        pick(widget, 1);
        click(widget, R.id.tv_confirm_answer);
        assertEquals(View.VISIBLE, widget.findViewById(R.id.question_choice_analysis).getVisibility());
        assertEquals("B", text(widget, R.id.question_my_answer));
        assertEquals("B", text(widget, R.id.question_right_answer));
        assertEquals("承诺生效时合同成立。", text(widget, R.id.question_analysis));
        assertEquals("简单", text(widget, R.id.question_difficulty));
        assertEquals("本题2人做过，正确率50.0%", text(widget, R.id.question_statistics));
        assertTrue(activity.getQustionAnalysisStatus().get(0));
        assertFalse(inputs(widget).getChildAt(0).isEnabled());

        ExamResultSubmitDialog dialog = submitDialog(activity);
        assertEquals("你还有 1 道题未作答，是否确定交卷!", text(dialog.getView(), R.id.tv_hint_comment));
        click(dialog.getView(), R.id.tv_confirm_post_exam);
        waitFor(activity::isFinishing);
        JsonObject result = lastResult();
        assertEquals("spacial", result.get("testpaperType").getAsString());
        assertEquals(3, result.get("knowledgePointId").getAsInt());
        assertEquals("right", result.getAsJsonObject("results").get("1").getAsString());
        assertEquals("noAnswer", result.getAsJsonObject("results").get("2").getAsString());
        assertEquals(TestPaperReportActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void examSubmitAsksFirstThenTheServerScoresIt() {
        login("student", "kuozhi123");
        TestPaperActivity activity = paper(host -> TestPaperActivity.launch(host, DoMode.EXAM_MODE.name(),
                SimulationTestActivity.EXAM_DO_TEST_TYPE, 1, 1));
        assertEquals(7, activity.getAllQuestions().size());
        pick(page(activity, 4), 0);
        frame();
        frame();
        assertEquals("00:01", text(activity.getWindow().getDecorView(), R.id.ll_testpaper_clock));

        ExamResultSubmitDialog dialog = submitDialog(activity);
        assertEquals("你还有 6 道题未作答，是否确定交卷!", text(dialog.getView(), R.id.tv_hint_comment));
        click(dialog.getView(), R.id.tv_keep_do_exam);
        assertNull(activity.getFragmentManager().findFragmentByTag("ExamResultSubmitDialog"));
        int before = server.list("testpaperResults").size();
        assertFalse(activity.isFinishing());

        click(submitDialog(activity).getView(), R.id.tv_confirm_post_exam);
        waitFor(activity::isFinishing);
        assertEquals(before + 1, server.list("testpaperResults").size());
        JsonObject result = lastResult();
        assertEquals("right", result.getAsJsonObject("results").get("4").getAsString());
        assertEquals("[\"0\"]", result.getAsJsonObject("answers").get("4").toString());
        assertEquals("[1,10,2,4,5,8,9]", result.get("questionIds").toString());
        assertTrue(result.get("usedTime").getAsInt() >= 1);
        Intent report = nextStarted();
        assertEquals(NormalTestPaperReportActivity.class.getName(), report.getComponent().getClassName());
        assertEquals(result.get("id").getAsInt(), report.getIntExtra("result_id", 0));
    }

    @Test
    public void launchResultShowsTheAnalysesAtTheQuestion() {
        login("student", "kuozhi123");
        TestPaperActivity activity = paper(host -> TestPaperActivity.launchResult(host, 1, 1,
                SpacialExerciseActivity.EXAM_DO_TEST_TYPE, TestPaperReportActivity.EXAM_PARSE_RESULT, 10));
        assertTrue(activity.getShowParsing());
        assertEquals(View.GONE, activity.findViewById(R.id.ll_post_testpaper).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.ll_testpaper_clock).getVisibility());
        frame();
        assertEquals(index(activity, 10), ((ViewPager) activity.findViewById(R.id.vp_questions)).getCurrentItem());
        QuestionWidget widget = page(activity, 10);
        assertEquals(View.VISIBLE, widget.findViewById(R.id.question_choice_analysis).getVisibility());
        assertEquals("A", text(widget, R.id.question_my_answer));
        assertEquals("B", text(widget, R.id.question_right_answer));
        assertTrue(((CompoundButton) inputs(widget).getChildAt(0)).isChecked());
        assertFalse(inputs(widget).getChildAt(1).isEnabled());
        assertEquals("未答题", text(page(activity, 9), R.id.question_my_answer));
    }
}
