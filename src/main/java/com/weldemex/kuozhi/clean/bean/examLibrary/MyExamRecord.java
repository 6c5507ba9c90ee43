/*
 * Holds a list of exam-record results in which every value is kept as a string. Result converts on
 * read: ids parse to numbers, times pass through AppUtil conversions, and the exercise count comes
 * from an optional Extra object. Because several getters transform rather than return the stored
 * text, a value read back does not always equal the one set.
 */
package com.weldemex.kuozhi.clean.bean.examLibrary;

import com.weldemex.kuozhi.v3.util.AppUtil;

import java.io.Serializable;
import java.util.List;

public class MyExamRecord implements Serializable {
    /**
     * Null until set; each element is an inner Result bound to this record.
     */
    public List<Result> results;

    public class Result implements Serializable {
        private String id;
        private String status;
        private String score;
        private String testpaperId;
        private String libraryId;
        private String testpaperType;
        private Extra extra;
        private String createdTime;
        private String rightObjectiveNum;
        private String usedTime;
        private String questionNum;
        private String testPaperName;

        public String getTestPaperName() {
            return testPaperName;
        }

        public void setTestPaperName(String testPaperName) {
            this.testPaperName = testPaperName;
        }

        public String getQuestionNum() {
            return questionNum;
        }

        public void setQuestionNum(String questionNum) {
            this.questionNum = questionNum;
        }

        /**
         * Returns the stored text run through AppUtil.convertTimeZone2minutes, not the raw value
         * given to setUsedTime.
         */
        public String getUsedTime() {
            return AppUtil.convertTimeZone2minutes(usedTime);
        }

        public void setUsedTime(String usedTime) {
            this.usedTime = usedTime;
        }

        public String getRightObjectiveNum() {
            return rightObjectiveNum;
        }

        public void setRightObjectiveNum(String rightObjectiveNum) {
            this.rightObjectiveNum = rightObjectiveNum;
        }

        /**
         * Returns createdTime passed through AppUtil.convertTimeZone2date; the raw string is only
         * reachable through the field.
         */
        public String getCreatedTime() {
            return AppUtil.convertTimeZone2date(createdTime);
        }

        public void setCreatedTime(String createdTime) {
            this.createdTime = createdTime;
        }

        public Extra getExtra() {
            return extra;
        }

        public void setExtra(Extra extra) {
            this.extra = extra;
        }

        public String getTestpaperType() {
            return testpaperType;
        }

        public void setTestpaperType(String testpaperType) {
            this.testpaperType = testpaperType;
        }

        /**
         * Null maps to 0; any other value must be a decimal integer, since Integer.parseInt throws
         * NumberFormatException on an empty or non-numeric string.
         */
        public int getLibraryId() {
            return libraryId == null ? 0 : Integer.parseInt(libraryId);
        }

        public void setLibraryId(String libraryId) {
            this.libraryId = libraryId;
        }

        /**
         * No null guard here, unlike getLibraryId: a null or non-numeric testpaperId makes
         * Integer.parseInt throw NumberFormatException.
         */
        public Integer getTestpaperId() {
            return Integer.parseInt(testpaperId);
        }

        public void setTestpaperId(String testpaperId) {
            this.testpaperId = testpaperId;
        }

        public String getScore() {
            return score;
        }

        public void setScore(String score) {
            this.score = score;
        }

        /**
         * Parses the string id on each call, under the same NumberFormatException rules as
         * getTestpaperId.
         */
        public int getId() {
            return Integer.parseInt(id);
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        /**
         * Falls back to "0" only when Extra is missing; if Extra exists but its exerciseNum is
         * null, null is returned.
         */
        public String getExerciseNum() {
            return getExtra() == null ? "0" : getExtra().getExerciseNum();
        }

        public class Extra implements Serializable {
            private String exerciseNum;

            public String getExerciseNum() {
                return exerciseNum;
            }

            public void setExerciseNum(String exerciseNum) {
                this.exerciseNum = exerciseNum;
            }
        }
    }
}
