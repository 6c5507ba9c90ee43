/*
 * Shows the knowledge-point tree of the picked library as a flat list of titles, and a tap on a
 * row opens the practice-settings dialog for that point. onLibraryPicked is the hook the base pick
 * screen calls; it also loads this screen's records.
 */
package com.weldemex.kuozhi.clean.module.exam.SpacialExercise;

import android.os.Bundle;

import com.weldemex.kuozhi.clean.module.exam.ExamLibraryPickActivity;
import com.weldemex.kuozhi.clean.module.exam.widget.RecyclerView.KnowledgePointItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 专项练习: the knowledge-point tree of the picked library; a tap opens the practice settings of
 * that point.
 */
public class SpacialExerciseActivity extends ExamLibraryPickActivity {

    /**
     * Type tag that onLibraryPicked hands to loadRecords for this screen's records.
     */
    public static final String EXAM_DO_TEST_TYPE = "spacial";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("专项练习");
    }

    @Override
    protected void onLibraryPicked() {
        request(api().getExamKnowledgePoints("Custom_Exam_KnowledgePoint_queryTree", mLibraryId), result -> {
            // The rows and their titles share one order, so a tapped position indexes rows
            // directly.
            List<KnowledgePointItem> rows = KnowledgePointItem.flatten(result.data);
            List<String> titles = new ArrayList<>();
            for (KnowledgePointItem row : rows) {
                titles.add(row.getTitle());
            }
            mRvContent.setAdapter(new TextAdapter(titles, position -> {
                Bundle bundle = new Bundle();
                bundle.putInt(SpacialExerciseSettingDialog.LIBRARY_ID, mLibraryId);
                // The tapped row's data is put under "knowledgePoint", the same key the report
                // screen uses when it opens this dialog.
                bundle.putSerializable("knowledgePoint", rows.get(position).getData());
                SpacialExerciseSettingDialog.newInstance(bundle).show(getFragmentManager(), "SpacialExerciseSettingDialog");
            }));
        });
        loadRecords(EXAM_DO_TEST_TYPE);
    }
}
