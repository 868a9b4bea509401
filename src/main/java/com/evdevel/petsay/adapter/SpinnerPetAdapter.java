/*
 * Shows each pet's name in a Spinner, using the platform's spinner item layouts for both the
 * closed view and the dropdown. Both paths go through bind.
 */
package com.evdevel.petsay.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evdevel.petsay.model.ResultPetInfo;

import java.util.List;

/**
 * Pet names for a Spinner. It shows the caller's own list, so the caller refills that list and
 * calls notifyDataSetChanged.
 */
public class SpinnerPetAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    /**
     * The list is kept by reference, not copied.
     */
    private List<ResultPetInfo> mList;

    public SpinnerPetAdapter(Context context, List<ResultPetInfo> pets) {
        mInflater = LayoutInflater.from(context);
        mList = pets;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the Spinner shows no rows.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position; no pet id is exposed here.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return bind(position, convertView, parent, android.R.layout.simple_spinner_item);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return bind(position, convertView, parent, android.R.layout.simple_spinner_dropdown_item);
    }

    /**
     * Both platform layouts hold a TextView with id text1, so one bind serves both views. A
     * recycled view only has its text replaced.
     */
    private View bind(int position, View convertView, ViewGroup parent, int layout) {
        if (convertView == null)
            convertView = mInflater.inflate(layout, parent, false);
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(mList.get(position).name);
        return convertView;
    }
}
