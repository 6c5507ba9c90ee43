package com.weldemex.kuozhi.clean.bean.examLibrary;

/**
 * Named only as an answer type of ExamLibraryApi methods the app does not call.
 */
public class MyWrongTopic {
}
