/*
 * Turns a File into a file-scheme Uri built from its path.
 */
package com.weldemex.kuozhi.v3.util;

import android.net.Uri;

import java.io.File;

public class UriUtil {

    public static Uri getUriFromFile(File file) {
        return Uri.fromFile(file);
    }
}
