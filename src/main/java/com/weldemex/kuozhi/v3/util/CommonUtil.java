package com.weldemex.kuozhi.v3.util;

import com.weldemex.kuozhi.v3.WeldemexApp;

import java.io.File;

public class CommonUtil {

    /**
     * The directory downloaded attachments are saved in, made when missing.
     */
    public static File getAttachmentFileDir() {
        File dir = new File(WeldemexApp.app.getFilesDir(), "attachments");
        dir.mkdirs();
        return dir;
    }
}
