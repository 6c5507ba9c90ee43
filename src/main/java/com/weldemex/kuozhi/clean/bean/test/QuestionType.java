package com.weldemex.kuozhi.clean.bean.test;

/**
 * A question's type; the names are the server's values.
 */
public enum QuestionType {
    choice, single_choice, multiple_choice, uncertain_choice, essay, material, determine, fill
}
