/*
 * Robolectric tests for the question-bank practice screens: the knowledge-point tree and its
 * settings dialog, simulation papers and their records, the redo list, notes, the practice home
 * with its category picker, and proficiency tests. open logs in, sets the exam category to 11,
 * starts a screen and waits for a RecyclerView to hold a given number of children, after which
 * cell reads rows by position. Test starts are checked through assertLaunch, which looks only at
 * the values among a launch intent's extras. Other screens are checked through assertOpens, which
 * reads the next started intent.
 */
package com.weldemex.kuozhi.qbank;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.weldemex.kuozhi.AppTestCase;
import com.weldemex.kuozhi.R;
import com.weldemex.kuozhi.clean.bean.examLibrary.KnowledgePointReport;
import com.weldemex.kuozhi.clean.module.exam.ProficiencyTest.ProficiencyTestActivity;
import com.weldemex.kuozhi.clean.module.exam.SimulationTest.SimulationTestActivity;
import com.weldemex.kuozhi.clean.module.exam.SpacialExercise.SpacialExerciseActivity;
import com.weldemex.kuozhi.clean.module.exam.SpacialExercise.SpacialExerciseSettingDialog;
import com.weldemex.kuozhi.clean.module.exam.base.NormalTestPaperReportActivity;
import com.weldemex.kuozhi.clean.module.exam.base.TestPaperActivity;
import com.weldemex.kuozhi.clean.module.exam.base.TestPaperReportActivity;
import com.weldemex.kuozhi.clean.module.main.exam.ExamLibraryActivity;
import com.weldemex.kuozhi.clean.module.main.mine.practice.note.MyNotesActivity;
import com.weldemex.kuozhi.clean.module.main.mine.practice.spacial.NormalReTestActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import static com.weldemex.kuozhi.qbank.QuestionBankTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * A 1200 dp tall screen lets RecyclerView lay out every row these tests touch, since getChildCount
 * and getChildAt only see rows that are on screen.
 */
@Config(qualifiers = "h1200dp")
public class ExerciseTest extends AppTestCase {

    /**
     * Keys are ignored: each expected value only has to equal some extra's value. equals is
     * type-sensitive, so an Integer 1 does not match a Long 1 stored in the extras.
     */
    static void assertLaunch(Intent intent, Object... values) {
        assertEquals(TestPaperActivity.class.getName(), intent.getComponent().getClassName());
        List<Object> extras = new ArrayList<>();
        for (String key : intent.getExtras().keySet()) {
            extras.add(intent.getExtras().get(key));
        }
        for (Object value : values) {
            assertTrue(value + " in " + extras, extras.contains(value));
        }
    }

    private void assertOpens(View view, Class<?> screen) {
        view.performClick();
        assertEquals(screen.getName(), nextStarted().getComponent().getClassName());
    }

    private <T extends Activity> T open(Class<T> screen, int list, int rows) {
        login("student", "kuozhi123");
        app.examCategoryId = 11;
        T activity = start(screen);
        RecyclerView view = activity.findViewById(list);
        // Requires exactly rows children, so any other child count keeps the wait from finishing.
        waitFor(() -> view.getChildCount() == rows);
        return activity;
    }

    private static String cell(RecyclerView list, int row, int id) {
        return QuestionBankTest.text(list.getChildAt(row), id);
    }

    private View setting(Activity activity) {
        // idle lets the pending fragment transaction that shows the dialog commit, because show()
        // does not add the fragment at once; every dialog this test opens reuses the same tag.
        idle();
        return ((DialogFragment) activity.getFragmentManager().findFragmentByTag("SpacialExerciseSettingDialog")).getView();
    }

