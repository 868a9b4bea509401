/*
 * Sample tree row whose three annotated fields TreeListViewAdapter reads by reflection, so no
 * getters are needed.
 */
package com.evdevel.petsay.ui.widget.tree;

/**
 * One tree row as given to SimpleTreeAdapter: id, parent id and label, found by their
 * annotations.
 */
public class FileBean {
    @TreeNodeId
    private int _id;
    @TreeNodePid
    private int parentId;
    @TreeNodeLabel
    private String name;

    public FileBean(int id, int pid, String label) {
        this._id = id;
        this.parentId = pid;
        this.name = label;
    }
}
