/*
 * Holds a test paper and its library for an exercise session, with questions grouped into parts.
 * TestPaper.getSeq gives the question order as comma-separated ids, using the stored seq when
 * present and otherwise building it from the parts.
 */
package com.weldemex.kuozhi.clean.bean.examLibrary;

import com.weldemex.kuozhi.clean.bean.test.QuestionType;

import java.io.Serializable;
import java.util.List;

public class TestPaperQuestionDoExercise implements Serializable{

    public ExamLibrary library;
    public TestPaper testpaper;

    public static class TestPaper implements Serializable{
        public String name;
        public String description;
        public int score;
        public String testPaperName;
        public List<Part> parts;
        public int id;
        public KnowledgePoint knowledgePont;
        public String seq;

        /**
         * The built string is not cached in seq, so each call with a null seq walks all parts
         * again; parts, each question's type and each material question's subQuestions must be
         * non-null.
         */
        public String getSeq(){
            String seq = this.seq;
            if (seq == null){
                StringBuilder seqBuilder = new StringBuilder();
                for (Part part : parts) {
                    for (QuestionItem question : part.questions) {
                        // Material questions contribute their sub-question ids instead of their
                        // own, e.g. question 3, material 5 with subs 6 and 7, then 8 yields
                        // "3,6,7,8".
                        if (question.type.equals(QuestionType.material)){
                            for (QuestionItem subQuestion : question.subQuestions){
                                seqBuilder.append(subQuestion.id).append(',');
                            }
                        }else{
                            seqBuilder.append(question.id).append(',');
                        }
                    }
                }
                // Drops the trailing comma; with no questions the builder is empty and "" is
                // returned.
                int length = seqBuilder.length();
                if(length > 0) {
                    seqBuilder.delete(length - 1, length);
                }
                seq = seqBuilder.toString();
            }
            return seq;
        }
    }

    public class Part implements Serializable{
        public String name;
        public List<QuestionItem> questions;
    }
}
