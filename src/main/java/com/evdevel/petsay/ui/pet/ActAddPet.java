/*
 * Collects a new pet's details on one screen and sends them through ApiServer.addPet, closing with
 * RESULT_OK when the server call succeeds. The photo comes from the camera or the gallery, goes
 * through ActPhotoCrop, and is then read back from one fixed file on external storage to preview
 * and upload. The category title and id arrive as a message on the static handler rather than
 * through onActivityResult. The birthday label doubles as state: while it shows the placeholder
 * text, no birthday has been picked.
 */
package com.evdevel.petsay.ui.pet;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.evdevel.petsay.R;
import com.evdevel.petsay.api.ApiMethod;
import com.evdevel.petsay.api.ApiServer;
import com.evdevel.petsay.db.model.EntityPetType;
import com.evdevel.petsay.model.RespBaseModel;
import com.evdevel.petsay.model.ResultRegist;
import com.evdevel.petsay.ui.ActPhotoCrop;
import com.evdevel.petsay.ui.BaseAct;
import com.evdevel.petsay.ui.pet.type.ActPetCategory;
import com.evdevel.petsay.utils.DateUtils;
import com.evdevel.petsay.utils.PreferenceUtils;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.util.Calendar;

public class ActAddPet extends BaseAct implements View.OnClickListener {

	private TextView tvCategory;
	/**
	 * The birthday fields are shared by the picker and the commit: the picker path stores a
	 * 0-based month, while commit overwrites them with the 1-based month from the label.
	 */
	private int year;
	private int monthOfYear;
	private int dayOfMonth;
	private TextView text_pick_birthday = null;

	private ImageView ivPicture ;
	/**
	 * One file in the external storage root serves as camera output, crop input and the uploaded
	 * photo.
	 */
	public static final String PICTURE_NAME = "petsay_share.jpg";
	/** The photo cropped on this screen, sent with the pet; null until one is. */
	private File picture;
	private RadioGroup radio_group_gender = null;

	/**
	 * A code from 1 to 4 chosen from the pregnancy radio group at commit.
	 */
	private int pregnancy;

	/**
	 * 1 when radioSick1 is checked, otherwise 2.
	 */
	private int sick;

	private EditText edit_pet_weight = null;
	private EditText edit_pet_length = null;
	private EditText edit_pet_height = null;
	private EditText edit_pet_name = null;

	private RadioGroup radio_group_pregnancy = null;
	private RadioGroup radio_group_sick = null;
	private EditText edit_pet_autograugh = null;

	/**
	 * 1 for radioMale, 2 for anything else, including no selection.
	 */
	private int gender;

	/**
	 * Compared case-insensitively with the label text to tell whether a birthday is still unset.
	 */
	private String defaultPetBirthday = "点击选择生日";
	private ApiServer mApi;

	/**
	 * The weight input is stored times 1000 after rounding to two decimals; length and height are
	 * whole numbers as typed.
	 */
	private int weight;
	private int length;
	private int height;

