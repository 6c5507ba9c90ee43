/*
 * Wraps a list answer of the exam library in data.
 */
package com.weldemex.kuozhi.clean.bean.examLibrary;

import java.util.List;

public class DataResult<T> {
    public List<T> data;
}
