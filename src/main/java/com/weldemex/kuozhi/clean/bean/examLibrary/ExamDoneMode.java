package com.weldemex.kuozhi.clean.bean.examLibrary;

/**
 * Which questions of a knowledge point a drawn exercise takes; the name travels to the server.
 */
public enum ExamDoneMode {
    MODE_ONLY_NOT_DONE("notDone"),
    MODE_ONLY_DONE("done"),
    MODE_ONLY_MISTAKE("mistake");

    private final String mName;

    ExamDoneMode(String name) {
        mName = name;
    }

    public String getmName() {
        return mName;
    }
}
