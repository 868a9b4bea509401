/*
 * Shows announcement rows from the inherited ShareRoomAdapter data list, using two layouts: text
 * with a timestamp, or the same with one picture on top. getItemViewType picks the layout from
 * each item's has_attach flag. getView inflates a layout only when no recycled view is supplied,
 * and caches its widgets in a Holder.
 */
package com.evdevel.petsay.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.evdevel.petsay.PetSayApplication;
import com.evdevel.petsay.R;
import com.evdevel.petsay.model.Attach;
import com.evdevel.petsay.model.ResultShareRoom;
import com.evdevel.petsay.utils.DateUtils;

public class AfficheAdapter extends ShareRoomAdapter {

	public AfficheAdapter(Context context) {
		super(context);
	}

	@Override
	public int getViewTypeCount() {
		// The layout type count and the values of has_attach must agree: only 0 and 1 are valid
		// types here.
		return 2;// 有图片和无图片类型
	}

	@Override
	public int getItemViewType(int position) {
		return mData.get(position).has_attach;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		int type = getItemViewType(position);
		if (convertView == null) {
			holder = new Holder();
			if (type == 0) {// 无图片
				convertView = mInflater.inflate(R.layout.simple_list_item_6, null);
			} else {// 有图片
				convertView = mInflater.inflate(R.layout.simple_list_item_5, null);
				// Only picture rows look up nivPic, so a Holder for a text-only row keeps it null;
				// the list recycles views only within the same type.
				holder.nivPic = (NetworkImageView) convertView.findViewById(R.id.pic);
			}
			holder.tvContent = (TextView) convertView.findViewById(R.id.content);
			holder.tvTimestamp = (TextView) convertView.findViewById(R.id.timestamp);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		ResultShareRoom resultBean = mData.get(position);
		if (type == 1) {// 有图片
			if (resultBean.attach != null) {
				// Hidden first so that a recycled row whose item has no image attachment shows no
				// stale picture.
				holder.nivPic.setVisibility(View.GONE);
				int count = resultBean.attach.length;
				// Shows the first jpg, png or gif attachment and ignores the rest; with none, no
				// picture.
				for (int i = 0; i < count; i++) {
					Attach attach = resultBean.attach[i];
					if (attach.extension.equals("jpg") || attach.extension.equals("png") || attach.extension.equals("gif")) {
						// The height is scaled so the image fills the screen width at its own
						// aspect ratio; for example, a 800x600 image on a 1080-pixel screen gives
						// 1080 * 0.75 = 810.
						holder.nivPic.getLayoutParams().height = (int) (PetSayApplication.mScreenWidth * ((float) attach.height / attach.width));
						holder.nivPic.setVisibility(View.VISIBLE);
						holder.nivPic.setImageUrl(attach.attach_middle, PetSayApplication.IMGLoader);
						break;
					}
				}
			} else {
				holder.nivPic.setVisibility(View.GONE);
			}
		}
		holder.tvContent.setText(resultBean.content);
		holder.tvTimestamp.setText(DateUtils.dateLong2Str(resultBean.publish_time));

		return convertView;
	}

	private static class Holder {
		NetworkImageView nivPic;
		TextView tvContent;
		TextView tvTimestamp;
	}

}
