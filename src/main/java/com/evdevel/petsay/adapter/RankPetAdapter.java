/*
 * Feeds a list view with ranked pets, using the same row layout as the person ranking. Each row
 * shows the pet's avatar and name, the names of all its owners joined by a separator, and a
 * one-based rank taken from the row position. Data sits in an in-memory list that setData replaces
 * and add extends, and each call notifies the view so getView binds the visible rows again. Rows
 * are recycled through a Holder kept in the view's tag.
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
import com.evdevel.petsay.db.DBHelper;
import com.evdevel.petsay.model.ResultPetInfo;
import com.evdevel.petsay.model.ResultRankPet;
import com.evdevel.petsay.model.ResultUserInfo;

import java.util.ArrayList;
import java.util.List;

public class RankPetAdapter extends BaseAdapter {
    protected LayoutInflater mInflater;
    protected Context mContext;
    protected ArrayList<ResultRankPet> mData;
    protected DBHelper mDbHelper;

    public RankPetAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        mData = new ArrayList<ResultRankPet>();
        mDbHelper = DBHelper.getInstance(mContext);
    }

    /**
     * Appends items in order and calls notifyDataSetChanged even when the array is null.
     */
    public void add(ResultRankPet[] items) {
        if (items != null) {
            for (int i = 0; i < items.length; i++) {
                mData.add(items[i]);
            }
        }
        this.notifyDataSetChanged();
    }

    /**
     * Clearing first makes this a full replace; null leaves the list empty.
     */
    public void setData(ResultRankPet[] items) {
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
        // The position is returned as the id, so an id changes when rows are inserted ahead of it.
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        Holder holder;
        // Inflation and view lookups happen only for new rows; a recycled row gets its Holder back
        // from the tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.simple_list_item_8, null);
            holder = new Holder();
            holder.nivIcon = (NetworkImageView) convertView.findViewById(R.id.icon);
            holder.tvUsername = (TextView) convertView.findViewById(R.id.user);
            holder.tvUserPets = (TextView) convertView.findViewById(android.R.id.text1);
            holder.tvUserRank = (TextView) convertView.findViewById(android.R.id.text2);

            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        ResultRankPet rank = mData.get(i);

        ResultPetInfo petInfo = rank.pet_info;

        // The pet's avatar and name go into the views the layout names icon and user.
        holder.nivIcon.setImageUrl(petInfo.avatar_middle, PetSayApplication.IMGLoader);
        holder.tvUsername.setText(petInfo.name);

        List<ResultUserInfo> users = petInfo.user_info;
        // Unlike the person ranking, every owner is listed with no cap. With owners A and B the
        // text is the label, then A, the separator and B. A null list clears the text so a
        // recycled row shows no stale owners.
        if (users != null) {
            StringBuilder builder = new StringBuilder("主人：");
            int num = users.size();

            for (int j = 0; j < num; j++) {
                builder.append(j == num - 1 ? users.get(j).uname : users.get(j).uname + "、");
            }
            holder.tvUserPets.setText(builder.toString());
        } else {
            holder.tvUserPets.setText("");
        }

        // The shown rank is position + 1, so position 4 reads "5".
        holder.tvUserRank.setText(String.valueOf(i+1));
        return convertView;
    }

    private static class Holder {
        NetworkImageView nivIcon;
        TextView tvUsername;
        TextView tvUserPets;
        TextView tvUserRank;
    }
}
