/*
 * Row for the top level of the knowledge-point tree. Its title has no indent, and getSubs gives
 * flatten the node's children to list beneath it. data must be a KnowledgePoint, or the casts
 * throw.
 */
package com.weldemex.kuozhi.clean.module.exam.widget.RecyclerView;

import com.weldemex.kuozhi.clean.bean.examLibrary.KnowledgePoint;

import java.io.Serializable;
import java.util.List;

/**
 * The top level of the knowledge-point tree (KnowledgePoint).
 */
public class KnowledgePointItemParent extends KnowledgePointItem {

    public KnowledgePointItemParent(Serializable data) {
        super(data);
    }

    @Override
    public String getTitle() {
        KnowledgePoint point = (KnowledgePoint) data;
        return title("", point.getName(), point.getPublicNum(), point.getKnowledgeStats().doQuestionNum);
    }

    @Override
    public List<? extends Serializable> getSubs() {
        return ((KnowledgePoint) data).getSubs();
    }
}
