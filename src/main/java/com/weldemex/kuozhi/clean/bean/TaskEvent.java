package com.weldemex.kuozhi.clean.bean;

import java.io.Serializable;

/**
 * The server's answer to finishing a task: the task's result and the course progress.
 */
public class TaskEvent implements Serializable {
    public String result;
    public CourseLearningProgress progress;
}
