package com.weldemex.kuozhi.clean.bean.examLibrary;

public class ExamLibraryEnum {
    /**
     * How a test is taken; the name() travels as domode.
     */
    public enum DoMode {
        PRACTICE_MODE,
        EXAM_MODE
    }
}
