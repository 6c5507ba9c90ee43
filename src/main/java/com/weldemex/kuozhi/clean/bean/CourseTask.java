package com.weldemex.kuozhi.clean.bean;

import java.io.Serializable;

/**
 * A task of a course, with the user's state ("finish" once finished).
 */
public class CourseTask implements Serializable {
    public int id;
    public String title;
    /**
     * "video", "text", ...
     */
    public String type;
    public int lessonId;
    public String status;
    public Activity activity;

    public boolean isFinish() {
        return "finish".equals(status);
    }

    public static class Activity implements Serializable {
        /**
         * When the task counts as finished; see TaskFinishType.
         */
        public String finishType;
    }
}
