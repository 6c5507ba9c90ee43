package com.weldemex.kuozhi.clean.bean;

/**
 * The user's membership of a course.
 */
public class CourseMember {
    public int userId;
    public int courseId;
}
