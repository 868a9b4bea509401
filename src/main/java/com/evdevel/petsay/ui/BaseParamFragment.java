/*
 * Stores one root view per fragment through setCurrentView. Each call replaces the earlier view.
 */
package com.evdevel.petsay.ui;

import android.support.v4.app.Fragment;
import android.view.View;

/**
 * Base of the top-level pages that ActMain switches between. It keeps the page's root view.
 */
public class BaseParamFragment extends Fragment {

    private View mCurrentView;

    public void setCurrentView(View view) {
        mCurrentView = view;
    }
}
