/*
 * Models a three-level tree of knowledge points: the top level, ParentSubs under it and ChildSubs
 * under those. Each level is tagged with @TreeDataType naming its item class. Every level carries
 * an id, name, question count and optional stats, and derives wrong and unsolved counts from them.
 * The stats getters never return null, since a missing stats object is replaced by a fresh zeroed
 * one. Only the top level records libraryId and parentId.
 */
package com.weldemex.kuozhi.clean.bean.examLibrary;

import com.weldemex.kuozhi.clean.module.exam.widget.RecyclerView.KnowledgePointItem;
import com.weldemex.kuozhi.clean.module.exam.widget.RecyclerView.KnowledgePointItemChild;
import com.weldemex.kuozhi.clean.module.exam.widget.RecyclerView.KnowledgePointItemParent;
import com.weldemex.kuozhi.clean.module.exam.widget.RecyclerView.annotation.TreeDataType;

import java.io.Serializable;
import java.util.List;

@TreeDataType(iClass = KnowledgePointItemParent.class)
public class KnowledgePoint implements Serializable {
    private int id;
    private String name;
    private int publicNum;
    private KnowledgeStats knowledgeStats;
    /**
     * Null until set; getSubs hands back this list itself.
     */
    private List<ParentSubs> subs;

    private int libraryId;
    private int parentId;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getPublicNum() {
        return publicNum;
    }

    public void setPublicNum(int publicNum) {
        this.publicNum = publicNum;
    }

    /**
     * When the field is null a fresh zeroed KnowledgeStats is built on every call and not stored,
     * so writes to the returned object are lost in that case.
     */
    public KnowledgeStats getKnowledgeStats() {
        return knowledgeStats == null ? new KnowledgeStats() : knowledgeStats;
    }

    public void setKnowledgeStats(KnowledgeStats knowledgeStats) {
        this.knowledgeStats = knowledgeStats;
    }

    public List<ParentSubs> getSubs() {
        return subs;
    }

    public void setSubs(List<ParentSubs> subs) {
        this.subs = subs;
    }

    /**
     * Questions done minus questions right, e.g. 10 done and 7 right give 3; with no stats both
     * are zero and the result is 0.
     */
    public int getWrongQuestionNum() {
        return getKnowledgeStats().doQuestionNum - getKnowledgeStats().rightQuestionNum;
    }

    /**
     * Public question count minus questions done, e.g. 25 public and 10 done leave 15; nothing
     * clamps the result, so more done than public gives a negative number.
     */
    public int getUnsolvedQuestionNum() {
        return getPublicNum() - getKnowledgeStats().doQuestionNum;
    }

    public int getLibraryId() {
        return libraryId;
    }

    public void setLibraryId(int libraryId) {
        this.libraryId = libraryId;
    }

    public int getParentId() {
        return parentId;
    }

    public void setParentId(int parentId) {
        this.parentId = parentId;
    }

    /**
     * Inner (non-static) class, so each instance is bound to an enclosing KnowledgePoint; it
     * repeats the top level's stats logic for the second tier.
     */
    @TreeDataType(iClass = KnowledgePointItemChild.class)
    public class ParentSubs implements Serializable {
        private int id;
        private String name;
        private int publicNum;
        private KnowledgeStats knowledgeStats;
        private List<ChildSubs> subs;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getPublicNum() {
            return publicNum;
        }

        public void setPublicNum(int publicNum) {
            this.publicNum = publicNum;
        }

        public KnowledgeStats getKnowledgeStats() {
            return knowledgeStats == null ? new KnowledgeStats() : knowledgeStats;
        }

        public void setKnowledgeStats(KnowledgeStats knowledgeStats) {
            this.knowledgeStats = knowledgeStats;
        }

        public List<ChildSubs> getSubs() {
            return subs;
        }

        public void setSubs(List<ChildSubs> subs) {
            this.subs = subs;
        }

        public int getWrongQuestionNum() {
            return getKnowledgeStats().doQuestionNum - getKnowledgeStats().rightQuestionNum;
        }

        public int getUnsolvedQuestionNum() {
            return getPublicNum() - getKnowledgeStats().doQuestionNum;
        }

        @TreeDataType(iClass = KnowledgePointItem.class)
        public class ChildSubs implements Serializable {
            private int id;
            private String name;
            private int publicNum;
            /**
             * Inside ChildSubs the name KnowledgeStats resolves to the nested class declared
             * below, not the outer static one, so a leaf's stats are a different type from its
             * parents'.
             */
            private KnowledgeStats knowledgeStats;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public int getPublicNum() {
                return publicNum;
            }

            public void setPublicNum(int publicNum) {
                this.publicNum = publicNum;
            }

            public KnowledgeStats getKnowledgeStats() {
                return knowledgeStats == null ? new KnowledgeStats() : knowledgeStats;
            }

            public void setKnowledgeStats(KnowledgeStats knowledgeStats) {
                this.knowledgeStats = knowledgeStats;
            }

            public int getWrongQuestionNum() {
                return getKnowledgeStats().doQuestionNum - getKnowledgeStats().rightQuestionNum;
            }

            public int getUnsolvedQuestionNum() {
                return getPublicNum() - getKnowledgeStats().doQuestionNum;
            }

            /**
             * Same three fields as the outer KnowledgeStats, but as an inner class each new
             * instance, including the one made in getKnowledgeStats, is bound to the current
             * ChildSubs.
             */
            public class KnowledgeStats implements Serializable {
                public int doQuestionNum;
                public int rightQuestionNum;
                public float point;
            }
        }
    }


    /**
     * Static, so it can be created without an enclosing instance; its zero defaults are what the
     * null fallbacks rely on.
     */
    public static class KnowledgeStats implements Serializable {
        public int doQuestionNum;
        public int rightQuestionNum;
        public float point;
    }
}
