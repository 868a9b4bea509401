/*
 * Lists the pets in a caller-supplied list, one row per pet, with name, type name, an age worked
 * out from the birthday, and an avatar. The list reference is kept as given, so later changes to
 * it appear only after the caller notifies the adapter. getView reuses recycled rows through a
 * tag-held ListItemView.
 */
package com.evdevel.petsay.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.evdevel.petsay.PetSayApplication;
import com.evdevel.petsay.R;
import com.evdevel.petsay.model.ResultPetInfo;
import com.evdevel.petsay.utils.DateUtils;

import java.util.List;

public class ItemPetAdapter extends BaseAdapter {

	private LayoutInflater mInflater;// 得到一个LayoutInfalter对象用来导入布局
	private List<ResultPetInfo> mList;
	private Context mContext;

	public ItemPetAdapter(Context context, List<ResultPetInfo> list) {
		this.mList = list;
		this.mContext = context;
		this.mInflater = LayoutInflater.from(context);
	}

	public int getCount() {
		return mList.size();
	}

	public Object getItem(int position) {
		return mList.get(position);
	}

	public long getItemId(int position) {
		// The position doubles as the id, so ids are not stable if the list is reordered.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ListItemView listItemView = null;
		// Widgets are looked up once per inflated row and stored in the tag; recycled rows skip
		// findViewById.
		if (convertView == null) {
			listItemView = new ListItemView();
			convertView = mInflater.inflate(R.layout.item_pet, null);
			listItemView.icon = (NetworkImageView) convertView.findViewById(R.id.icon);// 图标
			listItemView.title = (TextView) convertView.findViewById(R.id.name);
			listItemView.text = (TextView) convertView.findViewById(R.id.category);
			listItemView.mTextAge = (TextView) convertView.findViewById(R.id.age);
			convertView.setTag(listItemView);
		} else {
			listItemView = (ListItemView) convertView.getTag();
		}

		ResultPetInfo mData = (ResultPetInfo) getItem(position);
		listItemView.title.setText(mData.name);
		listItemView.text.setText(mData.pet_type_name);
		// DateUtils.time2Age turns the stored birthday into the age text.
		listItemView.mTextAge.setText(DateUtils.time2Age(mData.birthday));
		// The avatar is fetched through the shared loader and its 50 MB cache from
		// PetSayApplication.
		listItemView.icon.setImageUrl(mData.avatar_middle, PetSayApplication.IMGLoader);

		return convertView;
	}

	static class ListItemView { // 自定义控件集合
		public NetworkImageView icon;
		public TextView title;
		public TextView text;
		public TextView mTextAge;
	}
}
