package com.weldemex.kuozhi.v3.entity.lesson;

import java.io.Serializable;

/**
 * A lesson's media: the Aliyun vid ("no") with its play auth, and the media addresses.
 */
public class LessonItem implements Serializable {
    public int id;
    public String title;
    public String no;
    public String playAuth;
    public String mediaUri;
    public String audioUri;
    /**
     * Seconds left to play for a limited lesson, or null.
     */
    public String remainTime;

    public String getNo() {
        return no;
    }

    public String getPlayAuth() {
        return playAuth;
    }
}
