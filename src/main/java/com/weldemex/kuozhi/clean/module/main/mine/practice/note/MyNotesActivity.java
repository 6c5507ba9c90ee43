/*
 * Reuses the library-picking screen to list notes. onCreate hides the base content list and the
 * records label and puts a notes adapter on the records list, which each library pick reloads.
 */
package com.weldemex.kuozhi.clean.module.main.mine.practice.note;

import android.os.Bundle;
import android.view.View;

import com.weldemex.kuozhi.R;
import com.weldemex.kuozhi.clean.module.exam.ExamLibraryPickActivity;

/**
 * 我的笔记: the user's notes in the picked library; a note opens its question's analysis.
 */
public class MyNotesActivity extends ExamLibraryPickActivity {

    private MyNotesAdapter mNotesAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("我的笔记");
        mRvContent.setVisibility(View.GONE);
        findViewById(R.id.tv_records_label).setVisibility(View.GONE);
        mNotesAdapter = new MyNotesAdapter(this);
        mRvRecords.setAdapter(mNotesAdapter);
    }

    @Override
    protected void onLibraryPicked() {
        request(api().getMyNotes("Custom_Exam_MyExam_noteList", mLibraryId, 0, LIMIT), result -> {
            // The list is cleared first, so picking another library replaces the notes. Only LIMIT
            // notes are asked for.
            mNotesAdapter.clear();
            mNotesAdapter.add(result.data);
        });
    }
}
