/*
 * Wraps a single object answer of the exam library in data.
 */
package com.weldemex.kuozhi.clean.bean.examLibrary;

public class ExamDateResult<T> {
    public T data;
}
