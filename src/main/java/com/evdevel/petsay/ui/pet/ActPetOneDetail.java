/*
 * Shows one pet's details and offers edit, delete, record and back actions for it. onCreate reads
 * the pet id from the launching intent's extras, asks the API server for the pet list and inflates
 * the layout. The server answers through success or fail, and success fills the views only when
 * exactly one pet comes back. The edit and record screens are started for a result under the same
 * request code, so a RESULT_OK return from either makes onActivityResult fetch the pet again.
 * Confirming the delete dialog calls delPet, an API_PET_EDIT success closes the screen, and finish
 * always hands the caller RESULT_OK with result set to success.
 */
package com.evdevel.petsay.ui.pet;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.NetworkImageView;
import com.evdevel.petsay.PetSayApplication;
import com.evdevel.petsay.R;
import com.evdevel.petsay.api.ApiMethod;
import com.evdevel.petsay.api.ApiServer;
import com.evdevel.petsay.model.RespBaseModel;
import com.evdevel.petsay.model.ResultPetInfo;
import com.evdevel.petsay.ui.BaseAct;
import com.evdevel.petsay.utils.DateUtils;

public class ActPetOneDetail extends BaseAct implements View.OnClickListener {
	/**
	 * Request code shared by the edit and record launches; onActivityResult reacts only to this
	 * value.
	 */
	private static final int REQUEST_CODE_EDIT_PET = 19;

	private TextView text_pet_name;
	private TextView text_pick_birthday;
	private TextView text_pet_gender;
	private TextView text_addpet_category;
	private TextView text_pet_sick;
	private TextView text_pet_pregnancy;
	private TextView text_pet_weight;
	private TextView text_pet_height;
	private TextView text_pet_length;
	private TextView text_pet_autograugh;
	private NetworkImageView icon;
	private ApiServer mApi;
	/**
	 * Id of the shown pet, 0 when the launching intent carries no pet_id extra; it is passed to
	 * every request and every started screen.
	 */
	private long pet_id;
	private int gender;
	private int sick;
	private int pregnancy;
	private int weight;
	private int height;
	private int length;
	private long pet_type_id = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mApi = ApiServer.getInstance(this);
		Bundle bundle = this.getIntent().getExtras();
		pet_id = 0;
		if (bundle != null) {
			pet_id = bundle.getLong("pet_id", 0);
		}