	/**
	 * REQUEST_CODE_IMAGE is both the gallery request code and the handler message code that
	 * carries a category.
	 */
	private static final int REQUEST_CODE_ACT = 13;
	private static final int REQUEST_CODE_IMAGE = 11;
	private static final int REQUEST_CODE_CAMERA = 12;
	private static final int REQUEST_CODE_CATEGRORYPICKER = 14;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mApi = ApiServer.getInstance(this);
		LayoutInflater inflater = getLayoutInflater();
		View mainView = inflater.inflate(R.layout.act_add_pet, null);
		TextView text_title = (TextView) mainView.findViewById(R.id.actionbar_title);
		text_title.setText("添加宠物");
		mainView.findViewById(R.id.addpet_commit).setOnClickListener(this);
		tvCategory = (TextView) mainView.findViewById(R.id.addpet_category);
		tvCategory.setOnClickListener(this);
		mainView.findViewById(R.id.pick_birthday).setOnClickListener(this);
		mainView.findViewById(R.id.btn_picker_camera).setOnClickListener(
				this);
		mainView.findViewById(R.id.btn_picker_gallery).setOnClickListener(
				this);
		this.setContentView(mainView);
		// Each onCreate replaces this static handler. A message with what 11 must carry "title"
		// and "pet_type_id" in its data bundle.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case REQUEST_CODE_IMAGE:
					tvCategory.setText(msg.getData().getString("title"));
					pet_type_id = msg.getData().getInt("pet_type_id");
					break;
				default:
					break;
				}
			}
		};

	}
	public static Handler handler;
	/**
	 * Stays 0 until a category message arrives, and is sent as it stands.
	 */
	private int pet_type_id = 0;

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_picker_camera:
			pickerCamare();
			break;
		case R.id.btn_picker_gallery:
			pickerGallery();
			break;
		case R.id.pick_birthday: {
			// The picker opens on today while the label shows the placeholder, otherwise on the
			// date already chosen.
			text_pick_birthday = (TextView) findViewById(R.id.pick_birthday);
			String editTextPetBirthday = text_pick_birthday.getText().toString();
			if (editTextPetBirthday.equalsIgnoreCase(defaultPetBirthday)) {
				final Calendar c = Calendar.getInstance();
				year = c.get(Calendar.YEAR);
				monthOfYear = c.get(Calendar.MONTH);
				dayOfMonth = c.get(Calendar.DAY_OF_MONTH);
			} else {
				// Expects the "year-month-day" form that onDateSet writes below.
				String[] dateAfterSplit = editTextPetBirthday.split("-");
				year = Integer.parseInt(dateAfterSplit[0]);
				// the text holds a 1-based month, the picker expects 0-based
				monthOfYear = Integer.parseInt(dateAfterSplit[1]) - 1;
				dayOfMonth = Integer.parseInt(dateAfterSplit[2]);
			}
			new DatePickerDialog(ActAddPet.this,
					new DatePickerDialog.OnDateSetListener() {

						@Override
						public void onDateSet(DatePicker dp, int year,
								int monthOfYear, int dayOfMonth) {
							// The month is converted back to 1-based with no zero padding: 5 March
							// 2020 becomes "2020-3-5".
							text_pick_birthday.setText(new StringBuilder()
									.append(year).append("-")
									.append(monthOfYear + 1).append("-")
									.append(dayOfMonth));

						}
					}, year, monthOfYear, dayOfMonth).show();
		}
			break;
		case R.id.addpet_category: {
			Intent intent = new Intent(this, ActPetCategory.class);
			startActivityForResult(intent, REQUEST_CODE_CATEGRORYPICKER);
			break;
		}
		case R.id.addpet_commit:
			// Login is checked before any field is read, so a logged-out user only sees the toast.
			if (!PreferenceUtils.isLogin()) {
				Toast.makeText(ActAddPet.this,
						"用户没有登录，不能添加宠物",
						Toast.LENGTH_LONG).show();
				return;
			}
			text_pick_birthday = (TextView) findViewById(R.id.pick_birthday);
			String editTextPetBirthday = text_pick_birthday.getText().toString();
			if (editTextPetBirthday.equalsIgnoreCase(defaultPetBirthday)) {
				Toast.makeText(ActAddPet.this, "没有设置生日", Toast.LENGTH_LONG).show();
				return;
			}
			edit_pet_name = (EditText) findViewById(R.id.pet_name);

			String editTextPetName = edit_pet_name.getText().toString();

			// These parsed values are not sent; the request takes the label string through
			// DateUtils.getTime.
			String[] dateAfterSplit = editTextPetBirthday.split("-");
			year = Integer.parseInt(dateAfterSplit[0]);
			monthOfYear = Integer.parseInt(dateAfterSplit[1]);
			dayOfMonth = Integer.parseInt(dateAfterSplit[2]);

			radio_group_gender = (RadioGroup) findViewById(R.id.RadioGroupGender);

			if (R.id.radioMale == radio_group_gender.getCheckedRadioButtonId()) {
				gender = 1;
			} else {
				gender = 2;
			}

			radio_group_pregnancy = (RadioGroup) findViewById(R.id.RadioGroupPregnancy);
			if (R.id.radioPregnancy1 == radio_group_pregnancy
					.getCheckedRadioButtonId()) {
				pregnancy = 1;
			} else if (R.id.radioPregnancy2 == radio_group_pregnancy
					.getCheckedRadioButtonId()) {
				pregnancy = 2;
			} else if (R.id.radioPregnancy3 == radio_group_pregnancy
					.getCheckedRadioButtonId()) {
				pregnancy = 3;
			} else {
				// Covers both the fourth button and no selection.
				pregnancy = 4;
			}

			radio_group_sick = (RadioGroup) findViewById(R.id.RadioGroupSick);
			if (R.id.radioSick1 == radio_group_sick.getCheckedRadioButtonId()) {
				sick = 1;
			} else {
				sick = 2;
			}

			edit_pet_weight = (EditText) findViewById(R.id.pet_weight);
			String editTextPetWeight = edit_pet_weight.getText().toString();
			// An empty or non-numeric weight, length or height is refused with a toast, and nothing
			// is sent.
			try {
				float fWeight = Float.parseFloat(editTextPetWeight);
				// Example: 1.256 becomes 125.6 after scaling, rounds to 126, and 1000 × 126 / 100
				// gives 1260.
				weight = (int) (1000f * Math.round(fWeight * 100) / 100f);

				edit_pet_length = (EditText) findViewById(R.id.pet_length);
				String editTextPetLength = edit_pet_length.getText().toString();
				length = Integer.parseInt(editTextPetLength);

				edit_pet_height = (EditText) findViewById(R.id.pet_height);
				String editTextPetHeight = edit_pet_height.getText().toString();
				height = Integer.parseInt(editTextPetHeight);
			} catch (NumberFormatException e) {
				Toast.makeText(ActAddPet.this, "请输入正确的体重、身长和肩高",
						Toast.LENGTH_LONG).show();
				return;
			}

			edit_pet_autograugh = (EditText) findViewById(R.id.pet_autograugh);

			String editTextPetSign = edit_pet_autograugh.getText().toString();

			ResultRegist user = PreferenceUtils.getUser();
			try {
				// Only a photo cropped on this screen is uploaded; with none, no file is sent.
				mApi.addPet(user.uid, gender,
						DateUtils.getTime(editTextPetBirthday), pet_type_id,
						editTextPetName, weight, length, height, sick,
						pregnancy, editTextPetSign, picture, this);
			} catch (ParseException e) {
				// A birthday DateUtils cannot parse only prints a stack trace: no toast is shown
				// and no request is sent.
				e.printStackTrace();
			}
			break;
		default:
			break;
		}

	}

	@Override
	public void success(ApiMethod api, RespBaseModel response) {
		Toast.makeText(ActAddPet.this, "添加宠物成功",
				Toast.LENGTH_LONG).show();
		Intent data = new Intent();
		ActAddPet.this.setResult(RESULT_OK, data);
		ActAddPet.this.finish();

	}

	@Override
	public void fail(ApiMethod api, VolleyError error) {
		Toast.makeText(ActAddPet.this, "添加宠物失败，请稍后再试",
				Toast.LENGTH_LONG).show();
	}

	private void pickerGallery() {
		Intent intent = new Intent(Intent.ACTION_PICK,
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		startActivityForResult(intent, REQUEST_CODE_IMAGE);
	}


	private void pickerCamare() {

		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		try {
			// Creating the file first gives the camera an existing target for EXTRA_OUTPUT. On
			// IOException the camera still starts, just without an output location.
			File f = new File(Environment.getExternalStorageDirectory(),
					PICTURE_NAME);
			if (!f.exists()) {
				f.createNewFile();
			}
			Uri imageUri = Uri.fromFile(f);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		} catch (IOException e) {
			e.printStackTrace();
		}
		startActivityForResult(intent, REQUEST_CODE_CAMERA);

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed results change nothing, so an earlier photo and preview remain.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_CODE_IMAGE:
				// Resolves the picked image to a file path through the DATA column. A null or
				// empty cursor silently ends the gallery flow.
				Uri uri_a = data.getData();
				String[] proj = { MediaStore.Images.Media.DATA };
				Cursor cursor = managedQuery(uri_a, proj, null, null, null);
				if (cursor != null) {
					if (cursor.moveToFirst()) {
						String strpath = cursor.getString(cursor
								.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
						Intent intent = new Intent(ActAddPet.this,
								ActPhotoCrop.class);
						intent.putExtra("path", strpath);
						startActivityForResult(intent, REQUEST_CODE_ACT);
					}
				}
				break;
			case REQUEST_CODE_CAMERA:
				// The camera result is read from the fixed file, not from the returned intent.
				// This crop is forced to 1:1, while the gallery crop gets no aspect extras.
				File f1 = new File(Environment.getExternalStorageDirectory(),
						PICTURE_NAME);
				String path = f1.getAbsolutePath();
				Intent intent = new Intent(ActAddPet.this, ActPhotoCrop.class);
				intent.putExtra("ASPECT_RATIO_X", 1);
				intent.putExtra("ASPECT_RATIO_Y", 1);
				intent.putExtra("path", path);
				startActivityForResult(intent, REQUEST_CODE_ACT);

				break;
			case REQUEST_CODE_ACT:
				// With inJustDecodeBounds false, the full bitmap is decoded for the preview.
				BitmapFactory.Options opts = new BitmapFactory.Options();
				opts.inJustDecodeBounds = false;
				File f = new File(Environment.getExternalStorageDirectory(),
						PICTURE_NAME);
				// The photo to upload is set to the fixed file even when decoding fails; only the
				// preview depends on a non-null bitmap.
				picture = f;
				String filePath = f.getAbsolutePath();
				Bitmap bitmap = BitmapFactory.decodeFile(filePath, opts);
				setPicture(bitmap);
				break;
			case REQUEST_CODE_CATEGRORYPICKER:
				// The serialized extra is read under the key "DATA".
				EntityPetType ett = (EntityPetType) data
						.getSerializableExtra("DATA");

				break;
			}
		}
	}

	/**
	 * A null bitmap is ignored, so the previous preview stays on screen.
	 */
	public void setPicture(Bitmap b) {
		if (b != null) {
			ivPicture = (ImageView) findViewById(R.id.shareroom_pic);
			ivPicture.setImageBitmap(b);
		}
	}
}
