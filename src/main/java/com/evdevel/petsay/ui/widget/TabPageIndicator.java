/*
 * Keeps a horizontally scrolling row of tabs in step with a ViewPager. setViewPager registers this
 * view as the pager's page listener and builds one TextView per page in notifyDataSetChanged; taps
 * go to the pager, and the pager's onPageSelected comes back through setCurrentItem, which marks
 * the selected tab and posts a scroll that centres it. Page events are passed on to the listener
 * given to setOnPageChangeListener. A pager with an adapter must be bound before tabs are built or
 * selected.
 */
package com.evdevel.petsay.ui.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdevel.petsay.R;

/**
 * A row of tabs, one per pager page, labelled with the adapter's page titles. Tapping a tab
 * shows its page; the selected tab follows the pager and is scrolled into view.
 */
public class TabPageIndicator extends HorizontalScrollView implements PageIndicator {

    /**
     * Holds the tabs in page order, so a child's index equals its page index.
     */
    private final LinearLayout mTabLayout;
    private ViewPager mViewPager;
    private ViewPager.OnPageChangeListener mListener;
    /**
     * Survives rebuilds of the tabs and is clamped when the page count drops.
     */
    private int mSelectedTabIndex;
    /**
     * At most one centring scroll is pending; a new request replaces the old one.
     */
    private Runnable mTabSelector;

    private final OnClickListener mTabClickListener = new OnClickListener() {
        public void onClick(View view) {
            // The tag is the page index set when the tab was built; the pager's page change then
            // reaches onPageSelected, which updates the highlight.
            mViewPager.setCurrentItem((Integer) view.getTag());
        }
    };

    public TabPageIndicator(Context context) {
        this(context, null);
    }

    public TabPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // Lets the tab row stretch to this view's width when the tabs are narrower, so their equal
        // weights can share it.
        setFillViewport(true);
        mTabLayout = new LinearLayout(context);
        addView(mTabLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private void animateToTab(int position) {
        final View tab = mTabLayout.getChildAt(position);
        if (tab == null)
            return;
        if (mTabSelector != null)
            removeCallbacks(mTabSelector);
        // Posted so the tab's position and width are read after layout. Example: tab left 300, tab
        // width 100, view width 400 gives a scroll to 300 - 150 = 150, putting the tab's centre at
        // 200, the middle of the view.
        mTabSelector = new Runnable() {
            public void run() {
                smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
                mTabSelector = null;
            }
        };
        post(mTabSelector);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops a pending scroll so it does not run after the view has left the window.
        if (mTabSelector != null)
            removeCallbacks(mTabSelector);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (mListener != null)
            mListener.onPageScrollStateChanged(state);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (mListener != null)
            mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
    }

    @Override
    public void onPageSelected(int position) {
        setCurrentItem(position);
        if (mListener != null)
            mListener.onPageSelected(position);
    }

    @Override
    public void setViewPager(ViewPager view) {
        // Rebinding the same pager does nothing; a different pager replaces the old one's
        // registration.
        if (mViewPager == view)
            return;
        if (mViewPager != null)
            mViewPager.removeOnPageChangeListener(this);
        if (view.getAdapter() == null)
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        mViewPager = view;
        view.addOnPageChangeListener(this);
        notifyDataSetChanged();
    }

    @Override
    public void setViewPager(ViewPager view, int initialPosition) {
        setViewPager(view);
        setCurrentItem(initialPosition);
    }

    @Override
    public void notifyDataSetChanged() {
        mTabLayout.removeAllViews();
        PagerAdapter adapter = mViewPager.getAdapter();
        IconPagerAdapter iconAdapter = adapter instanceof IconPagerAdapter ? (IconPagerAdapter) adapter : null;
        LayoutInflater inflater = LayoutInflater.from(getContext());
        final int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            CharSequence title = adapter.getPageTitle(i);
            // Inflating against the row without attaching gives the tab LinearLayout params, which
            // the weight cast below needs.
            TextView tab = (TextView) inflater.inflate(R.layout.item_tab_indicator, mTabLayout, false);
            // A null page title gives an empty tab label.
            tab.setText(title == null ? "" : title);
            if (iconAdapter != null)
                tab.setCompoundDrawablesWithIntrinsicBounds(iconAdapter.getIconResId(i), 0, 0, 0);
            tab.setTag(i);
            tab.setOnClickListener(mTabClickListener);
            // tabs share the width when they are narrower than the indicator
            ((LinearLayout.LayoutParams) tab.getLayoutParams()).weight = 1;
            mTabLayout.addView(tab);
        }
        // Example: five tabs with the last selected, then the adapter drops to three, so index 4
        // becomes 2; with no pages it becomes 0.
        if (mSelectedTabIndex > count - 1)
            mSelectedTabIndex = Math.max(0, count - 1);
        setCurrentItem(mSelectedTabIndex);
        requestLayout();
    }

    @Override
    public void setCurrentItem(int item) {
        // Every tab is deselected except the one at item; an item beyond the tabs leaves none
        // marked, and animateToTab then ignores it.
        if (mViewPager == null)
            throw new IllegalStateException("ViewPager has not been bound.");
        mSelectedTabIndex = item;
        mViewPager.setCurrentItem(item);
        final int tabCount = mTabLayout.getChildCount();
        for (int i = 0; i < tabCount; i++) {
            mTabLayout.getChildAt(i).setSelected(i == item);
        }
        animateToTab(item);
    }

    @Override
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mListener = listener;
    }
}
