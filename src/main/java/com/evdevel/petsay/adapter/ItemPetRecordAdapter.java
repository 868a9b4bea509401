/*
 * Fills a grid with a fixed set of ten pet record categories. Each cell shows an icon and a title
 * taken from two arrays at the same index. getView inflates a cell only when none is recycled, and
 * holds its widgets in a tag object.
 */
package com.evdevel.petsay.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdevel.petsay.R;
import com.evdevel.petsay.model.ResultPetInfo;

import java.util.List;

public class ItemPetRecordAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater mInflater;

	/**
	 * The cell count comes from this array, so mTitle must have at least as many entries, or
	 * getView throws for the extra positions. Several categories share the same icon.
	 */
	private Integer[] mImageIds = { R.drawable.remind_xizao, R.drawable.remind_xizao, R.drawable.remind_xizao, R.drawable.remind_yimiao, R.drawable.remind_xizao,
			R.drawable.remind_quchong, R.drawable.remind_quchong, R.drawable.remind_xizao, R.drawable.remind_xizao, R.drawable.remind_xizao, };
	private String[] mTitle = { "生病", "洗澡", "基本体貌", "疫苗", "纪念日", "体内驱虫", "体外驱虫", "全面美容", "主粮", "玩具", };
	private List<ResultPetInfo> mList;

	public ItemPetRecordAdapter(Context context) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return mImageIds.length;
	}

	@Override
	public Object getItem(int position) {
		// The position itself is returned, boxed, as the item.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// This GridView is the local holder class below, not the Android widget.
		GridView listItemView = null;
		if (convertView == null) {
			listItemView = new GridView();
			convertView = mInflater.inflate(R.layout.item_pet_record, null);
			listItemView.icon = (ImageView) convertView.findViewById(R.id.shareroom_pic);// 图标
			listItemView.title = (TextView) convertView.findViewById(R.id.title);
			convertView.setTag(listItemView);
		} else {
			listItemView = (GridView) convertView.getTag();
		}

		listItemView.icon.setImageResource(mImageIds[position]);
		listItemView.title.setText(mTitle[position]);
		return convertView;
	}

	static class GridView { // 自定义控件集合
		public ImageView icon;
		public TextView title;
	}
}