    @Test
    public void knowledgePointSettingsStartPracticeAndExam() throws Exception {
        SpacialExerciseActivity activity = open(SpacialExerciseActivity.class, R.id.rv_content, 8);
        RecyclerView tree = activity.findViewById(R.id.rv_content);
        // The full-width spaces indent the third tree row below its parent rows.
        assertEquals("　　　　合同（共2题，已做2）", ((TextView) tree.getChildAt(2)).getText().toString());
        // The tree's three kinds (法律基础, 民法, 合同), then the report's three.
        String[] counts = {"(共6题，已做5，未做1)", "(共5题，已做4，未做1)", "(共2题，已做2，未做0)"};
        for (int i = 0; i < 3; i++) {
            // Rows 0 to 2 are one point at each tree level; each click opens the settings dialog,
            // whose status line gives total, done and not-done counts for that point.
            tree.getChildAt(i).performClick();
            assertEquals(counts[i], text(setting(activity), R.id.tv_question_status));
        }
        Class<?>[] reports = {KnowledgePointReport.class, KnowledgePointReport.ParentSubs.class, KnowledgePointReport.ParentSubs.ChildSubs.class};
        for (int i = 0; i < 3; i++) {
            Bundle bundle = new Bundle();
            // The same JSON is read into each of the three report classes. For i = 0 it gives
            // total 4 and not-done 3, so the dialog must show "(共4题，已做1，未做3)", which proves every
            // level's report type fills the status line.
            bundle.putSerializable("knowledgePoint", (Serializable) new Gson().fromJson("{knowledgePointId:'3',totalNum:'"
                    + (4 + i) + "',doneNum:'1',notDoneNum:'" + (3 + i) + "',mistakeNum:'1'}", reports[i]));
            SpacialExerciseSettingDialog.newInstance(bundle).show(activity.getFragmentManager(), "SpacialExerciseSettingDialog");
            assertEquals("(共" + (4 + i) + "题，已做1，未做" + (3 + i) + ")", text(setting(activity), R.id.tv_question_status));
        }

        tree.getChildAt(2).performClick();
        View dialog = setting(activity);
        RadioGroup category = dialog.findViewById(R.id.rg_category);
        RadioGroup number = dialog.findViewById(R.id.rg_learning_status);
        assertEquals("未做题(0)", ((RadioButton) category.getChildAt(0)).getText().toString());
        assertEquals("已做题(2)", ((RadioButton) category.getChildAt(1)).getText().toString());
        // The first category offers 0 undone questions, so exercise mode only shows the shortage
        // toast and starts nothing.
        dialog.findViewById(R.id.ll_exercise_mode).performClick();
        assertEquals("试题不足", lastToast());
        assertNull(nextStarted());
        // After picking the done category and the second number option, both modes launch with the
        // same extras apart from the mode.
        category.getChildAt(1).performClick();
        number.getChildAt(1).performClick();
        dialog.findViewById(R.id.ll_exercise_mode).performClick();
        assertLaunch(nextStarted(), "PRACTICE_MODE", "spacial", 1, 3, 10, "done");
        dialog.findViewById(R.id.ll_testpaper_mode).performClick();
        assertLaunch(nextStarted(), "EXAM_MODE", "spacial", 1, 3, 10, "done");
    }

    @Test
    public void simulationPapersAndRecordsOpenTheirScreensAndRedoList() {
        SimulationTestActivity activity = open(SimulationTestActivity.class, R.id.rv_content, 2);
        RecyclerView papers = activity.findViewById(R.id.rv_content);
        assertEquals("建设工程法规模拟卷一（7题，限时60分钟）", ((TextView) papers.getChildAt(0)).getText().toString());
        papers.getChildAt(1).performClick();
        // Clicking the second paper launches an exam whose extras include 2 as well as 1.
        assertLaunch(nextStarted(), "EXAM_MODE", "simulation", 1, 2);

        RecyclerView records = activity.findViewById(R.id.rv_records);
        waitFor(() -> records.getChildCount() == 3);
        assertEquals("建设工程法规模拟卷一", cell(records, 0, R.id.tv_test_paper_name));
        assertEquals("得分：10分 ", cell(records, 0, R.id.tv_test_paper_statistic));
        assertEquals("练习时长：20分", cell(records, 0, R.id.tv_used_time));
        // The second record is still under review, shown by its reviewing label.
        assertEquals(View.VISIBLE, records.getChildAt(1).findViewById(R.id.tv_reviewing).getVisibility());
        assertOpens(records.getChildAt(0), NormalTestPaperReportActivity.class);
        records.getChildAt(0).findViewById(R.id.btn_retest).performClick();
        assertLaunch(nextStarted(), "EXAM_MODE", "simulation", 1);
        records.getChildAt(0).findViewById(R.id.btn_show_redo_list).performClick();
        Intent redo = nextStarted();
        assertEquals(NormalReTestActivity.class.getName(), redo.getComponent().getClassName());

        NormalReTestActivity redoList = start(NormalReTestActivity.class, redo);
        // The redo list is reached as the first child of the content view rather than by an id.
        RecyclerView attempts = (RecyclerView) ((ViewGroup) redoList.findViewById(android.R.id.content)).getChildAt(0);
        waitFor(() -> attempts.getChildCount() == 2);
        assertEquals("得分：5分 ", cell(attempts, 1, R.id.tv_test_paper_statistic));
        // The second attempt is a redo: its redo label is shown and the normal test layout is
        // hidden.
        assertEquals(View.VISIBLE, attempts.getChildAt(1).findViewById(R.id.tv_redo_label).getVisibility());
        assertEquals(View.GONE, attempts.getChildAt(1).findViewById(R.id.ll_normal_test_layout).getVisibility());
        assertOpens(attempts.getChildAt(1), NormalTestPaperReportActivity.class);
    }

    @Test
    public void spacialRecordsOpenTheirReport() {
        SpacialExerciseActivity spacial = open(SpacialExerciseActivity.class, R.id.rv_records, 1);
        RecyclerView records = spacial.findViewById(R.id.rv_records);
        assertEquals("专项练习：合同", cell(records, 0, R.id.tv_test_paper_name));
        assertEquals("答题情况：对2题/共2题 （第1次练习）", cell(records, 0, R.id.tv_test_paper_statistic));
        assertOpens(records.getChildAt(0), TestPaperReportActivity.class);
    }

