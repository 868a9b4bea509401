/*
 * Shows ten record buttons for one pet, and each of them opens ActEditPet with that pet's id.
 * onCreate reads the id from the launching intent's extras, defaulting to 0. It then inflates the
 * layout and registers this activity as the click listener of every button. onClick builds the
 * intent once and picks the target by the clicked view's id.
 */
package com.evdevel.petsay.ui.pet;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;

import com.evdevel.petsay.R;
import com.evdevel.petsay.ui.BaseAct;

public class ActPetRecordButton extends BaseAct implements OnClickListener {

	/**
	 * Id passed to every started screen; 0 when the launching intent has no pet_id extra.
	 */
	private long pet_id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle bundle = this.getIntent().getExtras();
		pet_id = 0;
		if (bundle != null) {
			pet_id = bundle.getLong("pet_id", 0);
		}

		LayoutInflater inflater = getLayoutInflater();
		View view = inflater.inflate(R.layout.act_pet_record_button, null);

		View btn_pet_sick = view.findViewById(R.id.btn_pet_sick);
		btn_pet_sick.setOnClickListener(this);
		View btn_pet_wash = view.findViewById(R.id.btn_pet_wash);
		btn_pet_wash.setOnClickListener(this);
		View btn_normal_ti_jian = view.findViewById(R.id.btn_normal_ti_jian);
		btn_normal_ti_jian.setOnClickListener(this);
		View btn_yi_miao = view.findViewById(R.id.btn_yi_miao);
		btn_yi_miao.setOnClickListener(this);
		View btn_mark_day = view.findViewById(R.id.btn_mark_day);
		btn_mark_day.setOnClickListener(this);
		View btn_ti_nei_qu_chong = view.findViewById(R.id.btn_ti_nei_qu_chong);
		btn_ti_nei_qu_chong.setOnClickListener(this);
		View btn_ti_wai_qu_chong = view.findViewById(R.id.btn_ti_wai_qu_chong);
		btn_ti_wai_qu_chong.setOnClickListener(this);
		View btn_mei_rong = view.findViewById(R.id.btn_mei_rong);
		btn_mei_rong.setOnClickListener(this);
		View btn_eat = view.findViewById(R.id.btn_eat);
		btn_eat.setOnClickListener(this);
		View btn_use = view.findViewById(R.id.btn_use);
		btn_use.setOnClickListener(this);

		// The listeners are attached to views of the inflated tree before that tree becomes the
		// content, so they are active as soon as it is shown.
		setContentView(view);
	}

	@Override
	public void onClick(View v) {
		// The intent and its pet_id extra are built before the switch, so each case only sets the
		// target class; a view id with no matching case leaves the intent unstarted.
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putLong("pet_id", pet_id);
		intent.putExtras(bundle);
		switch (v.getId()) {
		case R.id.btn_pet_sick:
			intent.setClass(ActPetRecordButton.this, ActEditPet.class);
			// Every case uses startActivity rather than startActivityForResult, so no result comes
			// back to this screen.
			startActivity(intent);
			break;
		case R.id.btn_pet_wash:
			intent.setClass(ActPetRecordButton.this, ActEditPet.class);
			startActivity(intent);
			break;
		case R.id.btn_normal_ti_jian:
			intent.setClass(ActPetRecordButton.this, ActEditPet.class);
			startActivity(intent);
			break;
		case R.id.btn_yi_miao:
			intent.setClass(ActPetRecordButton.this, ActEditPet.class);
			startActivity(intent);
			break;
		case R.id.btn_mark_day:
			intent.setClass(ActPetRecordButton.this, ActEditPet.class);
			startActivity(intent);
			break;
		case R.id.btn_ti_nei_qu_chong:
			intent.setClass(ActPetRecordButton.this, ActEditPet.class);
			startActivity(intent);
			break;
		case R.id.btn_ti_wai_qu_chong:
			intent.setClass(ActPetRecordButton.this, ActEditPet.class);
			startActivity(intent);
			break;
		case R.id.btn_mei_rong:
			intent.setClass(ActPetRecordButton.this, ActEditPet.class);
			startActivity(intent);
			break;
		case R.id.btn_eat:
			intent.setClass(ActPetRecordButton.this, ActEditPet.class);
			startActivity(intent);
			break;
		case R.id.btn_use:
			intent.setClass(ActPetRecordButton.this, ActEditPet.class);
			startActivity(intent);
			break;

		}

	}

}
