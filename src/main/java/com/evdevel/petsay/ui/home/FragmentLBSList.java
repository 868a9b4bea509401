/*
 * Lists nearby points of interest from a Baidu POI search, paging the same way as the announcement
 * list, while a Baidu location client fetches a fix in the background. The search is sent at view
 * creation without waiting for that fix, using whatever LocationUtils reports then. The fix, when
 * it comes, is saved to preferences and handed to the adapter.
 */
package com.evdevel.petsay.ui.home;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.VolleyError;
import com.evdevel.petsay.R;
import com.evdevel.petsay.adapter.LBSAdapter;
import com.evdevel.petsay.api.ApiMethod;
import com.evdevel.petsay.api.ApiServer;
import com.evdevel.petsay.model.RespBaseModel;
import com.evdevel.petsay.model.ResultLBSDetail;
import com.evdevel.petsay.ui.BaseFragment;
import com.evdevel.petsay.ui.widget.ExtraListView;
import com.evdevel.petsay.ui.widget.xlistview.XListView;
import com.evdevel.petsay.utils.LocationUtils;
import com.evdevel.petsay.utils.PreferenceUtils;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;

public class FragmentLBSList extends BaseFragment implements XListView.IXListViewListener {

	private ApiServer mApi;
	private XListView mListView;
	private LBSAdapter mAdapter;
	private ExtraListView mParent;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Context context = inflater.getContext();

		mApi = ApiServer.getInstance(context);
		mParent = (ExtraListView) inflater.inflate(R.layout.common_list, null);
		mParent.setOnRefreshListener(new ExtraListView.OnRetryListener() {

			@Override
			public void onRetry() {
				onRefresh();

			}
		});
		mListView = (XListView) mParent.findViewById(android.R.id.list);
		mListView.setPullRefreshEnable(true);
		mListView.setPullLoadEnable(false);
		mListView.setXListViewListener(this);
		mAdapter = new LBSAdapter(context);
		mListView.setAdapter(mAdapter);
		location();
		onRefresh();

		return mParent;
	}

	/**
	 * The first page leaves the counter at 2, so 2 or less stops the pull-down spinner and higher
	 * values stop the load-more footer.
	 */
	private void resetListView() {
		if (mPage <= 2)
			mListView.stopRefresh();
		else
			mListView.stopLoadMore();
		mParent.setProgressBar(false);

	}

	@Override
	public void success(ApiMethod api, RespBaseModel response) {
		resetListView();
		if (response.status == 0) {
			switch (api) {
			case LBS_SEARCH:
				ResultLBSDetail[] results = (ResultLBSDetail[]) response.results;
				if (mPage <= 2) {
					mAdapter.setData(results);
				} else {
					mAdapter.add(results);
				}
				int count = mAdapter.getCount();
				// Loading more stays on while the adapter holds fewer rows than the reported
				// total, for example 10 of 30.
				mListView.setPullLoadEnable(count < response.total);
			}
		}
		
	}

	@Override
	public void fail(ApiMethod api, VolleyError error) {
		resetListView();
		mParent.showRetry();

	}
	
	private void location() {
		// The client is final so the listener below can stop it once a fix arrives.
		final LocationClient mLocClient = new LocationClient(this.getActivity());
		BDLocationListener mLocationListener = new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation location) {
				if (location != null) {
					// Stopping on the first non-null fix ends the one-second repeat set below, so
					// the location is taken once per view creation.
					mLocClient.stop();
					double latitude = location.getLatitude();
					double longitude = location.getLongitude();
					PreferenceUtils.save("locationCity", location.getCity());
					PreferenceUtils.updateLocation(longitude, latitude);
					// Latitude comes first in LatLng, the reverse of the order saved to
					// preferences.
					mAdapter.setLatLng(new LatLng(latitude,  longitude));
				}
			}
		};

		mLocClient.registerLocationListener(mLocationListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setCoorType("bd09ll");
		// Requests a fix every 1000 ms until the listener stops the client; bd09ll asks for
		// Baidu-style latitude and longitude.
		option.setScanSpan(1000);
		mLocClient.setLocOption(option);
		mLocClient.start();
	}

	@Override
	public void onRefresh() {
		mPage = 1;
		onLoadMore();
	}

	@Override
	public void onLoadMore() {
		// Longitude is passed before latitude, and the page is post-incremented so the counter
		// stays one ahead.
		mApi.BaiduPOIList(LocationUtils.getLongitude(), LocationUtils.getLatitude(), mPage++, mPSize, this);
	}
}
