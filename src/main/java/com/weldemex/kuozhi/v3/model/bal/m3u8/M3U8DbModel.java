package com.weldemex.kuozhi.v3.model.bal.m3u8;

/**
 * A row of data_m3u8: a lesson's video download and its state (finish).
 */
public class M3U8DbModel {
    public int id;
    public int finish;
    public int lessonId;
    public String host;
    public String playList;
    public int totalNum;
}
