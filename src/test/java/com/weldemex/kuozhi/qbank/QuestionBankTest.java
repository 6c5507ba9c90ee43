/*
 * Drives the question-bank tab of the home activity and reads its counters and button grid
 * straight from the view tree. The static helpers search that tree: all collects every view with
 * an id, labels maps each grid button to its tv_label text, and tap clicks the button whose label
 * matches. tap depends on labels and all visiting buttons in the same order. Each test opens the
 * tab, waits for its loads to finish, then checks the texts and the activity or URL that each
 * button starts.
 */
package com.weldemex.kuozhi.qbank;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.weldemex.kuozhi.AppTestCase;
import com.weldemex.kuozhi.R;
import com.weldemex.kuozhi.clean.module.main.exam.ExamLibraryActivity;
import com.weldemex.kuozhi.v3.ui.DefaultPageActivity;
import com.weldemex.kuozhi.v3.ui.H5Activity;
import com.weldemex.kuozhi.v3.ui.LoginActivity;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class QuestionBankTest extends AppTestCase {

    /**
     * The first match must be a TextView or the cast fails, and a missing id fails on null.
     */
    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Pre-order recursion adds a view before its children, so matches come out in layout order;
     * for a non-ViewGroup the instanceof test ends the loop at once.
     */
    static List<View> all(View view, int id, List<View> out) {
        if (view.getId() == id) {
            out.add(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            all(((ViewGroup) view).getChildAt(i), id, out);
        }
        return out;
    }

    private View openTab() {
        return start(DefaultPageActivity.class).getSupportFragmentManager().findFragmentByTag("QuestionsFragment").getView();
    }

    private List<String> labels(View tab) {
        List<String> labels = new ArrayList<>();
        for (View button : all(tab, R.id.ll_button, new ArrayList<>())) {
            labels.add(text(button, R.id.tv_label));
        }
        return labels;
    }

    /**
     * An unknown label gives indexOf -1, and get(-1) throws instead of silently clicking nothing.
     */
    private void tap(View tab, String label) {
        all(tab, R.id.ll_button, new ArrayList<>()).get(labels(tab).indexOf(label)).performClick();
    }

    @Test
    public void loggedInShowsStatsAndGridAndPullReloadsBoth() {
        login("student", "kuozhi123");
        View tab = openTab();
        // Student's latest answers: 8 of the 12 questions done, 6 of them right.
        waitFor(() -> labels(tab).size() == 3 && text(tab, R.id.textView_questions_allCount).equals("12"));
        // Progress is answered over total, 8 of 12 = 66.7%, shown rounded as 67%; the rate below
        // is right over answered, 6 of 8 = 75%, not right over all 12.
        assertEquals("67%", text(tab, R.id.textView_questions_progress));
        assertEquals("正确率：75%", text(tab, R.id.textView_questions_errorRate));
        assertEquals("8", text(tab, R.id.textView_questions_answeredCount));
        assertEquals("6", text(tab, R.id.textView_questions_rightCount));
        assertEquals(Arrays.asList("每日一练", "考试指南", "我的练习"), labels(tab));
        // Three buttons fill a single row of ll_icon_buttons.
        assertEquals(1, ((ViewGroup) tab.findViewById(R.id.ll_icon_buttons)).getChildCount());
        tap(tab, "我的练习");
        assertEquals(ExamLibraryActivity.class.getName(), nextStarted().getComponent().getClassName());
        tap(tab, "每日一练");
        assertEquals(app.host + "/h5/index.html#/exam/daily", nextStarted().getStringExtra(H5Activity.URL));

        // The server's answers change; a pull shows the new ones, the grid padded to two rows.
        server.db.add("testpaperResults", new JsonArray());
        JsonObject icon = new JsonObject();
        icon.addProperty("label", "历年真题");
        icon.addProperty("src", "/files/real.png");
        icon.addProperty("href", "/h5/index.html");
        server.list("examIcons").add(icon);
        PtrFrameLayout pull = tab.findViewById(R.id.questions_content);
        // The pull handler is read from PtrFrameLayout's private field and onRefreshBegin is
        // called directly, so both loads run again without simulating a drag gesture.
        ReflectionHelpers.<PtrHandler>getField(pull, "mPtrHandler").onRefreshBegin(pull);
        // An empty testpaperResults entry brings the answered count to 0, and the new icon makes
        // four real buttons, padded with two blanks to fill two rows of three.
        waitFor(() -> labels(tab).size() == 6 && text(tab, R.id.textView_questions_answeredCount).equals("0"));
        assertEquals(Arrays.asList("每日一练", "考试指南", "历年真题", "我的练习", "", ""), labels(tab));
        assertEquals(2, ((ViewGroup) tab.findViewById(R.id.ll_icon_buttons)).getChildCount());
        // Padding buttons are INVISIBLE, not GONE, so they still take their cell in the row.
        assertEquals(View.INVISIBLE, all(tab, R.id.ll_button, new ArrayList<>()).get(5).getVisibility());
    }

    @Test
    public void loggedOutAsksNoStatsButLoadsGridAndAsksLoginForPractice() {
        boolean[] asked = {false};
        // The one-element array lets the lambda record whether the stats query is ever sent.
        server.queryFor("Custom_Exam_MyExam_myStats", request -> asked[0] = true);
        View tab = openTab();
        waitFor(() -> labels(tab).size() == 3);
        // Without a login the stats request is never made and the total stays 0, while the grid
        // still loads.
        assertFalse(asked[0]);
        assertEquals("0", text(tab, R.id.textView_questions_allCount));
        tap(tab, "我的练习");
        // Practice needs a user, so tapping it opens LoginActivity.
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
    }
}
