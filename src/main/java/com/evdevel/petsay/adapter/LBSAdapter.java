/*
 * Shows nearby places from a location search in a list: name, address, telephone and, once a
 * reference point is set, a distance. add appends results and setData replaces them, and both
 * refresh the list. setLatLng changes the point every visible row measures from. getView reuses
 * recycled rows through a tag-held Holder.
 */
package com.evdevel.petsay.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evdevel.petsay.R;
import com.evdevel.petsay.model.ResultLBSDetail;
import com.evdevel.petsay.utils.MapUtils;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;

import java.util.ArrayList;

public class LBSAdapter extends BaseAdapter {

	private ArrayList<ResultLBSDetail> mData;
	private LayoutInflater mInflater;
	private LatLng mLatLng;

	public LBSAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
		mData = new ArrayList<ResultLBSDetail>();
	}

	/**
	 * A null array adds nothing, but the adapter is still notified.
	 */
	public void add(ResultLBSDetail[] bean) {
		if (bean != null) {
			for (int i = 0; i < bean.length; i++) {
				mData.add(bean[i]);
			}
		}
		notifyDataSetChanged();
	}

	/**
	 * Passing null empties the list.
	 */
	public void setData(ResultLBSDetail[] bean) {
		mData.clear();
		add(bean);
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.simple_list_item_1, null);
			holder = new Holder();
			holder.mTextView1 = (TextView) convertView.findViewById(R.id.common_text_1);
			holder.mTextView2 = (TextView) convertView.findViewById(R.id.common_text_2);
			holder.mTextView3 = (TextView) convertView.findViewById(R.id.common_text_3);
			holder.mTextView4 = (TextView) convertView.findViewById(R.id.common_text_4);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		ResultLBSDetail item = mData.get(position);
		holder.mTextView1.setText(item.name);
		holder.mTextView2.setText(item.address);
		holder.mTextView3.setText(item.telephone);

		// Visibility is set in both branches, because a recycled row may come from the other
		// state.
		if (mLatLng == null) {
			holder.mTextView4.setVisibility(View.GONE);
		} else {
			holder.mTextView4.setVisibility(View.VISIBLE);
			// The distance between the reference point and the item's location comes from the map
			// SDK; MapUtils.distance2Str formats it as text.
			double distance = DistanceUtil.getDistance(mLatLng, new LatLng(item.location.lat, item.location.lng));
			holder.mTextView4.setText(MapUtils.distance2Str(distance));
		}
		return convertView;
	}

	/**
	 * Notifying forces every visible row to recompute its distance against the new point, or to
	 * hide it when null is passed.
	 */
	public void setLatLng(LatLng latLng) {
		mLatLng = latLng;
		notifyDataSetChanged();
	}

	private static class Holder {
		TextView mTextView1;
		TextView mTextView2;
		TextView mTextView3;
		TextView mTextView4;
	}

}
