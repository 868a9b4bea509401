/*
 * Feeds a list view with ranked people, one row per ResultRankPerson held in an in-memory list.
 * Callers replace the list with setData or extend it with add, and both refresh the view. getView
 * then fills a row with the user's avatar and name, up to two pet names and a rank number. The
 * rank comes from the row position, so it only matches the ranking when items arrive in rank
 * order.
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
import com.evdevel.petsay.model.ResultRankPerson;
import com.evdevel.petsay.model.ResultUserInfo;

import java.util.ArrayList;

public class RankPersonAdapter extends BaseAdapter {

    protected LayoutInflater mInflater;
    protected Context mContext;
    /**
     * Rows in display order; a row's position plus one is the rank it shows.
     */
    protected ArrayList<ResultRankPerson> mData;
    protected DBHelper mDbHelper;

    public RankPersonAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        mData = new ArrayList<ResultRankPerson>();
        mDbHelper = DBHelper.getInstance(mContext);
    }

    /**
     * Appends in array order and always notifies the view, so even a null batch triggers a redraw.
     */
    public void add(ResultRankPerson[] items) {
        if (items != null) {
            for (int i = 0; i < items.length; i++) {
                mData.add(items[i]);
            }
        }
        this.notifyDataSetChanged();
    }

    /**
     * Clears before appending, so passing null leaves the list empty.
     */
    public void setData(ResultRankPerson[] items) {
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
        // The position doubles as the id, so ids shift whenever earlier rows change.
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        Holder holder;
        // A row is inflated only when the list offers no recycled view. A recycled row reuses the
        // Holder stored in its tag, so every field below must be set again or it would show the
        // previous row's data.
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

        ResultRankPerson rank = mData.get(i);

        ResultUserInfo userInfo = rank.user_info;

        holder.nivIcon.setImageUrl(userInfo.avatar_middle, PetSayApplication.IMGLoader);
        holder.tvUsername.setText(userInfo.uname);

        ResultPetInfo[] pets = rank.pet_info;
        if (pets != null) {
            StringBuilder builder = new StringBuilder("宠物：");
            // At most two pets are listed. With three pets, num is 2 and the text is the label,
            // the first name, a separator and the second name. An empty array leaves only the
            // label.
            int num = Math.min(pets.length, 2);

            for (int j = 0; j < num; j++) {
                builder.append(j == num - 1 ? pets[j].name : pets[j].name + "、");
            }
            holder.tvUserPets.setText(builder.toString());
        } else {
            holder.tvUserPets.setText("");
        }

        // The rank is one-based: position 0 shows "1".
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
