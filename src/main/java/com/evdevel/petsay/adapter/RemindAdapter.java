/*
 * Drives an expandable list of reminders grouped by reminder type. setData installs the groups and
 * their child lists, and addChild later appends reminders to the group whose id matches a type id.
 * Group rows show the type title, an icon looked up by name among the drawables, and an up or down
 * arrow for the expanded state. Child rows show the pet's avatar, name, sex, type and age, the
 * days until the next execution, and a progress bar for how much of the period has run. mGroup and
 * mChild are indexed in parallel, so child list i belongs to group i.
 */
package com.evdevel.petsay.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.evdevel.petsay.PetSayApplication;
import com.evdevel.petsay.R;
import com.evdevel.petsay.db.model.EntityPetRemindType;
import com.evdevel.petsay.model.ResultRemind;
import com.evdevel.petsay.utils.DateUtils;

import java.util.ArrayList;
import java.util.List;

public class RemindAdapter extends BaseExpandableListAdapter {

    /**
     * Package used to resolve drawable names at runtime in getGroupView.
     */
    private static final String PACKAGENAME = "com.evdevel.petsay";
    private List<EntityPetRemindType> mGroup;
    /**
     * One list per group at the same index as mGroup; getChildrenCount and getChild rely on this
     * pairing.
     */
    private ArrayList<ArrayList<ResultRemind>> mChild;
    private Context mContext;
    private LayoutInflater mInflater;
    private Resources mResources;

    public RemindAdapter(Context context) {
        mResources = context.getResources();
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    /**
     * A null groups argument keeps the current data and skips the refresh. When childs is null,
     * each group gets its own empty list so addChild can append to it later; for example, 3 groups
     * get 3 empty lists.
     */
    public void setData(List<EntityPetRemindType> groups, ArrayList<ArrayList<ResultRemind>> childs) {
        if (null != groups) {
            mGroup = groups;
            if (null == childs) {
                int groupLength = groups.size();

                mChild = new ArrayList<ArrayList<ResultRemind>>(groupLength);
                for (int i = 0; i < groupLength; i++)
                    mChild.add(new ArrayList<ResultRemind>(0));
            } else
                mChild = childs;
            this.notifyDataSetChanged();
        }
    }

    /**
     * Must run after setData, since it reads mGroup and mChild. Only the first group whose id
     * matches typeId receives the reminders, and the view is refreshed only in that case, so an
     * unmatched type id changes nothing.
     */
    public void addChild(long typeId, List<ResultRemind> childs){
        int groupLength = mGroup.size();
        for (int i = 0; i < groupLength; i++) {
            EntityPetRemindType group = mGroup.get(i);
            if (typeId == group.getId().intValue()){
                mChild.get(i).addAll(childs);
                notifyDataSetChanged();
                break;
            }
        }
    }

    @Override
    public int getGroupCount() {
        return mGroup == null ? 0 : mGroup.size();
    }

    @Override
    public int getChildrenCount(int i) {
        // Returns 0 before setData has run; after that, mChild must have an entry at index i.
        return mChild == null ? 0 : mChild.get(i).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mGroup.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return mChild.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int i) {
        return i;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids are positions within their group, so the same id repeats across groups.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // Only a missing row is inflated; a recycled row is bound again in full below, including
        // its icon and arrow.
        if (null == convertView)
            convertView = mInflater.inflate(R.layout.item_pet_remind, null);

        TextView nameView = (TextView) convertView.findViewById(R.id.tv_name);
        nameView.setText(mGroup.get(groupPosition).getTitle());


        ImageView iconView = (ImageView) convertView.findViewById(R.id.iv_icon);
        // The icon resource is found by name: the prefix remind_ plus the group's file name,
        // looked up among the drawables of the app package. getIdentifier returns 0 when no such
        // drawable exists.
        iconView.setImageResource(mResources.getIdentifier("remind_" + mGroup.get(groupPosition).getFilename(), "drawable", PACKAGENAME));

        ImageView arrowView = (ImageView) convertView.findViewById(R.id.iv_arrow);

        // The arrow is set as the background and flips with the expanded state, so a recycled row
        // never keeps the wrong direction.
        if (isExpanded) {
            arrowView.setBackgroundResource(R.drawable.ic_arrow_up);
        } else {
            arrowView.setBackgroundResource(R.drawable.ic_arrow_down);
        }

        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (null == convertView)
            convertView = mInflater.inflate(R.layout.item_pet_remind_child, null);

        long sTime = mChild.get(groupPosition).get(childPosition).start_execute_time;
        long eTime = mChild.get(groupPosition).get(childPosition).end_execute_time;

        long peroidTime = mChild.get(groupPosition).get(childPosition).remind_info.period;
        // A period of 0 falls back to 30 days in seconds, which is 2592000. This also keeps the
        // progress division below from dividing by zero.
        if (0 == peroidTime) {
            peroidTime = 30*86400;
        }

        // seconds until the next execution
        long nextTime = sTime - DateUtils.now();

        // Integer division truncates toward zero: 129600 seconds left gives 1 day, and a start
        // time already passed gives zero or negative days.
        long nextDays = nextTime / (86400);
        String nextText = "距离下次执行时间" + nextDays + "天";
        // Progress is the share of the period already elapsed. With a 30-day period and 10 days
        // left, (2592000 - 864000) * 100 / 2592000 = 66. The result falls outside 0 to 100 when
        // the next time lies beyond one period or is already past.
        Integer progress = (int) ((peroidTime - nextTime) * 100 / peroidTime) ;
        // String.valueOf turns a null field into the text "null" instead of throwing.
        String PetIcon = String.valueOf(mChild.get(groupPosition).get(childPosition).pet_info.avatar_middle);
        String PetName = String.valueOf(mChild.get(groupPosition).get(childPosition).pet_info.name);
        String PetTypeName = String.valueOf(mChild.get(groupPosition).get(childPosition).pet_info.pet_type_name);
        Integer PetSex = mChild.get(groupPosition).get(childPosition).pet_info.sex;
        String PetAge = DateUtils.time2Age(mChild.get(groupPosition).get(childPosition).pet_info.birthday);

        NetworkImageView pet_icon = (NetworkImageView) convertView.findViewById(R.id.pet_icon);
        pet_icon.setImageUrl(PetIcon, PetSayApplication.IMGLoader);

        TextView pet_name = (TextView) convertView.findViewById(R.id.pet_name);
        pet_name.setText(PetName);

        ImageView pet_sex = (ImageView) convertView.findViewById(R.id.pet_gender);
        // A sex of 1 shows the male icon; any other value shows the female icon.
        if (PetSex == 1)
            pet_sex.setBackgroundResource(R.drawable.gender_male);
        else
            pet_sex.setBackgroundResource(R.drawable.gender_female);

        TextView pet_type_name = (TextView) convertView.findViewById(R.id.pet_type_name);
        pet_type_name.setText(PetTypeName);

        TextView pet_age = (TextView) convertView.findViewById(R.id.pet_age);
        pet_age.setText(PetAge);

        TextView pet_exce_time = (TextView) convertView.findViewById(R.id.pet_exce_time);
        pet_exce_time.setText(nextText);

        ProgressBar pet_exec_process = (ProgressBar) convertView.findViewById(R.id.pet_exec_process);
        pet_exec_process.setProgress(progress);

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every reminder row accepts selection and clicks.
        return true;
    }
}
