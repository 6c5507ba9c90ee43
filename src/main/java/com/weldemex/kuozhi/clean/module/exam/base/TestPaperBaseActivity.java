package com.weldemex.kuozhi.clean.module.exam.base;

import android.support.v7.app.AppCompatActivity;

import com.google.gson.internal.LinkedTreeMap;
import com.weldemex.kuozhi.clean.bean.examLibrary.QuestionItem;
import com.weldemex.kuozhi.clean.bean.examLibrary.TestPaperQuestionDoExercise;
import com.weldemex.kuozhi.clean.bean.test.QuestionType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * A screen showing a test paper's questions: what the question widgets read from it (the
 * questions, the answers given and the analyses shown, both by question index, the way the test
 * is taken).
 */
public class TestPaperBaseActivity extends AppCompatActivity {

    protected final List<QuestionItem> mQuestions = new ArrayList<>();
    protected final LinkedTreeMap<Integer, ArrayList<String>> mAnswers = new LinkedTreeMap<>();
    protected final HashMap<Integer, Boolean> mAnalysisStatus = new HashMap<>();
    protected String mDoMode;
    protected boolean mShowParsing;

    public LinkedTreeMap<Integer, ArrayList<String>> getTestpaperAnswers() {
        return mAnswers;
    }

    public HashMap<Integer, Boolean> getQustionAnalysisStatus() {
        return mAnalysisStatus;
    }

    public List<QuestionItem> getAllQuestions() {
        return mQuestions;
    }

    public String getExamDoMode() {
        return mDoMode;
    }

    /**
     * Whether the analyses of a submitted paper are shown (nothing is answered then).
     */
    public boolean getShowParsing() {
        return mShowParsing;
    }

    /**
     * Takes the paper's questions in order; a material gives its sub-questions, each shown under
     * the material's stem.
     */
    protected void setQuestions(List<TestPaperQuestionDoExercise.Part> parts) {
        mQuestions.clear();
        for (TestPaperQuestionDoExercise.Part part : parts) {
            for (QuestionItem question : part.questions) {
                if (question.type == QuestionType.material) {
                    for (QuestionItem sub : question.subQuestions) {
                        sub.materialQuestionItem = question;
                        mQuestions.add(sub);
                    }
                } else {
                    mQuestions.add(question);
                }
            }
        }
    }
}
