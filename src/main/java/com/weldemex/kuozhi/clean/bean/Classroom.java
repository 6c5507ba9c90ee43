package com.weldemex.kuozhi.clean.bean;

/**
 * A classroom: a group of courses.
 */
public class Classroom {
    public int id;
    public String title;
}
