package com.weldemex.kuozhi.clean.bean;

import java.io.Serializable;

/**
 * How far the user is in a course.
 */
public class CourseLearningProgress implements Serializable {
    public int taskNum;
    public int learnedNum;
}
