/*
 * One tree node built by TreeListViewAdapter from annotated data; the adapter then links parent
 * and children and sets level and expand, and SimpleTreeAdapter reads them to draw the row.
 */
package com.evdevel.petsay.ui.widget.tree;

import java.util.ArrayList;
import java.util.List;

/**
 * A tree node. Level, parent, children and the expanded flag are kept by TreeListViewAdapter.
 */
public class Node {
    private int id;
    private int pId;
    private String name;

    int level;// 0 = root
    boolean expand;
    Node parent;
    /**
     * Children keep the order in which their data appeared.
     */
    List<Node> children = new ArrayList<Node>();

    Node(int id, int pId, String name) {
        this.id = id;
        this.pId = pId;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public int getpId() {
        return pId;
    }

    public String getName() {
        return name;
    }

    /**
     * A leaf has no children.
     */
    public boolean isLeaf() {
        return children.isEmpty();
    }
}
