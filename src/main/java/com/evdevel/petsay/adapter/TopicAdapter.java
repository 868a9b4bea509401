/*
 * Adapter for a topic ListView backed by an internal list. add appends topics and setData replaces
 * them; both redraw the list. getView binds each row through a cached Holder, and loads the first
 * attachment's middle-size image through the app's shared image loader.
 */
package com.evdevel.petsay.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.evdevel.petsay.PetSayApplication;
import com.evdevel.petsay.R;
import com.evdevel.petsay.model.ResultTopic;

import java.util.ArrayList;

/**
 * Topic list: name, description, share count and the first attached image.
 */
public class TopicAdapter extends BaseAdapter {

    protected LayoutInflater mInflater;
    protected ArrayList<ResultTopic> mData;

    public TopicAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
        mData = new ArrayList<ResultTopic>();
    }

    /**
     * notifyDataSetChanged runs even when items is null, so the list redraws anyway.
     */
    public void add(ResultTopic[] items) {
        if (items != null) {
            for (int i = 0; i < items.length; i++) {
                mData.add(items[i]);
            }
        }
        this.notifyDataSetChanged();
    }

    public void setData(ResultTopic[] items) {
        // Clearing first and then going through add means setData(null) leaves an empty list and
        // still redraws.
        mData.clear();
        add(items);
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int i) {
        return mData.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        Holder holder;
        // The first bind inflates the row and stores its views in a Holder tag. Later binds of the
        // recycled row read the tag and skip findViewById.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_topic, viewGroup, false);
            holder = new Holder();
            holder.tvName = (TextView) convertView.findViewById(R.id.topic_name);
            holder.tvDes = (TextView) convertView.findViewById(R.id.topic_des);
            holder.tvCount = (TextView) convertView.findViewById(R.id.topic_count);
            holder.nivPic = (NetworkImageView) convertView.findViewById(R.id.topic_pic);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        ResultTopic topic = mData.get(i);
        holder.tvName.setText(topic.topic_name);
        // 没有描述时显示备注
        holder.tvDes.setText(TextUtils.isEmpty(topic.des) ? topic.note : topic.des);
        // The count is concatenated into the existing label text, e.g. count 12 gives 共12条.
        holder.tvCount.setText("共" + topic.count + "条");
        // The image shows only if attach has a non-null first element. Both branches set
        // visibility because a recycled row may still carry the previous topic's state.
        if (topic.attach != null && topic.attach.length > 0 && topic.attach[0] != null) {
            holder.nivPic.setVisibility(View.VISIBLE);
            holder.nivPic.setImageUrl(topic.attach[0].attach_middle, PetSayApplication.IMGLoader);
        } else {
            holder.nivPic.setVisibility(View.GONE);
        }
        return convertView;
    }

    private static class Holder {
        TextView tvName;
        TextView tvDes;
        TextView tvCount;
        NetworkImageView nivPic;
    }
}
