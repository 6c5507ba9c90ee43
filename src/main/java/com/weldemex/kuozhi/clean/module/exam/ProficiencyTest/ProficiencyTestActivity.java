package com.weldemex.kuozhi.clean.module.exam.ProficiencyTest;

import android.os.Bundle;
import android.view.View;

import com.weldemex.kuozhi.clean.module.exam.ExamLibraryPickActivity;
import com.weldemex.kuozhi.clean.module.main.exam.ExamLibraryDialog;

/**
 * 能力测试: a test over a whole library, started from ExamLibraryDialog; the records are those of
 * the picked library.
 */
public class ProficiencyTestActivity extends ExamLibraryPickActivity {

    public static final String EXAM_DO_TEST_TYPE = "proficiency";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("能力测试");
        mTvAction.setText("开始能力测试");
        mTvAction.setVisibility(View.VISIBLE);
        mTvAction.setOnClickListener(v -> ExamLibraryDialog.newInstance().show(getFragmentManager(), "ExamLibraryDialog"));
    }

    @Override
    protected void onLibraryPicked() {
        loadRecords(EXAM_DO_TEST_TYPE);
    }
}
