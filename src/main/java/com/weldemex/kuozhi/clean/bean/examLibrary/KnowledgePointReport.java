package com.weldemex.kuozhi.clean.bean.examLibrary;

import java.io.Serializable;
import java.util.List;

/**
 * A knowledge point's counts in a test report, with its sub-points (two levels below it).
 */
public class KnowledgePointReport implements Serializable {
    public String knowledgePointId;
    public String name;
    /**
     * The counts come as strings, so callers must parse them before any arithmetic; a missing
     * count stays null.
     */
    public String totalNum;
    public String doneNum;
    public String notDoneNum;
    public String mistakeNum;
    /**
     * Second level of points. Each one's own subs list holds the third level, which has the same
     * counts but nothing below it.
     */
    public List<ParentSubs> subs;

    /**
     * Serializable like its parent, so the whole report tree can be serialized together.
     */
    public static class ParentSubs implements Serializable {
        public String knowledgePointId;
        public String name;
        public String totalNum;
        public String doneNum;
        public String notDoneNum;
        public String mistakeNum;
        public List<ChildSubs> subs;

        public static class ChildSubs implements Serializable {
            public String knowledgePointId;
            public String name;
            public String totalNum;
            public String doneNum;
            public String notDoneNum;
            public String mistakeNum;
        }
    }
}
