/*
 * Compact pet row that inflates its layout into itself on construction. setData then fills the
 * avatar, name, type name and an age text derived from the birthday.
 */
package com.evdevel.petsay.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.evdevel.petsay.PetSayApplication;
import com.evdevel.petsay.R;
import com.evdevel.petsay.model.ResultPetInfo;
import com.evdevel.petsay.utils.DateUtils;

public class ItemPet extends FrameLayout{
	
	private TextView name,category,age;
	private NetworkImageView icon;
	
	public ItemPet(Context context) {
		super(context);
		initView(context);
	}

	public ItemPet(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public ItemPet(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	private void initView(Context context){
		// Passing this as the root attaches the inflated children directly to the frame, so the
		// findViewById calls below search them.
		LayoutInflater.from(context).inflate(R.layout.item_pet, this);
		icon=(NetworkImageView) findViewById(R.id.icon);
		name=(TextView) findViewById(R.id.name);
		category=(TextView) findViewById(R.id.category);
		age=(TextView) findViewById(R.id.age);
	}
	public void setData(ResultPetInfo data){
		icon.setImageUrl(data.avatar_middle, PetSayApplication.IMGLoader);
		name.setText(data.name);
		category.setText(data.pet_type_name);
		// The age text comes from DateUtils.time2Age applied to the stored birthday value.
		age.setText(DateUtils.time2Age(data.birthday));
	}
}
