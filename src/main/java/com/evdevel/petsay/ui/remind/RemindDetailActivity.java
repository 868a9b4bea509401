/*
 * Shows one reminder, received as a parcelable ResultRemind under REMIND_TAG, as tabbed pages in a
 * ViewPager under a TabPageIndicator. onCreate fills two parallel lists of page titles and page
 * bodies. The first page is a summary of the reminder and its pet, with lines separated by <br/>
 * tags, and one more page follows for each non-empty text field of remind_info. SicknessAdapter
 * reads both lists by position to build a ContentFragment per page. The action bar's back button
 * finishes the activity, and its more button passes the same reminder on to RemindHandleActivity.
 */
package com.evdevel.petsay.ui.remind;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.evdevel.petsay.R;
import com.evdevel.petsay.model.ResultRemind;
import com.evdevel.petsay.ui.BaseAct;
import com.evdevel.petsay.ui.pet.sickness.type.ContentFragment;
import com.evdevel.petsay.ui.remind.handle.RemindHandleActivity;
import com.evdevel.petsay.ui.widget.TabPageIndicator;
import com.evdevel.petsay.utils.DateUtils;

import java.util.ArrayList;
import java.util.List;

public class RemindDetailActivity extends BaseAct {
    private FragmentPagerAdapter mAdapter;
    private ViewPager mPager;
    private TabPageIndicator mIndicator;

    /**
     * These lists run in parallel: index i of mTitleList names the page whose body is index i of
     * mContentList. They must grow together, because getCount reads only the titles.
     */
    List<String> mTitleList = new ArrayList<String>();
    List<String> mContentList = new ArrayList<String>();

    /**
     * Extra key under which the reminder lists, this screen and RemindHandleActivity all pass the
     * ResultRemind.
     */
    public final static String REMIND_TAG = "remind_tag";

    private ResultRemind mItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pet_common_detail);
        ((TextView) findViewById(R.id.actionbar_title)).setText("提醒详情");
        initActionbar();
        // With no extra, mItem stays null and the pager gets no adapter, so only the action bar is
        // shown.
        mItem = getIntent().getParcelableExtra(REMIND_TAG);
        if (mItem != null) {

            String remindTypeName;

            String petSex;
            String petTypeName;
            String petName;
            String startExecuteTime;
            String endExecuteTime;

            // Null or empty names become empty strings, so the summary shows a blank value.
            // Appending a null String would instead print the text null.
            if (!TextUtils.isEmpty(mItem.remind_type_name)) {
                remindTypeName = mItem.remind_type_name;
            } else {
                remindTypeName = "";
            }

            // Both execution times go through DateUtils.shortDate before being placed in the
            // summary.
            startExecuteTime = DateUtils.shortDate(mItem.start_execute_time);
            endExecuteTime = DateUtils.shortDate(mItem.end_execute_time);


            if (!TextUtils.isEmpty(mItem.pet_info.name)) {
                petName = mItem.pet_info.name;
            } else {
                petName = "";
            }

            // Sex 1 gives the male label, and every other value, including 0, gives the female
            // label.
            if (mItem.pet_info.sex == 1) {
                petSex = "雄性";
            } else {
                petSex = "雌性";
            }

            if (!TextUtils.isEmpty(mItem.pet_info.pet_type_name)) {
                petTypeName  = mItem.pet_info.pet_type_name;
            } else {
                petTypeName = "";
            }



            // The summary is always the first page. Each entry is a label, a <br/>, its value,
            // then two <br/> tags that leave a blank line before the next label.
            mTitleList.add("基本信息");

            StringBuilder builder = new StringBuilder();

            builder.append("提醒类型").append("<br/>").append(remindTypeName).append("<br/>").append("<br/>");

            builder.append("开始执行时间").append("<br/>").append(startExecuteTime).append("<br/>").append("<br/>");
            builder.append("结束执行时间").append("<br/>").append(endExecuteTime).append("<br/>").append("<br/>");
            builder.append("宠物名称").append("<br/>").append(petName).append("<br/>").append("<br/>");
            builder.append("性别").append("<br/>").append(petSex).append("<br/>").append("<br/>");
            builder.append("所属类别").append("<br/>").append(petTypeName).append("<br/>").append("<br/>");

            mContentList.add(builder.toString());

            // Each optional section gets a page only when its text is non-empty, and the pages
            // keep this fixed order. A reminder with only reason and notice set yields three
            // pages: summary, reason, notice.
            if (!TextUtils.isEmpty(mItem.remind_info.explain)) {
                mTitleList.add("简介");
                mContentList.add(mItem.remind_info.explain);
            }

            if (!TextUtils.isEmpty(mItem.remind_info.reason)) {
                mTitleList.add("原因");
                mContentList.add(mItem.remind_info.reason);
            }

            if (!TextUtils.isEmpty(mItem.remind_info.purpose)) {
                mTitleList.add("目的");
                mContentList.add(mItem.remind_info.purpose);
            }

            if (!TextUtils.isEmpty(mItem.remind_info.handle)) {
                mTitleList.add("操作步骤");
                mContentList.add(mItem.remind_info.handle);
            }

            if (!TextUtils.isEmpty(mItem.remind_info.notice)) {
                mTitleList.add("注意事项");
                mContentList.add(mItem.remind_info.notice);
            }

            if (!TextUtils.isEmpty(mItem.remind_info.damage)) {
                mTitleList.add("危害");
                mContentList.add(mItem.remind_info.damage);
            }

            // The adapter is built only after both lists are complete, since it reads their sizes
            // and entries on demand.
            mAdapter = new SicknessAdapter(getSupportFragmentManager());

            mPager = (ViewPager) findViewById(R.id.pager);
            mPager.setAdapter(mAdapter);

            mIndicator = (TabPageIndicator) findViewById(R.id.indicator);
            // The indicator is bound after the pager has its adapter, so it can make one tab per
            // page title.
            mIndicator.setViewPager(mPager);
        }
    }

    private void initActionbar() {
        findViewById(R.id.actionbar_back_group).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RemindDetailActivity.this.finish();
            }
        });

        FrameLayout more = (FrameLayout) findViewById(R.id.actionbar_more);
        more.setVisibility(View.VISIBLE);
        // The more button is made visible here and forwards the same mItem under REMIND_TAG to
        // RemindHandleActivity.
        more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(RemindDetailActivity.this, RemindHandleActivity.class);
                in.putExtra(REMIND_TAG, mItem);
                startActivity(in);

            }
        });
    }


    /**
     * As an inner class it reads the activity's two lists directly. getItem makes a new
     * ContentFragment from the body string at the requested position.
     */
    class SicknessAdapter extends FragmentPagerAdapter {

        public SicknessAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return ContentFragment.newInstance(mContentList.get(position));
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTitleList.get(position);
        }

        @Override
        public int getCount() {
            // The page count comes from the title list, so mContentList must have the same length
            // or getItem would go out of range.
            return mTitleList.size();
        }
    }



}
