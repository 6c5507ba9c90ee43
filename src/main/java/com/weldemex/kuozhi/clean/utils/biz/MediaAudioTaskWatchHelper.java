package com.weldemex.kuozhi.clean.utils.biz;

import com.weldemex.kuozhi.clean.bean.CourseTask;

/**
 * Watch-time reporting of a media task; its Builder names the course and the task
 * (MediaVideoTaskWatchHelper reports for a video).
 */
public class MediaAudioTaskWatchHelper {

    public static class Builder {
        int courseId;
        CourseTask courseTask;

        public Builder setCourseId(int courseId) {
            this.courseId = courseId;
            return this;
        }

        public Builder setCourseTask(CourseTask courseTask) {
            this.courseTask = courseTask;
            return this;
        }
    }
}
