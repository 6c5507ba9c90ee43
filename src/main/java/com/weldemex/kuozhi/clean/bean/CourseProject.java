package com.weldemex.kuozhi.clean.bean;

import java.io.Serializable;

/**
 * A course (a teaching plan of tasks).
 */
public class CourseProject implements Serializable {
    public int id;
    public String title;
    /**
     * 1: the student may finish a task by hand; 0: a task finishes only when its condition is met.
     */
    public int enableFinish;
}
