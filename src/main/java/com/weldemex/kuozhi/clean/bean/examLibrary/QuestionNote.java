/*
 * Notes on one question, exposed through getters only. getNotes returns the held list itself, so
 * changing that list changes this object.
 */
package com.weldemex.kuozhi.clean.bean.examLibrary;

import java.io.Serializable;
import java.util.List;

/**
 * One page of notes on a question (mine or the others').
 */
public class QuestionNote implements Serializable {
    private List<Notes> notes;

    public List<Notes> getNotes() {
        return notes;
    }

    public static class Notes implements Serializable {
        private String smallAvatar;
        private String userName;
        private String createdTime;
        private String content;

        public String getSmallAvatar() {
            return smallAvatar;
        }

        public String getUserName() {
            return userName;
        }

        /**
         * Returns the raw time string unchanged, unlike MyNoteRecord, which reformats its own.
         */
        public String getCreatedTime() {
            return createdTime;
        }

        public String getContent() {
            return content;
        }
    }
}
