package com.weldemex.kuozhi.clean.bean.test;

import java.io.Serializable;

/**
 * The outcome of one answered question: status "right", "wrong" or "noAnswer", and the answer given
 * (a list of strings, or a map of them by position).
 */
public class QuestionResult implements Serializable {
    public String status;
    private Object answer;

    public Object getAnswer() {
        return answer;
    }

    public void setAnswer(Object answer) {
        this.answer = answer;
    }
}
