package com.weldemex.kuozhi.v3.util;

import com.weldemex.kuozhi.v3.WeldemexApp;

public class Const {

    /**
     * The school-finder search page (alumni list) on the school's own host.
     */
    public static String H5_SEARCH_SCHOOL_URL = WeldemexApp.app.schoolHost + "mobile/main#/find/search";
}
