package com.evdevel.petsay.ui.widget;

/**
 * Supplies an icon resource per page. getCount must match the page count of the paired pager
 * adapter.
 */
public interface IconPagerAdapter {
    /**
     * Get icon represents the page at {@code index} in the adapter.
     */
    int getIconResId(int index);

    // From PagerAdapter
    /**
     * @return The number of pages to display in this indicator.
     */
    int getCount();
}
