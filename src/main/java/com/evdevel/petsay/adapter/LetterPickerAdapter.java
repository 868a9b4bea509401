/*
 * Backs an ExpandableListView of letter groups. The constructor copies the map into two parallel
 * lists, and every getter reads them by group and child position. Group rows show the letter and
 * child rows show each item's getTitle. getLetterPosition lets a caller turn a letter into a group
 * index, for example to jump to that group.
 */
package com.evdevel.petsay.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.evdevel.petsay.R;
import com.evdevel.petsay.db.model.EntityType;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Picker list grouped by first letter: one group per map key, in key order, with the key's items
 * as children. A null map gives no groups.
 */
public class LetterPickerAdapter<E extends EntityType> extends BaseExpandableListAdapter {

    private LayoutInflater mInflater;
    /**
     * mLetters and mItems always have the same size, because the constructor adds to both in the
     * same step. Index i of each list describes the same group.
     */
    private List<String> mLetters = new ArrayList<String>();
    private List<ArrayList<E>> mItems = new ArrayList<ArrayList<E>>();

    public LetterPickerAdapter(Context context, LinkedHashMap<String, ArrayList<E>> data) {
        mInflater = LayoutInflater.from(context);
        if (data != null) {
            // A LinkedHashMap iterates in insertion order, so groups appear in the order the
            // caller filled the map.
            for (Map.Entry<String, ArrayList<E>> entry : data.entrySet()) {
                mLetters.add(entry.getKey());
                // A null list for a key becomes an empty group, so the letter still shows and
                // getChildrenCount returns 0 instead of failing.
                mItems.add(entry.getValue() == null ? new ArrayList<E>() : entry.getValue());
            }
        }
    }

    /**
     * Index of the group keyed letter, or -1.
     */
    public int getLetterPosition(String letter) {
        // This is a linear, case-insensitive scan, so "b" finds group "B". A null letter matches
        // nothing and gives -1.
        for (int i = 0; i < mLetters.size(); i++) {
            if (mLetters.get(i).equalsIgnoreCase(letter))
                return i;
        }
        return -1;
    }

    @Override
    public int getGroupCount() {
        return mLetters.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return mItems.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mLetters.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return mItems.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions, which is why hasStableIds reports false.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // A recycled row is reused as is, and its TextView is looked up again on every bind
        // because no holder is kept.
        if (convertView == null)
            convertView = mInflater.inflate(R.layout.item_picker_group, parent, false);
        ((TextView) convertView.findViewById(R.id.tv_letter)).setText(mLetters.get(groupPosition));
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null)
            convertView = mInflater.inflate(R.layout.item_picker_child, parent, false);
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(mItems.get(groupPosition).get(childPosition).getTitle());
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every child is selectable, so the list delivers child clicks to its listener.
        return true;
    }
}
