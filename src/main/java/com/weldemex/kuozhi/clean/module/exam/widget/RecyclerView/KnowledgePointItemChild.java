/*
 * Row for the middle level of the knowledge-point tree. Its title is indented by two full-width
 * spaces, between the top level's none and the deepest level's four, and getSubs gives flatten the
 * children to list beneath it.
 */
package com.weldemex.kuozhi.clean.module.exam.widget.RecyclerView;

import com.weldemex.kuozhi.clean.bean.examLibrary.KnowledgePoint;

import java.io.Serializable;
import java.util.List;

/**
 * The middle level of the knowledge-point tree (ParentSubs).
 */
public class KnowledgePointItemChild extends KnowledgePointItem {

    public KnowledgePointItemChild(Serializable data) {
        super(data);
    }

    @Override
    public String getTitle() {
        KnowledgePoint.ParentSubs point = (KnowledgePoint.ParentSubs) data;
        return title("　　", point.getName(), point.getPublicNum(), point.getKnowledgeStats().doQuestionNum);
    }

    @Override
    public List<? extends Serializable> getSubs() {
        return ((KnowledgePoint.ParentSubs) data).getSubs();
    }
}
