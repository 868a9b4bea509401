/*
 * Hosts three pages in a MyPager with a row of three radio tabs kept in step both ways. A tab
 * click moves the pager to that tab's index, and a page change checks the matching tab. The back
 * action group instead opens the sliding pane of the hosting ActMain.
 */
package com.evdevel.petsay.ui.pet.sickness.type;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import com.evdevel.petsay.R;
import com.evdevel.petsay.adapter.PetSicknessAdaper;
import com.evdevel.petsay.api.ApiServer;
import com.evdevel.petsay.ui.ActMain;
import com.evdevel.petsay.ui.BaseParamFragment;
import com.evdevel.petsay.ui.widget.MyPager;

public class FragmentPetSickness extends BaseParamFragment implements
        View.OnClickListener, ViewPager.OnPageChangeListener {
    private PetSicknessAdaper mAdapter;
    private Context mContext;
    private ApiServer mApi;
    private MyPager mPager;
    private RadioButton[] mRadioButtons;
    /**
     * Array order is the page order: radioIds[i] is the tab for page i.
     */
    private final int[] radioIds = new int[]{R.id.tab1, R.id.tab2, R.id.tab3};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mContext = inflater.getContext();
        mApi = ApiServer.getInstance(mContext);
        View view = inflater.inflate(R.layout.act_pet_sickness, null);
        setCurrentView(view);

        // 初始化tab
        int max = radioIds.length;
        mRadioButtons = new RadioButton[max];
        for (int i = 0; i < max; i++) {
            mRadioButtons[i] = (RadioButton) view.findViewById(radioIds[i]);
            mRadioButtons[i].setOnClickListener(this);
        }
        mPager = (MyPager) view.findViewById(R.id.view_pager);
        // A limit of 2 around the current page covers all three pages, so none of them has its
        // view torn down while switching.
        mPager.setOffscreenPageLimit(2);
        // Tab 0 is checked up front to match the pager's initial page 0.
        mRadioButtons[0].setChecked(true);
        mAdapter = new PetSicknessAdaper(getChildFragmentManager());
        mPager.setAdapter(mAdapter);
        mPager.setOnPageChangeListener(this);
        // 设置顶部导航
        view.findViewById(R.id.actionbar_back_group).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // setChecked in onPageSelected does not fire this click listener, so tab clicks and page
        // changes don't call each other in a loop.
        switch (v.getId()) {
            case R.id.tab1:
                mPager.setCurrentItem(0);
                break;
            case R.id.tab2:
                mPager.setCurrentItem(1);
                break;
            case R.id.tab3:
                mPager.setCurrentItem(2);
                break;
            case R.id.actionbar_back_group:// 打开左拉栏
                ((ActMain) getActivity()).getSlidingPaneLayout()
                        .openPane();
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int position) {
        // position indexes mRadioButtons, so the pager must never have more pages than radioIds.
        mRadioButtons[position].setChecked(true);
    }

}
