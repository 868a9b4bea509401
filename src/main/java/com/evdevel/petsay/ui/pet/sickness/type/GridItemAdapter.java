/*
 * Adapter for the symptom cells of one group. Each cell is built once and recycled. Every bind
 * sets the text and selected state from its DiagnosisBean. The bean is also stored as the tag of
 * itemText, so a click handler can read it straight from the clicked view.
 */
package com.evdevel.petsay.ui.pet.sickness.type;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.evdevel.petsay.R;

import java.util.List;

/**
 * Symptom cells of one group. Each cell's tag is its ListItemView, whose itemText's tag is the
 * DiagnosisBean shown; a selected symptom shows as a selected itemText.
 */
public class GridItemAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * The list is kept by reference, so a change to a bean's selected flag shows once the caller
     * redraws.
     */
    private List<DiagnosisBean> mItems;

    public GridItemAdapter(Context context, List<DiagnosisBean> items) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mItems = items;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, giving no cells.
        return mItems == null ? 0 : mItems.size();
    }

    @Override
    public Object getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ListItemView holder;
        if (convertView == null) {
            // The cell wraps the row layout, so the holder tag (on the cell) and the bean tag (on
            // itemText) stay on different views.
            FrameLayout cell = new FrameLayout(mContext);
            mInflater.inflate(R.layout.item_grid_symptom, cell, true);
            holder = new ListItemView();
            holder.itemText = (TextView) cell.findViewById(R.id.item_text);
            convertView = cell;
        } else {
            // A recycled cell came from this adapter, so its tag is always a ListItemView.
            holder = (ListItemView) convertView.getTag();
        }
        convertView.setTag(holder);
        DiagnosisBean bean = mItems.get(position);
        holder.itemText.setTag(bean);
        holder.itemText.setText(bean.name);
        // Selection is restored on every bind, so a recycled cell doesn't keep the previous bean's
        // state.
        holder.itemText.setSelected(bean.selected);
        return convertView;
    }

    public static class ListItemView {
        public TextView itemText;
    }
}