    @Test
    public void notesOpenTheAnalysisOfTheirQuestion() {
        MyNotesActivity notes = open(MyNotesActivity.class, R.id.rv_records, 1);
        RecyclerView list = notes.findViewById(R.id.rv_records);
        assertEquals("成立和生效要分清", cell(list, 0, R.id.tv_test_paper_name));
        // A note row shows the note text as its name and the question stem as its statistic;
        // clicking it launches a test paper carrying "exam_parse_result".
        assertEquals("涞源：承诺生效时合同（ ）", cell(list, 0, R.id.tv_test_paper_statistic));
        list.getChildAt(0).performClick();
        assertLaunch(nextStarted(), 1, 6, "spacial", "exam_parse_result");
    }

    @Test
    public void practiceShowsCountsOfTheCurrentCategoryAndOpensItsScreens() {
        login("student", "kuozhi123");
        ExamLibraryActivity activity = start(ExamLibraryActivity.class);
        View page = activity.getWindow().getDecorView();
        // The note count appears after loading, so it is awaited; category 11 is then expected
        // both in app.examCategoryId and stored in app.kv.
        waitFor(() -> text(page, R.id.tv_note_number).equals("笔记\n1"));
        assertEquals(11, app.examCategoryId);
        assertEquals(11, app.kv.decodeInt("examCategoryId"));
        assertEquals("一级建造师 (建筑工程)", text(page, R.id.tv_select_category));
        assertEquals("收藏\n1", text(page, R.id.tv_favorite_number));
        assertEquals("错题\n2", text(page, R.id.tv_wrong_number));
        // On first opening, the guide overlay dialog is expected to be present.
        assertNotNull(activity.getFragmentManager().findFragmentByTag("OverlayDialog"));

        page.findViewById(R.id.ib_category).performClick();
        idle();
        DialogFragment categories = (DialogFragment) activity.getFragmentManager().findFragmentByTag("ESAlertDialog");
        ListView list = ((AlertDialog) categories.getDialog()).getListView();
        assertEquals("初级会计 (财会)", list.getItemAtPosition(2));
        // Clicking position 2 picks a category with no notes, so the note count drops to 0.
        list.performItemClick(null, 2, 2);
        waitFor(() -> text(page, R.id.tv_note_number).equals("笔记\n0"));
        assertEquals("初级会计 (财会)", text(page, R.id.tv_select_category));

        RecyclerView rows = page.findViewById(R.id.rv_content);
        Class<?>[] screens = {SpacialExerciseActivity.class, SimulationTestActivity.class,
                ProficiencyTestActivity.class, MyNotesActivity.class};
        // The first four rows open, in order, the special, simulation, proficiency and notes
        // screens.
        for (int i = 0; i < screens.length; i++) {
            rows.getChildAt(i).performClick();
            assertEquals(screens[i].getName(), nextStarted().getComponent().getClassName());
        }

        // Opened again: the picked category is kept and the guides are not shown.
        ExamLibraryActivity again = start(ExamLibraryActivity.class);
        waitFor(() -> text(again.getWindow().getDecorView(), R.id.tv_select_category).equals("初级会计 (财会)"));
        // The category picked at position 2 is kept as 21 after the screen is opened again.
        assertEquals(21, app.examCategoryId);
        assertNull(again.getFragmentManager().findFragmentByTag("OverlayDialog"));
    }

    @Test
    public void proficiencyRecordsAndLibraryDialogStartingATestOfTheCheckedLibrary() {
        ProficiencyTestActivity activity = open(ProficiencyTestActivity.class, R.id.rv_records, 1);
        RecyclerView records = activity.findViewById(R.id.rv_records);
        assertEquals("答题情况：对1题/共9题", cell(records, 0, R.id.tv_test_paper_statistic));
        assertOpens(records.getChildAt(0), TestPaperReportActivity.class);
        activity.findViewById(R.id.tv_action).performClick();
        idle();
        View dialog = ((DialogFragment) activity.getFragmentManager().findFragmentByTag("ExamLibraryDialog")).getView();
        RadioGroup libraries = dialog.findViewById(R.id.rg_libraries);
        waitFor(() -> libraries.getChildCount() == 2);
        assertEquals("建设工程法规", ((RadioButton) libraries.getChildAt(0)).getText().toString());
        // The first library is checked by default; clicking the second one makes the launch
        // include 2.
        assertTrue(((RadioButton) libraries.getChildAt(0)).isChecked());
        libraries.getChildAt(1).performClick();
        dialog.findViewById(R.id.btn_do_test).performClick();
        assertLaunch(nextStarted(), "EXAM_MODE", "proficiency", 2);

        // With no category set, the same action is expected to show a toast asking the user to
        // choose a category.
        app.examCategoryId = 0;
        activity.findViewById(R.id.tv_action).performClick();
        idle();
        assertEquals("请选择分类", lastToast());
    }
}
