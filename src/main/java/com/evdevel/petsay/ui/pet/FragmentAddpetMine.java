/*
 * Shows the signed-in user's profile and pet list, or a login view when nobody is signed in. Both
 * views sit in one FrameLayout, and only one of them is visible at a time. Reloads come from
 * EventBus login, logout and share events, from the login, add-pet and pet-detail screens
 * returning RESULT_OK, and from the initial check in onCreateView. onRefresh sends the user-detail
 * and pet-list requests with this fragment as callback, and success fills the profile and rebuilds
 * the pet adapter. EventBus registration spans onCreate to onDestroy, but the views its handler
 * touches exist only after onCreateView.
 */
package com.evdevel.petsay.ui.pet;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.evdevel.petsay.R;
import com.evdevel.petsay.adapter.ItemPetAdapter;
import com.evdevel.petsay.api.ApiMethod;
import com.evdevel.petsay.api.ApiServer;
import com.evdevel.petsay.model.RespBaseModel;
import com.evdevel.petsay.model.ResultPetInfo;
import com.evdevel.petsay.model.ResultUserInfoDetail;
import com.evdevel.petsay.ui.ActLogin;
import com.evdevel.petsay.ui.BaseFragment;
import com.evdevel.petsay.ui.widget.LoginView;
import com.evdevel.petsay.ui.widget.UserInfoView;
import com.evdevel.petsay.ui.widget.xlistview.XListView;
import com.evdevel.petsay.utils.PreferenceUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的宠物
 */
public class FragmentAddpetMine extends BaseFragment implements View.OnClickListener, XListView.IXListViewListener {

	/**
	 * Request code for the add-pet screen. onActivityResult refreshes on RESULT_OK for this code,
	 * for the detail code below and for any other code.
	 */
	private static final int REQUEST_CODE_ADD_PET = 17;
	private static final int REQUEST_CODE_ADD_PREVIW = 18;

	private Context mContext;
	private UserInfoView userInfoView;
	private ApiServer mApi;
    private LoginView loginView;
	private View content;
	private ViewGroup petlist;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EventBus.getDefault().register(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	// Context, API client and views are set here, so onRefresh and success depend on this
    	// having run first.
    	mContext = inflater.getContext();
    	mApi = ApiServer.getInstance(mContext);
        FrameLayout result = new FrameLayout(inflater.getContext());
		content = inflater.inflate(R.layout.act_addpet_mine, null);
		content.findViewById(R.id.addpet_add).setOnClickListener(this);
		petlist = (ViewGroup) content.findViewById(R.id.petlist);
		userInfoView = (UserInfoView) content.findViewById(R.id.user);
        result.addView(content);

		loginView = new LoginView(mContext);
        loginView.setButtonListener(mClickListener);
        result.addView(loginView);
		// Reuses the event handler to set the starting state. With no stored user it shows the
		// login view; otherwise onRefresh picks the view from the login flag and starts loading.
		onEventMainThread(PreferenceUtils.getUser() == null ? ApiMethod.API_USER_LOGOUT: ApiMethod.API_USER_LOGIN);

        return result;
    }

	/**
	 * Each login button opens the login activity: argument 0 with request code 1, or argument 1
	 * with request code 2. Both results land in the default branch of onActivityResult.
	 */
	private View.OnClickListener mClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
				case android.R.id.button1:
					startActivityForResult(ActLogin.getInstance(mContext, 0), 1);
					break;

