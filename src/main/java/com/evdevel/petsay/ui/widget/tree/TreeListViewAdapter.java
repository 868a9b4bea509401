/*
 * Builds the tree once in the constructor: convert reads each data object into a Node, nodes are
 * linked to parents by id, roots get levels and initial expand flags, and refresh flattens the
 * expanded part into mNodes, the rows the ListView shows. The constructor also takes over the
 * list's item click listener; each toggle re-runs refresh and notifies the list. getView hands
 * each visible Node to the subclass's getConvertView.
 */
package com.evdevel.petsay.ui.widget.tree;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Shows a tree in a ListView. The data objects carry their id, parent id and label in fields
 * marked TreeNodeId, TreeNodePid and TreeNodeLabel. A node whose parent id matches no id is a
 * root, and so is a node that names itself or a descendant as parent. Input order is kept. The
 * adapter handles the list's item clicks: a click on a non-leaf expands or collapses it, then the
 * listener gets the clicked node.
 */
public abstract class TreeListViewAdapter<T> extends BaseAdapter {

    protected Context mContext;
    protected LayoutInflater mInflater;
    private List<Node> mRoots = new ArrayList<Node>();
    /**
     * Adapter row i is mNodes.get(i).
     */
    private List<Node> mNodes = new ArrayList<Node>();// 当前显示的节点
    private OnTreeNodeClickListener onTreeNodeClickListener;

    public interface OnTreeNodeClickListener {
        void onClick(Node node, int position);
    }

    public void setOnTreeNodeClickListener(OnTreeNodeClickListener onTreeNodeClickListener) {
        this.onTreeNodeClickListener = onTreeNodeClickListener;
    }

    public TreeListViewAdapter(final ListView tree, Context context, List<T> datas, int defaultExpandLevel)
            throws IllegalArgumentException, IllegalAccessException {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        List<Node> nodes = convert(datas);
        // 按id建索引，同id取第一个
        Map<Integer, Node> byId = new HashMap<Integer, Node>();
        // A later duplicate id still finds its own parent but can never be chosen as one.
        for (Node n : nodes) {
            if (!byId.containsKey(n.getId()))
                byId.put(n.getId(), n);
        }
        // The cycle check walks the parents linked so far, in input order. Example: A (id 1,
        // parent 2) then B (id 2, parent 1): A goes under B, then B would go under A, whose chain
        // reaches B, so B stays a root.
        for (Node n : nodes) {
            Node p = byId.get(n.getpId());
            if (p != null && !isSelfOrAncestor(n, p)) {
                n.parent = p;
                p.children.add(n);
            }
        }
        for (Node n : nodes) {
            if (n.parent == null) {
                mRoots.add(n);
                // A node is expanded when its level is below defaultExpandLevel: 0 shows only
                // roots, 1 also shows their children.
                setLevel(n, 0, defaultExpandLevel);
            }
        }
        refresh();

        tree.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Click positions count the list's header rows, so they are shifted to adapter
                // rows; headers and footers fall outside and are ignored.
                position -= tree.getHeaderViewsCount();
                if (position < 0 || position >= mNodes.size())
                    return;
                Node node = mNodes.get(position);
                if (!node.isLeaf()) {
                    node.expand = !node.expand;
                    // Rows are rebuilt before the list is told to redraw. Toggling only changes
                    // rows below the node, so position still names it when the listener is called.
                    refresh();
                    notifyDataSetChanged();
                }
                if (onTreeNodeClickListener != null)
                    onTreeNodeClickListener.onClick(node, position);
            }
        });
    }

    private List<Node> convert(List<T> datas) throws IllegalArgumentException, IllegalAccessException {
        List<Node> nodes = new ArrayList<Node>();
        if (datas == null)
            return nodes;
        for (T t : datas) {
            // Missing annotated fields leave id 0, parent 0 and a null label.
            int id = 0, pid = 0;
            String label = null;
            // Only fields declared on the object's own class are read; getInt needs an int field,
            // and the label must be a String.
            for (Field f : t.getClass().getDeclaredFields()) {
                if (f.getAnnotation(TreeNodeId.class) != null) {
                    f.setAccessible(true);
                    id = f.getInt(t);
                } else if (f.getAnnotation(TreeNodePid.class) != null) {
                    f.setAccessible(true);
                    pid = f.getInt(t);
                } else if (f.getAnnotation(TreeNodeLabel.class) != null) {
                    f.setAccessible(true);
                    label = (String) f.get(t);
                }
            }
            nodes.add(new Node(id, pid, label));
        }
        return nodes;
    }

    /**
     * True when linking n under p would make a cycle.
     */
    private static boolean isSelfOrAncestor(Node n, Node p) {
        // Walks from p up to its root; meeting n means n is p or one of p's ancestors.
        for (Node a = p; a != null; a = a.parent) {
            if (a == n)
                return true;
        }
        return false;
    }

    private static void setLevel(Node n, int level, int expandLevel) {
        n.level = level;
        // Sets the flag on every node, leaves included, recursively down the subtree.
        n.expand = level < expandLevel;
        for (Node c : n.children)
            setLevel(c, level + 1, expandLevel);
    }

    /**
     * Rebuilds the visible rows: the expanded part of the tree, depth first.
     */
    private void refresh() {
        mNodes.clear();
        for (Node n : mRoots)
            addVisible(n);
    }

    private void addVisible(Node n) {
        mNodes.add(n);
        // A collapsed node still shows as a row; only its subtree is skipped.
        if (n.expand) {
            for (Node c : n.children)
                addVisible(c);
        }
    }

    @Override
    public int getCount() {
        return mNodes.size();
    }

    @Override
    public Object getItem(int position) {
        return mNodes.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are row positions, so they change whenever rows are expanded or collapsed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getConvertView(mNodes.get(position), position, convertView, parent);
    }

    public abstract View getConvertView(Node node, int position, View convertView, ViewGroup parent);
}
