package com.weldemex.kuozhi.clean.bean.questions;

/**
 * The user's question-bank statistics.
 */
public class QuestionMainResult {
    public Stats stats;

    public static class Stats {
        /**
         * The rates arrive as strings, while the counts they relate to arrive as ints.
         */
        public String doneRate;
        public String rightRate;
        public int questionsNums;
        public int doneNums;
        public int rightNums;
    }
}
