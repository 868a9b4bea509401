/*
 * Shows the side menu and forwards every item click to ActMain.paneSwitch with the clicked view's
 * id, then closes the sliding pane. The menu_6 item doubles as the login or logout entry. Its
 * label comes from whether PreferenceUtils holds a user, and toggleLogin changes it later.
 */
package com.evdevel.petsay.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evdevel.petsay.R;
import com.evdevel.petsay.utils.PreferenceUtils;

public class FragmentMenu extends Fragment implements View.OnClickListener {


    private View currentView;
    private TextView login;
    private ActMain activity;
    public View getCurrentView() {
        return currentView;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        currentView = inflater.inflate(R.layout.menu,container,false);

        currentView.findViewById(R.id.menu_1).setOnClickListener(this);
        currentView.findViewById(R.id.menu_2).setOnClickListener(this);
        currentView.findViewById(R.id.menu_3).setOnClickListener(this);
        currentView.findViewById(R.id.menu_4).setOnClickListener(this);
        currentView.findViewById(R.id.menu_5).setOnClickListener(this);
        currentView.findViewById(R.id.menu_7).setOnClickListener(this);
        currentView.findViewById(R.id.menu_8).setOnClickListener(this);
        currentView.findViewById(R.id.menu_9).setOnClickListener(this);

        login = (TextView) currentView.findViewById(R.id.menu_6);
        // A stored user means the item offers logout; with no user it offers login.
        if (PreferenceUtils.getUser() != null){
            login.setText("注销");
        }else{
            login.setText("登录");
        }
        login.setOnClickListener(this);
        return currentView;
    }

    /**
     * Needs onCreateView to have run first, since login is assigned there and is null before.
     */
    public void toggleLogin(boolean toggle){
        login.setText(toggle?"注销" : "登录");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Cached here for onClick, so clicks rely on onActivityCreated having run and on the host
        // being an ActMain.
        activity = (ActMain) getActivity();
    }

    @Override
    public void onClick(View v) {
        activity.paneSwitch(v.getId());
        activity.getSlidingPaneLayout().closePane();
    }
}
