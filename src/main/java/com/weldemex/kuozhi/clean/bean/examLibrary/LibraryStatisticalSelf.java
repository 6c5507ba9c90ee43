package com.weldemex.kuozhi.clean.bean.examLibrary;

/**
 * The user's wrong, favourite and note counts in a category.
 */
public class LibraryStatisticalSelf {
    public String wrongNumber;
    public String favoriteNumber;
    public String noteNumber;
}
