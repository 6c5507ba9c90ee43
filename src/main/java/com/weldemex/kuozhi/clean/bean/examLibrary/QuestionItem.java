/*
 * Carries one exam question: its type, text, options, answer, analysis, media, notes, difficulty
 * and the user's result. Text getters return an empty string for a missing stem or analysis and
 * otherwise strip paragraph tags via ExamLibTestpaperFragmentHelper. Media view ids are derived
 * from question ids with fixed offsets, and the answer for determine-type questions is inverted on
 * read.
 */
package com.weldemex.kuozhi.clean.bean.examLibrary;

import android.text.TextUtils;

import com.weldemex.kuozhi.clean.bean.test.QuestionResult;
import com.weldemex.kuozhi.clean.bean.test.QuestionType;
import com.weldemex.kuozhi.clean.bean.test.TestResult;
import com.weldemex.kuozhi.clean.utils.biz.ExamLibTestpaperFragmentHelper;

import java.io.Serializable;
import java.util.ArrayList;

public class QuestionItem implements Serializable {

    public QuestionType type;
    public int id;
    public int seq;
    public String rightNum;
    public String quoteNum;
    public int subCount;
    public int playingViewId;
    public String userNum;
    public int isShowFixWrong;
    public String createdTime;
    public int userId;
    public String updatedTime;
    public double score;
    public ArrayList<Option> options;
    /**
     * Private so reads go through getAnswer, which rewrites determine-type answers.
     */
    private ArrayList<String> answer;
    public ArrayList<ArrayList<String>> answer1;
    public String answerNum;
    public String analysis;
    public String libraryId;
    public int categoryId;
    public String target;
    public int parentId;
    public ArrayList<QuestionItem> subQuestions;
    public QuestionItem materialQuestionItem;
    private StemMedia stemMedia;
    private StemMedia analysisMedia;
    private int analysisMediaViewId;
    private int materialMediaViewId;

    public int isFavorite;
    public int notesCount;
    public String noteType;
    public QuestionNote myNotes;
    public QuestionNote partnerNotes;
    public int finishedTimes;
    public int passedTimes;

    public Difficulty difficulty;
    private String is_expend;


    public void setStem(String stem) {
        this.stem = stem;
    }

    /**
     * 过滤没用的 <p> 标签
     */
    public String getStem() {
        // TextUtils.isEmpty covers both null and "", so callers never receive null.
        if (TextUtils.isEmpty(stem)) {
            return "";
        }
        return ExamLibTestpaperFragmentHelper.removePTag(stem);
    }

    public void setAnalysis(String analysis) {
        this.analysis = analysis;
    }

    /**
     * 过滤没用的 <p> 标签
     */
    public String getAnalysis() {
        if (TextUtils.isEmpty(analysis)) {
            return "";
        }
        return ExamLibTestpaperFragmentHelper.removePTag(analysis);
    }

    private String stem;

    public StemMedia getStemMedia() {
        return stemMedia;
    }

    public void setStemMedia(StemMedia stemMedia) {
        this.stemMedia = stemMedia;
    }

    public StemMedia getAnalysisMedia() {
        return analysisMedia;
    }

    public void setAnalysisMedia(StemMedia analysisMedia) {
        this.analysisMedia = analysisMedia;
    }

    public int getAnalysisMediaViewId() {
        // Offset view id, e.g. id 42 gives 10041.
        return 9999 + id;
    }

    public int getMediaViewId() {
        // Uses a larger offset than the analysis id, e.g. id 42 gives 100041, so the two media
        // views of one question get distinct ids.
        return 99999 + id;
    }

    public int getMaterialMediaViewId() {
        // Without a material question the bare offset 9999 is returned; with one whose id is 42
        // the result is 10041, matching that material question's own analysis view id.
        if (materialQuestionItem == null) {
            return 9999;
        } else {
            return 9999 + materialQuestionItem.id;
        }
    }

    public QuestionResult getQuestionResult() {
        return result;
    }

    public void setQuestionResult(QuestionResult result) {
        this.result = result;
    }

    public QuestionResult result;
    public TestResult testResult;

    public enum Difficulty implements Serializable {
        normal("一般"),
        simple("简单"),
        hard("困难");

        private String mName;

        Difficulty(String name) {
            mName = name;
        }

        public String getName() {
            return mName;
        }

        /**
         * Looks up by display label, not constant name: "困难" yields hard, while "hard" or an
         * unknown label yields null.
         */
        public static Difficulty getDifficulty(String difficultyName) {
            for (Difficulty difficulty : values()) {
                if (difficulty.getName().equals(difficultyName)) {
                    return difficulty;
                }
            }
            return null;
        }
    }

    public ArrayList<String> getAnswer() {
        // type must be non-null, or the equals call throws NullPointerException.
        if (type.equals(QuestionType.determine)){
            ArrayList<String> type_determine_answer = new ArrayList<>();
            // Determine answers are flipped into a new list: stored "0" reads as "1" and "1" as
            // "0"; any other number gives an empty list, and a null or empty answer list throws.
            if (Integer.parseInt(answer.get(0)) == 0){
                type_determine_answer.add(0, "1");
            }else if (Integer.parseInt(answer.get(0)) == 1){
                type_determine_answer.add(0, "0");
            }
            return type_determine_answer;
        }else{
            // Other types get the stored list itself, so changes to it alter this question.
            return answer;
        }
    }

    public void setAnswer(ArrayList<String> answer) {
        this.answer = answer;
    }

    public boolean getIsExpend() {
        // Only a value parsing to 1 is true; a null or non-numeric is_expend makes parseInt throw.
        return Integer.parseInt(is_expend) == 1;
    }

    public void setIsExpend(String is_expend) {
        this.is_expend = is_expend;
    }

    public class Option implements Serializable {
        public String questionId;
        public String id;
        public String content;
        public String libraryId;
    }

    /**
     * One media attachment, used for both stem and analysis media.
     */
    public class StemMedia implements Serializable {
        public String mediaName;
        public String mediaSource;
        public String mediaUri;
        public String mediaType;
        public String fileId;
    }
}
