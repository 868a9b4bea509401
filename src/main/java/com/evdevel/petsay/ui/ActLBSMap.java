/*
 * Shows a Baidu map centred on the device and marks nearby places fetched from the server. A
 * LocationClient reports a fix every second. The first fix moves the camera and requests the place
 * list. Any camera move that ends more than 50 m from the last reference point requests the list
 * again. The reply reaches success, which redraws every marker. Tapping a marker shows its name,
 * distance, address and phone in an overlay that hides itself after three seconds.
 */
package com.evdevel.petsay.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdevel.petsay.R;
import com.evdevel.petsay.api.ApiMethod;
import com.evdevel.petsay.api.ApiServer;
import com.evdevel.petsay.model.RespBaseModel;
import com.evdevel.petsay.model.ResultLBSDetail;
import com.evdevel.petsay.utils.MapUtils;
import com.evdevel.petsay.utils.PreferenceUtils;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;

public class ActLBSMap extends BaseAct {
	private final static String EXTRA_ADDRESS = "EXTRA_ADDRESS";
	private final static String EXTRA_TEL = "EXTRA_TEL";
	private MapView mMapView = null;
	private BaiduMap mBaiduMap;
	private boolean isFirstLoc = true;// 是否首次定位
	private LocationClient mLocClient;
	private ApiServer mApi;
	/**
	 * Reference point for the 50 m movement checks; it is overwritten both by accepted location
	 * fixes and by camera targets that trigger a search.
	 */
	private LatLng mLatLng;
	private LinearLayout llOverlayExtra;
	/**
	 * Any message it receives hides the detail overlay; showExtra schedules message 0 for that.
	 */
	private Handler mHandler;
	private TextView extra1;
	private TextView extra2;
	private TextView extra3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mApi = ApiServer.getInstance(this);
		// The Baidu SDK is initialized before the layout holding the MapView is inflated.
		SDKInitializer.initialize(getApplicationContext());
		View parent = getLayoutInflater().inflate(R.layout.act_lbs_map, null);
		this.setContentView(parent);
		initLocation(parent);
	}

	private void initLocation(View parent) {
		llOverlayExtra = (LinearLayout) parent.findViewById(R.id.map_overlay_extra);
		mHandler = new Handler(new Handler.Callback() {

			@Override
			public boolean handleMessage(Message msg) {
				llOverlayExtra.setVisibility(View.GONE);
				return true;
			}
		});
		extra1 = (TextView) llOverlayExtra.findViewById(R.id.map_extra_1);
		extra2 = (TextView) llOverlayExtra.findViewById(R.id.map_extra_2);
		extra3 = (TextView) llOverlayExtra.findViewById(R.id.map_extra_3);

		mMapView = (MapView) parent.findViewById(R.id.bmapView);
		mBaiduMap = mMapView.getMap();
		mBaiduMap.setMaxAndMinZoomLevel(19, 14);
		// 开启定位图层
		mBaiduMap.setMyLocationEnabled(true);
		mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {

			@Override
			public void onMapStatusChangeStart(MapStatus arg0) {
			}

			@Override
			public void onMapStatusChangeFinish(MapStatus status) {
				// Each finished pan or zoom passes the new map centre to loadData, which decides
				// whether a new search is needed.
				loadData(status.target);
			}

			@Override
			public void onMapStatusChange(MapStatus arg0) {
			}
		});

		mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {

			@Override
			public boolean onMarkerClick(Marker marker) {
				showExtra(marker);
				// Returning true consumes the tap, so the map does not handle it further.
				return true;
			}
		});

		// 定位初始化
		mLocClient = new LocationClient(this);
		BDLocationListener mLocationListener = new BDLocationListener() {

			@Override
			public void onReceiveLocation(BDLocation location) {
				// mMapView is set to null in onDestroy, so fixes that arrive after the activity is
				// destroyed are dropped here.
				if (location == null || mMapView == null) {
					return;
				}
				double locLat = location.getLatitude();
				double locLon = location.getLongitude();
				// The first fix becomes the reference point and stores the city. A later fix is
				// ignored unless it lies more than 50 m from mLatLng: a 30 m drift returns early,
				// while an 80 m move updates mLatLng and the saved longitude and latitude.
				if (mLatLng == null) {
					mLatLng = new LatLng(locLat, locLon);
					mBaiduMap.setMyLocationEnabled(true);
					PreferenceUtils.save("locationCity", location.getCity());
				} else {
					LatLng tmp = new LatLng(locLat, locLon);
					if (DistanceUtil.getDistance(mLatLng, tmp) > 50) {
						mLatLng = tmp;
						PreferenceUtils.updateLocation(locLon, locLat);// 经度,纬度
					} else {
						return;
					}
				}
				MyLocationData locData = new MyLocationData.Builder().accuracy(location.getRadius()).direction(100)
						.latitude(locLat).longitude(locLon).build();
				mBaiduMap.setMyLocationData(locData);
				// Only the first accepted fix starts the initial nearby search and animates the
				// camera to the device.
				if (isFirstLoc) {
					isFirstLoc = false;
					LatLng ll = new LatLng(locLat, locLon);
					mApi.lbsListByLocation(new ResultLBSDetail.Location(ll.latitude, ll.longitude), ActLBSMap.this);
					MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
					mBaiduMap.animateMapStatus(u);
				}
			}
		};
		mLocClient.registerLocationListener(mLocationListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		// Requests a fix every 1000 ms, in Baidu's bd09ll latitude/longitude coordinates, which
		// the map uses.
		option.setScanSpan(1000);
		mLocClient.setLocOption(option);
		mLocClient.start();
	}

	private void showExtra(Marker marker) {
		llOverlayExtra.setVisibility(View.VISIBLE);
		Bundle bundle = marker.getExtraInfo();
		MyLocationData ld = mBaiduMap.getLocationData();
		// Distance in metres from the tapped marker to the position last set on the location
		// layer, formatted by MapUtils.distance2Str.
		double dis = DistanceUtil.getDistance(marker.getPosition(), new LatLng(ld.latitude, ld.longitude));
		extra1.setText(marker.getTitle() + "  " + MapUtils.distance2Str(dis));
		extra2.setText(bundle.getString(EXTRA_ADDRESS));
		String tel = bundle.getString(EXTRA_TEL);
		// A missing or empty phone number hides the third line instead of showing a blank row.
		if (TextUtils.isEmpty(tel)) {
			extra3.setVisibility(View.GONE);
		} else {
			extra3.setVisibility(View.VISIBLE);
			extra3.setText(tel);
		}
		// Removing the pending message first makes each new tap restart the three-second hide
		// timer.
		mHandler.removeMessages(0);
		mHandler.sendEmptyMessageDelayed(0, 3 * 1000);

		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				llOverlayExtra.setVisibility(View.GONE);
			}
		}, 3 * 1000);
	}

	private void loadData(LatLng ll) {
		// Searches only when the new centre is more than 50 m from the reference point, then makes
		// that centre the new reference.
		if (DistanceUtil.getDistance(mLatLng, ll) > 50) {
			mLatLng = ll;
			mApi.lbsListByLocation(new ResultLBSDetail.Location(ll.latitude, ll.longitude), ActLBSMap.this);
		}
	}

	private void refreshBDMap(ResultLBSDetail[] results) {
		BitmapDescriptor bdA = BitmapDescriptorFactory.fromResource(R.drawable.icon_gcoding);
		final int length = results.length;
		// Removes all earlier markers so each response replaces the whole set; an empty array
		// leaves no markers.
		mBaiduMap.clear();
		OverlayOptions overlayOptions;
		for (int i = 0; i < length; i++) {
			ResultLBSDetail detail = results[i];
			Bundle bundle = new Bundle();
			// Address and phone travel in the marker's extra bundle, where showExtra reads them
			// back on tap.
			bundle.putString(EXTRA_ADDRESS, detail.address);
			bundle.putString(EXTRA_TEL, detail.telephone);
			overlayOptions = new MarkerOptions().icon(bdA).position(new LatLng(detail.location.lat, detail.location.lng))
					.title(detail.name).extraInfo(bundle);
			mBaiduMap.addOverlay(overlayOptions);
		}
	}

	@Override
	public void success(ApiMethod api, RespBaseModel data) {
		if (data != null) {
			// Markers are redrawn only for a zero status from an LBS_SEARCH call; null data, other
			// statuses and other API methods are ignored.
			if (data.status == 0) {
				switch (api) {
				case LBS_SEARCH:
					refreshBDMap((ResultLBSDetail[]) data.results);
					break;
				default:
					break;
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Location updates stop before the map view is destroyed, and nulling mMapView makes the
		// listener ignore late callbacks.
		mLocClient.stop();
		mBaiduMap.setMyLocationEnabled(false);
		mMapView.onDestroy();
		mMapView = null;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Forwards the activity's resume and pause to the MapView.
		mMapView.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		mMapView.onPause();
	}
}
