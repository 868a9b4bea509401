/*
 * Lists the comments on a shared post. Each row shows the commenter's small avatar, name, comment
 * text and formatted creation time. Comments sit in an in-memory list that setData replaces and
 * add extends, and both refresh the view. getView recycles rows through a Holder stored in the
 * view tag, so the four views are looked up once per inflated row.
 */
package com.evdevel.petsay.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.evdevel.petsay.PetSayApplication;
import com.evdevel.petsay.R;
import com.evdevel.petsay.model.ResultComment;
import com.evdevel.petsay.model.ResultUserInfo;
import com.evdevel.petsay.utils.DateUtils;

import java.util.ArrayList;

public class ShareCommentAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private ArrayList<ResultComment> mData;

    public ShareCommentAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
        mData = new ArrayList<ResultComment>();
    }

    /**
     * Appends in array order; the view is notified even when items is null.
     */
    public void add(ResultComment[] items) {
        if (items != null) {
            for (int i = 0; i < items.length; i++) {
                mData.add(items[i]);
            }
        }
        this.notifyDataSetChanged();
    }

    /**
     * Clearing before add makes this a full replace; null empties the list.
     */
    public void setData(ResultComment[] items) {
        mData.clear();
        add(items);
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        // Only new rows are inflated and have their views looked up; recycled rows take the Holder
        // from their tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.simple_list_item_3, null);
            holder = new Holder();

            holder.nivIcon = (NetworkImageView) convertView.findViewById(R.id.comment_icon);
            holder.tvContent = (TextView) convertView.findViewById(R.id.comment_content);
            holder.tvUsername = (TextView) convertView.findViewById(R.id.comment_user);
            holder.tvTimestamp = (TextView) convertView.findViewById(R.id.comment_time);

            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        ResultComment comment = mData.get(position);
        // Each comment must carry user_info, because its avatar and name are read from it
        // directly.
        ResultUserInfo userInfo = comment.user_info;

        holder.nivIcon.setImageUrl(userInfo.avatar_small, PetSayApplication.IMGLoader);
        holder.tvUsername.setText(userInfo.uname);
        holder.tvContent.setText(comment.content);
        // ctime is formatted by DateUtils.dateLong2Str for display.
        holder.tvTimestamp.setText(DateUtils.dateLong2Str(comment.ctime));
        return convertView;
    }

    private static class Holder {
        NetworkImageView nivIcon;
        TextView tvContent;
        TextView tvUsername;
        TextView tvTimestamp;
    }
}
