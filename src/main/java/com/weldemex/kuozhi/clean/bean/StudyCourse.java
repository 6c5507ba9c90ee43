package com.weldemex.kuozhi.clean.bean;

/**
 * A course the user has joined.
 */
public class StudyCourse {
    public int id;
    public String title;
}
