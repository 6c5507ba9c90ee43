package com.weldemex.kuozhi.clean.bean.examLibrary;

import com.weldemex.kuozhi.v3.util.AppUtil;

/**
 * A note the user took on a question of one of their test papers.
 */
public class MyNoteRecord {
    private String content;
    private String createdTime;
    private QuestionItem question;
    private int libraryId;
    private int testPaperResultId;
    private int questionId;

    public String getContent() {
        return content;
    }

    /**
     * The ISO-8601 time as "yyyy-MM-dd HH:mm".
     */
    public String getCreatedTime() {
        return AppUtil.convertTimeZone2date(createdTime);
    }

    public QuestionItem getQuestion() {
        return question;
    }

    public int getLibraryId() {
        return libraryId;
    }

    public int getTestPaperResultId() {
        return testPaperResultId;
    }

    public int getQuestionId() {
        return questionId;
    }
}