				case android.R.id.button2:
					startActivityForResult(ActLogin.getInstance(mContext, 1), 2);
					break;
			}
		}
	};

	/**
	 * EventBus calls this on the main thread because of the onEventMainThread naming rule. Login,
	 * registration and both share events reload through onRefresh, while logout only swaps the
	 * views.
	 */
	public void onEventMainThread(ApiMethod api) {
		switch (api) {
			case API_USER_LOGOUT:
				loginView.setVisibility(View.VISIBLE);
				content.setVisibility(View.GONE);
				break;
			case API_USER_REGIST:
			case API_USER_LOGIN:
				onRefresh();
				break;

			case API_SHARE_TEXT:
			case API_SHARE_MULTIPART:
				onRefresh();
				break;
		}
	}

	@Override
	public void success(ApiMethod api, RespBaseModel response) {
		// An expired token shows the login view but does not return. A response that still reports
		// success is therefore applied to the hidden content.
		if(!response.isAuthOK()){
			Toast.makeText(mContext,"登陆口令失效了，请重新登陆。",Toast.LENGTH_SHORT).show();
			loginView.setVisibility(View.VISIBLE);
			content.setVisibility(View.GONE);
		}
		if (!response.isSuccess()) {
			return;
		}
		// The two requests from onRefresh return separately, so the profile and the list update
		// independently and in either order.
		switch (api) {
			case API_USER_INFO_DETAIL:
				userInfoView.setUserInfoDetail((ResultUserInfoDetail)response.results);
				break;
            case API_PET_LIST:
				final ResultPetInfo[] pets = (ResultPetInfo[]) response.results;
				final ListView mListViewPet = (ListView)content.findViewById(R.id.list_view_pet) ;
				// Pets take the place of the empty-text view. A null or empty array empties the list
				// and adds the empty-text view, once however many empty responses come.
				TextView empty = (TextView) petlist.findViewById(android.R.id.empty);
				if(pets  != null && pets.length > 0){
					petlist.removeView(empty);
					// The list is copied in array order, so adapter position i is pets[i]. A new
					// adapter replaces the old one on every response.
					List<ResultPetInfo> list = new ArrayList<ResultPetInfo>();
					for (int i = 0,size = pets.length; i < size; i++) {
						list.add(pets[i]);
					}

					ItemPetAdapter adapter = new ItemPetAdapter(mContext, list);
					mListViewPet.setAdapter(adapter);
					mListViewPet.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> arg0, View arg1, int position,
												long arg3) {
							// position indexes the pets array captured with this response, which the
							// adapter list copies in the same order.
							long pet_id = pets[position].id;
							Intent intent = new Intent(mContext,
									ActPetOneDetail.class);
							Bundle bundle=new Bundle();
							bundle.putLong("pet_id", pet_id);
							intent.putExtras(bundle);
							startActivityForResult(intent,REQUEST_CODE_ADD_PREVIW);
						}
					});
				}else{
					mListViewPet.setAdapter(null);
					if (empty == null) {
						empty = new TextView(mContext);
						empty.setId(android.R.id.empty);
						empty.setText("你还没有宠物哦，添加宠物吧");
						petlist.addView(empty);
					}
				}
                break;
        }
    }

	@Override
	public void fail(ApiMethod api, VolleyError error) {
	}

	@Override
	public void onRefresh() {
		// The visible view follows the login flag here, not the stored-user check used in
		// onCreateView.
		if (PreferenceUtils.isLogin()) {
            loginView.setVisibility(View.GONE);
            content.setVisibility(View.VISIBLE);
			mApi.userInfoDetai((int) PreferenceUtils.getUser().uid, this);
			mApi.petList(0L, 0, 0, 1, 30, this);
		} else {
            loginView.setVisibility(View.VISIBLE);
            content.setVisibility(View.GONE);
		}
	}

	@Override
	public void onLoadMore() {
	}
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.addpet_add:
		        Intent intent = new Intent(mContext, ActAddPet.class);
		        startActivityForResult(intent,REQUEST_CODE_ADD_PET);
                break;
            default:
                break;
        }
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data){
		// Results other than RESULT_OK, such as a cancelled screen, leave the page as it is.
		if(Activity.RESULT_OK == resultCode){
			switch (requestCode) {
				case REQUEST_CODE_ADD_PET:
					onRefresh();
					break;
				case REQUEST_CODE_ADD_PREVIW:
					onRefresh();
					break;
				default:
					onRefresh();
					break;
			}
		}
	}
}
