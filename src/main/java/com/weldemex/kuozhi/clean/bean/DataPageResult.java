package com.weldemex.kuozhi.clean.bean;

import java.util.List;

/**
 * One page of a list as the school sends it.
 */
public class DataPageResult<T> {
    public List<T> data;
}
