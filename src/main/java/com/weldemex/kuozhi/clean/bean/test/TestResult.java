package com.weldemex.kuozhi.clean.bean.test;

import java.io.Serializable;

/**
 * The test result a question may carry (QuestionItem.testResult); nothing reads its content.
 */
public class TestResult implements Serializable {
}
