package com.weldemex.kuozhi.v3.model.bal.article;

/**
 * An article (资讯) as the server sends it.
 */
public class Article {
    public String title;
    public String body;
    public String thumb;
    /**
     * True while downloading the article's attachment costs the user a download.
     */
    private boolean isExpend;

    public boolean getIsExpend() {
        return isExpend;
    }
}
