/*
 * Id and name of an exam library, both kept as strings.
 */
package com.weldemex.kuozhi.clean.bean.examLibrary;

import java.io.Serializable;

public class ExamLibrary implements Serializable {
    public String id;
    public String name;
}
