/*
 * Builds the settings screen: inflates the layout, registers it with the base class through
 * setCurrentView and sets the action bar title. Tapping the back group opens ActMain's sliding
 * pane.
 */
package com.evdevel.petsay.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.evdevel.petsay.R;

public class FragmentSetting extends BaseParamFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mParent = inflater.inflate(R.layout.act_setting,null);
        setCurrentView(mParent);
        mParent.findViewById(R.id.actionbar_back_group).setOnClickListener(mClickListener);
        TextView tvTitle = (TextView) mParent.findViewById(R.id.actionbar_title);
        tvTitle.setText("系统设置");
        return mParent;
    }

    /**
     * Field initializers run when the fragment is constructed, so this listener already exists
     * when onCreateView attaches it, even though it is declared below.
     */
    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.actionbar_back_group:
                    ((ActMain)getActivity()).getSlidingPaneLayout().openPane();
                    break;
                case R.id.about_update:
                    Toast.makeText(getActivity(),"正在检查更新",Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    };
}
