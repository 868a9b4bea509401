/*
 * Pages through four intro screens that are all built once in the constructor. Every page except
 * the last uses one layout. The last uses another layout whose button forwards clicks to
 * onItemClick, which is empty and protected here, so a subclass supplies the action. The pages are
 * kept in a list and simply added to and removed from the pager container.
 */
package com.evdevel.petsay.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evdevel.petsay.R;
import com.evdevel.petsay.utils.StringUtils;

import java.util.ArrayList;

public class StartupAdapter extends PagerAdapter {
    private LayoutInflater mInflater;
    private ArrayList<View> mViews;

    /**
     * One string per page, so the array's length must match getCount; each string is parsed as
     * HTML.
     */
    private int text[] = { R.string.startup_label_1, R.string.startup_label_2,
            R.string.startup_label_3, R.string.startup_label_4 };

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Clicks that StringUtils.isFastDoubleClick reports as a fast repeat are dropped.
            if (!StringUtils.isFastDoubleClick()) {
                onItemClick(view);
            }
        }
    };

    protected void onItemClick(View view) {
    }

    public StartupAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
        // getCount is called from the constructor, so a subclass that overrides it cannot rely on
        // its own fields, which are not yet set.
        int count = getCount();
        mViews = new ArrayList<View>(count);
        for (int i = 0; i < count; i++) {
            View v;
            if (i != count - 1) {
                v = mInflater.inflate(R.layout.startup_item, null);
            } else {
                v = mInflater.inflate(R.layout.startup_item_enter, null);
                v.findViewById(android.R.id.button1).setOnClickListener(mOnClickListener);
            }

            TextView textView = (TextView) v.findViewById(android.R.id.text1);
            textView.setText(Html.fromHtml(context.getString(text[i])));

            mViews.add(v);
        }
    }

    @Override
    public int getCount() {
        return 4;
    }

    public Object getItem(int i) {
        return "";
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // Page objects are the views themselves, because instantiateItem returns the view it adds.
        return view == o;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the cached view without discarding it, so the same view is added again when the
        // page returns.
        container.removeView(mViews.get(position));
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View v = mViews.get(position);
        container.addView(v);
        return v;
    }
}
