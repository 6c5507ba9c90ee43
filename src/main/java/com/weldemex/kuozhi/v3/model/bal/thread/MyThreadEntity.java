package com.weldemex.kuozhi.v3.model.bal.thread;

import java.util.List;

/**
 * A course thread, or one of its posts (id, content, userName, createdTime). posts is filled
 * only when one thread is asked for.
 */
public class MyThreadEntity {
    public int id;
    public int courseId;
    public String courseTitle;
    public String title;
    public String content;
    public String userName;
    public String createdTime;
    // null when the thread has no posts
    public String lastPostTime;
    // posts by others the user has not read
    public int unreadNum;
    public List<MyThreadEntity> posts;

    public int getId() {
        return id;
    }

    public int getCourseId() {
        return courseId;
    }
}
