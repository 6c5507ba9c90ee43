package com.weldemex.kuozhi.clean.bean.questions;

/**
 * An icon of the question-bank grid: its image, its label and the page it opens.
 */
public class ExamIconsItem {
    public String src;
    public String href;
    public String label;
}
