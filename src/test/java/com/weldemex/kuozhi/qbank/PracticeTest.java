package com.weldemex.kuozhi.qbank;

import android.app.AlertDialog;
import android.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.weldemex.kuozhi.AppTestCase;
import com.weldemex.kuozhi.R;
import com.weldemex.kuozhi.clean.module.exam.ProficiencyTest.ProficiencyTestActivity;
import com.weldemex.kuozhi.clean.module.exam.SimulationTest.SimulationTestActivity;
import com.weldemex.kuozhi.clean.module.exam.SpacialExercise.SpacialExerciseActivity;
import com.weldemex.kuozhi.clean.module.main.exam.ExamLibraryActivity;
import com.weldemex.kuozhi.clean.module.main.mine.practice.note.MyNotesActivity;

import org.junit.Test;

import static com.weldemex.kuozhi.qbank.QuestionBankTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class PracticeTest extends AppTestCase {

    @Test
    public void practiceShowsCountsOfTheCurrentCategoryAndOpensItsScreens() {
        login("student", "kuozhi123");
        ExamLibraryActivity activity = start(ExamLibraryActivity.class);
        View page = activity.getWindow().getDecorView();
        waitFor(() -> text(page, R.id.tv_note_number).equals("笔记\n1"));
        assertEquals(11, app.examCategoryId);
        assertEquals(11, app.kv.decodeInt("examCategoryId"));
        assertEquals("一级建造师 (建筑工程)", text(page, R.id.tv_select_category));
        assertEquals("收藏\n1", text(page, R.id.tv_favorite_number));
        assertEquals("错题\n2", text(page, R.id.tv_wrong_number));
        assertNotNull(activity.getFragmentManager().findFragmentByTag("OverlayDialog"));

        page.findViewById(R.id.ib_category).performClick();
        idle();
        DialogFragment categories = (DialogFragment) activity.getFragmentManager().findFragmentByTag("ESAlertDialog");
        ListView list = ((AlertDialog) categories.getDialog()).getListView();
        assertEquals(3, list.getCount());
        assertEquals("初级会计 (财会)", list.getItemAtPosition(2));
        list.performItemClick(null, 2, 2);
        waitFor(() -> text(page, R.id.tv_note_number).equals("笔记\n0"));
        assertEquals("初级会计 (财会)", text(page, R.id.tv_select_category));
        assertEquals("收藏\n0", text(page, R.id.tv_favorite_number));

        RecyclerView rows = page.findViewById(R.id.rv_content);
        Class<?>[] screens = {SpacialExerciseActivity.class, SimulationTestActivity.class,
                ProficiencyTestActivity.class, MyNotesActivity.class};
        for (int i = 0; i < screens.length; i++) {
            rows.getChildAt(i).performClick();
            assertEquals(screens[i].getName(), nextStarted().getComponent().getClassName());
        }

        // Opened again: the picked category is kept and the guides are not shown.
        ExamLibraryActivity again = start(ExamLibraryActivity.class);
        waitFor(() -> text(again.getWindow().getDecorView(), R.id.tv_select_category).equals("初级会计 (财会)"));
        assertEquals(21, app.examCategoryId);
        assertNull(again.getFragmentManager().findFragmentByTag("OverlayDialog"));
    }

    @Test
    public void libraryDialogStartsAProficiencyTestOfTheCheckedLibrary() {
        login("student", "kuozhi123");
        app.examCategoryId = 11;
        ProficiencyTestActivity activity = start(ProficiencyTestActivity.class);
        activity.findViewById(R.id.tv_action).performClick();
        idle();
        View dialog = ((DialogFragment) activity.getFragmentManager().findFragmentByTag("ExamLibraryDialog")).getView();
        RadioGroup libraries = dialog.findViewById(R.id.rg_libraries);
        waitFor(() -> libraries.getChildCount() == 2);
        assertEquals("建设工程法规", ((RadioButton) libraries.getChildAt(0)).getText().toString());
        assertTrue(((RadioButton) libraries.getChildAt(0)).isChecked());
        libraries.getChildAt(1).performClick();
        dialog.findViewById(R.id.btn_do_test).performClick();
        ExerciseTest.assertLaunch(nextStarted(), "EXAM_MODE", "proficiency", 2);

        app.examCategoryId = 0;
        activity.findViewById(R.id.tv_action).performClick();
        idle();
        assertEquals("请选择分类", lastToast());
    }
}