		// The request is sent before setContentView runs, and success looks its views up by id, so
		// it depends on the layout being set by the time the answer is delivered.
		mApi.petList(pet_id, 0, 0, 1, Integer.MAX_VALUE, this);
		LayoutInflater inflater = getLayoutInflater();
		View view = inflater.inflate(R.layout.act_pet_one_detail, null);
		TextView actionbar_title = (TextView) view
				.findViewById(R.id.actionbar_title);
		actionbar_title.setText("宠物详情");
		View btn_pet_edit = view.findViewById(R.id.btn_pet_edit);
		btn_pet_edit.setOnClickListener(this);
		View btn_pet_del = view.findViewById(R.id.btn_pet_del);
		btn_pet_del.setOnClickListener(this);
		View btn_pet_record = view.findViewById(R.id.btn_pet_record);
		btn_pet_record.setOnClickListener(this);
		View btn_pet_back = view.findViewById(R.id.btn_pet_back);
		btn_pet_back.setOnClickListener(this);
		setContentView(view);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_pet_edit:
			Intent intent = new Intent(ActPetOneDetail.this, ActEditPet.class);
			Bundle bundle = new Bundle();
			bundle.putLong("pet_id", pet_id);
			intent.putExtras(bundle);
			// Started for a result so that a RESULT_OK return triggers a reload in
			// onActivityResult.
			this.startActivityForResult(intent, REQUEST_CODE_EDIT_PET);
			break;
		case R.id.btn_pet_del:
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("删除宠物");
			builder.setMessage("确定删除该宠物吗？");

			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// Only the positive button sends the delete; its outcome arrives later in
					// success or fail.
					mApi.delPet(pet_id, ActPetOneDetail.this);
				}
			});

			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});

			builder.show();
			break;
		case R.id.btn_pet_record:
			Intent intent2 = new Intent(ActPetOneDetail.this, ActPetRecord.class);
			Bundle bundle2 = new Bundle();
			bundle2.putLong("pet_id", pet_id);
			intent2.putExtras(bundle2);
			// Uses the edit request code, so a RESULT_OK return from the record screen also
			// reloads the pet.
			this.startActivityForResult(intent2, REQUEST_CODE_EDIT_PET);
			break;
		case R.id.btn_pet_back:
			Intent in1 = new Intent();
			in1.putExtra("result", "success");
			setResult(RESULT_OK, in1);
			finish();
			break;
		}
	}

	@Override
	public void success(ApiMethod api, RespBaseModel response) {
		switch (api) {
		case API_PET_LIST:
			// The results are cast to a pet array; any count other than exactly one, including an
			// empty array, falls through to the failure toast below.
			ResultPetInfo[] pets = (ResultPetInfo[])response.results;
			int size = pets.length;
			if (1 == size) {
				text_pet_name = (TextView) findViewById(R.id.pet_name);
				text_pet_name.setText(pets[0].name);
				text_pick_birthday = (TextView) findViewById(R.id.pick_birthday);
				text_pick_birthday.setText(DateUtils
						.shortDate(pets[0].birthday));
				gender = pets[0].sex;
				text_pet_gender = (TextView) findViewById(R.id.pet_gender);
				// Sex 2 shows 雌; any other value shows 雄.
				if (2 == gender) {
					text_pet_gender.setText("雌");
				} else {
					text_pet_gender.setText("雄");
				}
				text_addpet_category = (TextView)findViewById(R.id.addpet_category);
				String pet_category_value=pets[0].pet_type_name;
				text_addpet_category.setText(pet_category_value);
				sick = pets[0].sick;
				text_pet_sick = (TextView) findViewById(R.id.pet_sick);
				// 1 shows the healthy label; any other value, including 0, shows the sick label.
				if (1 != sick) {
					text_pet_sick.setText("生病");
					
				} else {
					text_pet_sick.setText("健康");
				}
				pregnancy = pets[0].pregnancy;
				text_pet_pregnancy = (TextView) findViewById(R.id.pet_pregnancy);
				// 2, 3 and 4 have their own labels; any other value, such as 1, shows 无.
				if (2 == pregnancy) {
					text_pet_pregnancy.setText("备孕");
				} else if (3 == pregnancy) {
					text_pet_pregnancy.setText("怀孕");

				} else if (4 == pregnancy) {
					text_pet_pregnancy.setText("孕娩");

				} else {
					text_pet_pregnancy.setText("无");
				}
				icon = (NetworkImageView) findViewById(R.id.icon);
				icon.setImageUrl(pets[0].avatar_big,
						PetSayApplication.IMGLoader);
				
				text_pet_weight =(TextView)findViewById(R.id.pet_weight);
				// weight is stored in grams, shown in kilograms
				String pet_weight_value=Float.toString(pets[0].weight/(float)1000);
				text_pet_weight.setText(pet_weight_value);
				text_pet_height =(TextView)findViewById(R.id.pet_height);
				// Height and length are shown as the raw integers, with no unit conversion.
				String pet_height_value=Integer.toString(pets[0].height);
				text_pet_height.setText(pet_height_value);
				text_pet_length =(TextView)findViewById(R.id.pet_length);
				String pet_length_value=Integer.toString(pets[0].length);
				text_pet_length.setText(pet_length_value);
				text_pet_autograugh=(TextView)findViewById(R.id.pet_autograugh);
				text_pet_autograugh.setText(pets[0].autograph);
			} else {
				Toast.makeText(this, "获取宠物失败，请稍后再试",
						Toast.LENGTH_LONG).show();
			}
			break;
		case API_PET_EDIT:
			// This branch ends the screen: it shows the toast, sets RESULT_OK and closes.
			Toast.makeText(this, "删除宠物成功", Toast.LENGTH_LONG).show();
			Intent in = new Intent();
			in.putExtra("result", "success");
			setResult(RESULT_OK, in);
			finish();
			break;
		}
	}

	@Override
	public void fail(ApiMethod api, VolleyError error) {
		switch (api) {
		// A failed call only shows a toast; the screen stays open and nothing is retried.
		case API_PET_LIST:
			Toast.makeText(this, "获取宠物失败，请稍后再试",
					Toast.LENGTH_LONG).show();
			break;
		case API_PET_EDIT:
			Toast.makeText(this, "删除宠物失败，请稍后再试",
					Toast.LENGTH_LONG).show();
			break;
		}
	}

	public static Handler handler = null;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled returns are ignored, so the data on screen stays as it was.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_CODE_EDIT_PET:
				// Repeats the onCreate request, so success refills the views with the pet's
				// current values.
				mApi.petList(pet_id, 0, 0, 1, Integer.MAX_VALUE, this);
				break;
			}
		}
	}
	
    @Override
	public void finish() {
		// Sets the same result the back button sets, before the caller is handed the result.
		Intent in = new Intent();
		in.putExtra("result", "success");
		setResult(RESULT_OK, in);
		super.finish();
	}

}
