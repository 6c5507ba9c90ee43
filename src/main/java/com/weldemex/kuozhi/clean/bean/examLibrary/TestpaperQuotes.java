package com.weldemex.kuozhi.clean.bean.examLibrary;

/**
 * A simulation paper of a library; limitedTime in seconds.
 */
public class TestpaperQuotes {
    public int id;
    public String name;
    public int questionNum;
    public int limitedTime;
}
