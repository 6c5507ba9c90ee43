package com.weldemex.kuozhi.clean.module.exam.widget;

import com.weldemex.kuozhi.clean.bean.examLibrary.QuestionItem;

/**
 * One question of a test paper on screen.
 */
public interface IQuestionWidget {

    void setData(QuestionItem questionItem, int index);

    void showAnswer(int index);

    void showParsing();

    void fullScreen(int index);

    void stopMedia();
}
