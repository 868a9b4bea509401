/*
 * Row views for TreeListViewAdapter, recycled through a ViewHolder kept on the row's tag, with the
 * indent, arrow and label set again on every bind.
 */
package com.evdevel.petsay.ui.widget.tree;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evdevel.petsay.R;

import java.util.List;

/**
 * Tree rows with the node name, an arrow on nodes that have children (up when expanded) and an
 * indent per level.
 */
public class SimpleTreeAdapter<T> extends TreeListViewAdapter<T> {

    private final int mIndent;

    /**
     * Reflection failures on the data fields come up through the constructor's exceptions.
     */
    public SimpleTreeAdapter(ListView tree, Context context, List<T> datas, int defaultExpandLevel)
            throws IllegalArgumentException, IllegalAccessException {
        super(tree, context, datas, defaultExpandLevel);
        // 24dp converted to pixels, added once per level; at density 2 that is 48 px.
        mIndent = (int) (24 * context.getResources().getDisplayMetrics().density);
    }

    @Override
    public View getConvertView(Node node, int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_tree, parent, false);
            holder = new ViewHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.tree_icon);
            holder.label = (TextView) convertView.findViewById(R.id.tree_label);
            // The layout's own left padding is kept once, so a reused row indents from it rather
            // than from an earlier indent.
            holder.paddingLeft = convertView.getPaddingLeft();
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Clearing the image matters for recycled rows that showed an arrow before.
        if (node.isLeaf())
            holder.icon.setImageDrawable(null);
        else
            holder.icon.setImageResource(node.expand ? R.drawable.ic_arrow_up : R.drawable.ic_arrow_down);
        holder.label.setText(node.getName());
        // Example: layout padding 16, level 2 and an indent of 48 give 16 + 96 = 112 px of left
        // padding.
        convertView.setPadding(holder.paddingLeft + node.level * mIndent, convertView.getPaddingTop(),
                convertView.getPaddingRight(), convertView.getPaddingBottom());
        return convertView;
    }

    private static class ViewHolder {
        ImageView icon;
        TextView label;
        int paddingLeft;
    }
}
