/*
 * Hosts the app's main screen as a sliding pane, with a menu fragment on one side and exactly one
 * visible content fragment on the other. Picking a menu entry calls paneSwitch, which hides the
 * current content and shows or adds the page tagged with that menu id, so each page is built once
 * and then reused. The activity registers with EventBus in onCreate and unregisters in onDestroy,
 * updating the menu's login state when login, register or logout events arrive. Location tracking
 * runs between the same two callbacks.
 */
package com.evdevel.petsay.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.SlidingPaneLayout;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Toast;

import com.evdevel.petsay.R;
import com.evdevel.petsay.api.ApiMethod;
import com.evdevel.petsay.ui.home.FragmentMainHome;
import com.evdevel.petsay.ui.pet.FragmentMainPet;
import com.evdevel.petsay.ui.pet.sickness.type.FragmentPetSickness;
import com.evdevel.petsay.ui.remind.FragmentMainRemind;
import com.evdevel.petsay.ui.stat.FragmentMainStat;
import com.evdevel.petsay.utils.LocationUtils;
import com.evdevel.petsay.utils.PreferenceUtils;

import de.greenrobot.event.EventBus;

public class ActMain extends BaseAct implements SlidingPaneLayout.PanelSlideListener{

	private SlidingPaneLayout slidingPaneLayout;
	
	FragmentManager supportFragmentManager;
	/**
	 * The content fragment now on screen; paneSwitch hides it before showing another, and init
	 * recovers it after re-creation.
	 */
	private BaseParamFragment mCurrentContent;
	private FragmentMenu menuFragment;
	private DisplayMetrics displayMetrics=new DisplayMetrics();
	private LocationUtils mLocation;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EventBus.getDefault().register(this);
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		supportFragmentManager=getSupportFragmentManager();
		setContentView(R.layout.act_main);
		init(savedInstanceState);
		slidingPaneLayout=(SlidingPaneLayout) findViewById(R.id.slidingpanellayout);
		// A transparent fade colour leaves the content undimmed while the menu is open.
		slidingPaneLayout.setSliderFadeColor(Color.TRANSPARENT);
		slidingPaneLayout.setPanelSlideListener(this);
		mLocation=new LocationUtils(this);
		mLocation.start();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
		mLocation.stop();
	}
	
	private void init(Bundle savedInstanceState){
		// When re-created, the fragment manager has restored the menu and the content fragments;
		// the shown one is the current content.
		if(savedInstanceState!=null){
			menuFragment=(FragmentMenu) supportFragmentManager.findFragmentById(R.id.slidingpane_menu);
			// Any restored fragment other than the menu that is not hidden is taken as the current
			// content; if several match, the last one found wins.
			for(Fragment fragment:supportFragmentManager.getFragments()){
				if(fragment!=null&&fragment!=menuFragment&&!fragment.isHidden()){
					mCurrentContent=(BaseParamFragment) fragment;
				}
			}
			return;
		}
		mCurrentContent=new FragmentMainHome();
		menuFragment=new FragmentMenu();
		FragmentTransaction transaction=supportFragmentManager.beginTransaction();
		transaction.add(R.id.slidingpane_menu, menuFragment);
		// Tagging with the menu id as a string lets paneSwitch find this home page again by tag
		// instead of building a new one.
		transaction.add(R.id.slidingpane_content, mCurrentContent, String.valueOf(R.id.menu_1));
		transaction.commit();
		
	}
	
	public void paneSwitch(int id){
		// For example, choosing menu_2 looks up the tag String.valueOf(R.id.menu_2), so each menu
		// id maps to at most one instance.
		BaseParamFragment fragment=(BaseParamFragment) supportFragmentManager.findFragmentByTag(String.valueOf(id));
		if(fragment==null){
			switch (id) {
			case R.id.menu_1:
				fragment=new FragmentMainHome();
				break;
			case R.id.menu_2:
				fragment=new FragmentMainPet();
				break;
			case R.id.menu_3:
				fragment=new FragmentSetting();
				break;
			case R.id.menu_4:
				fragment=new FragmentFeedback();
				break;
			case R.id.menu_5:
				fragment=new FragmentAbout();
				break;
			case R.id.menu_9:
				fragment=new FragmentPetSickness();
				break;
			case R.id.menu_7:
				fragment=new FragmentMainRemind();
				break;
			case R.id.menu_8:
				fragment=new FragmentMainStat();
				break;
			// menu_6 is not a page: it closes the pane, then either opens login when no user is
			// stored or posts the logout event, and returns before any transaction.
			case R.id.menu_6:
				slidingPaneLayout.closePane();
				if(PreferenceUtils.getUser()==null){
					startActivity(ActLogin.getInstance(this,0));
				}else{
					Toast.makeText(this, "注销成功", Toast.LENGTH_SHORT).show();
					EventBus.getDefault().post(ApiMethod.API_USER_LOGOUT);
				}
				return;
			}
		}
		
		// Choosing the page already shown changes nothing.
		if(mCurrentContent==fragment) return ;
		FragmentTransaction transaction=supportFragmentManager.beginTransaction();
		if(!fragment.isAdded()){	    // 先判断是否被add过
		    transaction.hide(mCurrentContent).add(R.id.slidingpane_content, fragment, String.valueOf(id)).commit(); // 隐藏当前的fragment，add下一个到Activity中
		}else{
		    transaction.hide(mCurrentContent).show(fragment).commit(); // 隐藏当前的fragment，显示下一个
		}
		// Runs the commit at once, so the fragment is added before it becomes the current content
		// for the next switch.
		supportFragmentManager.executePendingTransactions();
		mCurrentContent=fragment;
	}
	
	/**
	 * EventBus delivers ApiMethod posts here on the main thread, including the logout that
	 * paneSwitch posts.
	 */
	public void onEventMainThread(ApiMethod api){
		switch (api) {
		case API_USER_LOGOUT:
			menuFragment.toggleLogin(false);
			PreferenceUtils.clearUser();
			break;

		case API_USER_REGIST:
		case API_USER_LOGIN:
			menuFragment.toggleLogin(true);
			break;
		}
	}

	@Override
	public void onPanelOpened(View panel) {
		
	}

	@Override
	public void onPanelClosed(View panel) {
		
	}
	/**
	 * Time of the last back press that showed the exit warning; it starts at zero, so the first
	 * press only warns.
	 */
	private long mTime;
	@Override
	public void onBackPressed() {
		long temp=System.currentTimeMillis();
		// Example: a press at time t sets mTime to t; a press at t+2000 exits, while one at t+3500
		// warns again and restarts the window.
		if(temp-mTime>3000){
			Toast.makeText(this,"再按一次返回退出应用！", Toast.LENGTH_SHORT).show();
			mTime=temp;
		}else{
			super.onBackPressed();
		}
	}

	@Override
	public void onPanelSlide(View panel, float slideOffset) {
		
	}
	
	public SlidingPaneLayout getSlidingPaneLayout() {
		return slidingPaneLayout;
	}
}
