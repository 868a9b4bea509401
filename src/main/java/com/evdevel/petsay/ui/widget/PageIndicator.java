/*
 * Contract for an indicator bound to a ViewPager that receives its page changes and can pass them
 * on to another listener.
 */
package com.evdevel.petsay.ui.widget;

import android.support.v4.view.ViewPager;

public interface PageIndicator extends ViewPager.OnPageChangeListener{
	void setViewPager(ViewPager view);
	void setViewPager(ViewPager view, int inititem);
	void setCurrentItem(int item);
	void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);
	void notifyDataSetChanged();
}
