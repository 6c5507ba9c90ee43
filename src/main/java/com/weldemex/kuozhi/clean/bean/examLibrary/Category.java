package com.weldemex.kuozhi.clean.bean.examLibrary;

import java.util.List;

/**
 * An exam category and its sub-categories.
 */
public class Category {
    public String name;
    public List<SubCategory> subs;

    public static class SubCategory {
        public String id;
        public String name;
    }
}
