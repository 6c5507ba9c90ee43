package com.weldemex.kuozhi.clean.bean.find;

/**
 * The find page's content (FindMainApi.getFindsInfo).
 */
public class FindsResult {
}
