package com.weldemex.kuozhi.clean.module.exam.widget.RecyclerView;

import com.weldemex.kuozhi.clean.bean.examLibrary.KnowledgePoint;
import com.weldemex.kuozhi.clean.module.exam.widget.RecyclerView.annotation.TreeDataType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A row of the knowledge-point tree; this class shows the deepest level (ChildSubs), its
 * subclasses the upper ones. The row class of a node is the one its @TreeDataType names.
 */
public class KnowledgePointItem {

    protected final Serializable data;

    public KnowledgePointItem(Serializable data) {
        this.data = data;
    }

    /**
     * The node itself, as SpacialExerciseSettingDialog reads it under "knowledgePoint".
     */
    public Serializable getData() {
        return data;
    }

    public String getTitle() {
        KnowledgePoint.ParentSubs.ChildSubs point = (KnowledgePoint.ParentSubs.ChildSubs) data;
        return title("　　　　", point.getName(), point.getPublicNum(), point.getKnowledgeStats().doQuestionNum);
    }

    public List<? extends Serializable> getSubs() {
        return null;
    }

    /**
     * The indent tells the level.
     */
    protected static String title(String indent, String name, int total, int done) {
        return String.format("%s%s（共%s题，已做%s）", indent, name, total, done);
    }

    /**
     * The nodes and all their descendants, depth first, each in the row class its type names.
     */
    public static List<KnowledgePointItem> flatten(List<? extends Serializable> nodes) {
        List<KnowledgePointItem> rows = new ArrayList<>();
        if (nodes == null) {
            return rows;
        }
        for (Serializable node : nodes) {
            try {
                Class<?> rowClass = node.getClass().getAnnotation(TreeDataType.class).iClass();
                KnowledgePointItem row = (KnowledgePointItem) rowClass.getConstructor(Serializable.class).newInstance(node);
                rows.add(row);
                rows.addAll(flatten(row.getSubs()));
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        return rows;
    }
}
