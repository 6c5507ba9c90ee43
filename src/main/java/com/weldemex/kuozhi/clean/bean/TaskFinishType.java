package com.weldemex.kuozhi.clean.bean;

/**
 * A task's finish condition, spelled as the server does.
 */
public enum TaskFinishType {
    /**
     * Finished when the media has been played to its end.
     */
    END("end");

    private final String mName;

    TaskFinishType(String name) {
        mName = name;
    }

    @Override
    public String toString() {
        return mName;
    }
}
