package com.weldemex.kuozhi.v3.model.bal.m3u8;

/**
 * A row of download_item: one download under way.
 */
public class DownloadModel {
    public int id;
    public String url;
    public String type;
    public int targetId;
    public int reference;
}
