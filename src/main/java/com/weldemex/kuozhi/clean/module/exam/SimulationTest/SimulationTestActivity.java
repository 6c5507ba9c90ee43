/*
 * Fills mRvContent with the simulation papers of the checked library and the records list with the
 * user's simulation records. Tapping a paper opens TestPaperActivity in exam mode for that paper's
 * id.
 */
package com.weldemex.kuozhi.clean.module.exam.SimulationTest;

import android.os.Bundle;

import com.weldemex.kuozhi.clean.bean.examLibrary.ExamLibraryEnum;
import com.weldemex.kuozhi.clean.bean.examLibrary.TestpaperQuotes;
import com.weldemex.kuozhi.clean.module.exam.ExamLibraryPickActivity;
import com.weldemex.kuozhi.clean.module.exam.base.TestPaperActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 模拟考试: the simulation papers of the picked library; a tap starts one in exam mode.
 */
public class SimulationTestActivity extends ExamLibraryPickActivity {

    /**
     * Test type sent both with the records request and to TestPaperActivity.
     */
    public static final String EXAM_DO_TEST_TYPE = "simulation";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("模拟考试");
    }

    @Override
    protected void onLibraryPicked() {
        request(api().getExamTestpaperQuotes("Custom_Exam_Testpaper_queryTestpapers", mLibraryId, 0, LIMIT), result -> {
            List<String> titles = new ArrayList<>();
            for (TestpaperQuotes paper : result.data) {
                // Each row fills the format's three slots with the paper name, its question count
                // and limitedTime divided by 60.
                titles.add(String.format("%s（%s题，限时%s分钟）", paper.name, paper.questionNum, paper.limitedTime / 60));
            }
            // A new adapter is set on each load; the tapped position indexes result.data, the same
            // list the titles were built from, in the same order.
            mRvContent.setAdapter(new TextAdapter(titles, position -> TestPaperActivity.launch(this,
                    ExamLibraryEnum.DoMode.EXAM_MODE.name(), EXAM_DO_TEST_TYPE, mLibraryId, result.data.get(position).id)));
        });
        // Records are requested alongside the papers rather than after them.
        loadRecords(EXAM_DO_TEST_TYPE);
    }
}
