/*
 * Records how one pet reminder was handled and sends that record to the server. The record holds a
 * done date and, depending on the reminder's type, either a vaccine, drug or shampoo picked from a
 * tree dialog, or body measurements. onCreate reads the ResultRemind from the intent, and its type
 * decides which sections initControls shows and which branch onClick uses on submit. Measurements
 * live in shared preferences under keys suffixed with the reminder id: physicalDlgShow writes them
 * and onSharedPreferenceChanged refreshes their labels. The picked date and tree nodes are held as
 * view tags, which submit reads back, and a successful response posts a FragmentRemind event and
 * closes the screen.
 */
package com.evdevel.petsay.ui.remind.handle;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.evdevel.petsay.R;
import com.evdevel.petsay.api.ApiMethod;
import com.evdevel.petsay.api.ApiServer;
import com.evdevel.petsay.api.ResponseListener;
import com.evdevel.petsay.db.PetDrugTypeDao;
import com.evdevel.petsay.db.PetUsedBrandTypeDao;
import com.evdevel.petsay.db.model.EntityPetDrugType;
import com.evdevel.petsay.db.model.EntityPetUsedBrandType;
import com.evdevel.petsay.model.RespBaseModel;
import com.evdevel.petsay.model.ResultRemind;
import com.evdevel.petsay.ui.BaseAct;
import com.evdevel.petsay.ui.remind.FragmentMainRemind;
import com.evdevel.petsay.ui.remind.FragmentRemind;
import com.evdevel.petsay.ui.widget.tree.FileBean;
import com.evdevel.petsay.ui.widget.tree.Node;
import com.evdevel.petsay.ui.widget.tree.SimpleTreeAdapter;
import com.evdevel.petsay.ui.widget.tree.TreeListViewAdapter;
import com.evdevel.petsay.utils.DateUtils;
import com.evdevel.petsay.utils.PreferenceUtils;

import de.greenrobot.event.EventBus;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

public class RemindHandleActivity extends BaseAct implements ResponseListener, View.OnClickListener,
        SharedPreferences.OnSharedPreferenceChangeListener {

	/**
	 * Preference key prefixes. Each is joined with mId so that every reminder keeps its own
	 * values; for example, REMIND_LENGTH with id 42 gives "remind_length42".
	 */
	private static final String REMIND_TIME = "remind_time";
	private static final String REMIND_VACCINE = "remind_vaccine";
	private static final String REMIND_DRUG = "remind_drug";
    private static final String REMIND_LENGTH = "remind_length";
    private static final String REMIND_HEIGHT = "remind_height";
    private static final String REMIND_WEIGHT = "remind_weight";
    private static final String REMIND_SHAMPOO = "remind_shampoo";
    
	private ApiServer mApi;
	
    private LinearLayout mRemindDate;
	private RelativeLayout mRemindDateAct;
	private TextView mRemindText;
	
	private LinearLayout mVaccineType;
	private RelativeLayout mVaccineTypeAct;
	private TextView mVaccineText;
	
	private LinearLayout mDrugType;
	private RelativeLayout mDrugTypeAct;
	private TextView mDrugText;
	
	private LinearLayout mShampooType;
	private RelativeLayout mShampooTypeAct;
	private TextView mShampooText;
	
	private LinearLayout mPhyPara;
	private RelativeLayout mLengthAct;
	private TextView mLengthText;
	private RelativeLayout mHeightAct;
	private TextView mHeightText;
	private RelativeLayout mWeightAct;
	private TextView mWeightText;
	
	private Button mSubmitBtn;
	private Button mCancelBtn;
	
	/**
	 * mId identifies the reminder in preference keys and in the submit call. mPetId only travels
	 * in the refresh event. mType selects the visible sections and the submit branch.
	 */
	private long mId;
	private long mPetId;
	private long mType;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remimnd_handle_detail);
        ((TextView)findViewById(R.id.actionbar_title)).setText("提醒处理");
		// Registered here and unregistered in onDestroy, so the measurement labels follow
		// preference writes only while this screen exists.
		PreferenceUtils.registerOnSharedPreferenceChangeListener(this, this);
        mApi = ApiServer.getInstance(this);
        initActionbar();
        // The "remind_tag" extra and its pet_info are dereferenced directly, so the caller must
        // supply both or onCreate throws.
        ResultRemind item = getIntent().getParcelableExtra("remind_tag");
        mId = item.id;
        mType = item.remind_type_id;
        mPetId = item.pet_info.id;
        // initControls must run before initDefaultValues, because the latter writes into the
        // TextViews that the former looks up.
        initControls();
        initDefaultValues();
    }
    
    @Override
	protected void onDestroy() {
		super.onDestroy();
		PreferenceUtils.unregisterOnSharedPreferenceChangeListener(this, this);
	}

	/**
	 * Every section is looked up and gets its click listener whatever the type. Only sections
	 * matching mType are made visible here; the others keep the visibility the layout gives them.
	 */
	private void initControls() {
    	mRemindDate = (LinearLayout)findViewById(R.id.remind_date);
    	mRemindDateAct = (RelativeLayout)findViewById(R.id.remind_date_action);
    	mRemindDateAct.setOnClickListener(this);
    	mRemindText = (TextView)findViewById(R.id.remind_text);
    	
    	mVaccineType = (LinearLayout)findViewById(R.id.vaccine_type);
    	if(mType == FragmentMainRemind.REMIND_YI_MIAO) {	//免疫
    		mVaccineType.setVisibility(View.VISIBLE);
    	}
    	mVaccineTypeAct = (RelativeLayout)findViewById(R.id.vaccine_type_action);
    	mVaccineTypeAct.setOnClickListener(this);
    	mVaccineText = (TextView)findViewById(R.id.vaccine_text);
    	
    	mDrugType = (LinearLayout)findViewById(R.id.drug_type);
    	// Four types share the drug section; onClick later picks a different tree root for each of
    	// them.
    	if(mType == FragmentMainRemind.REMIND_TI_NEI_QU_CHONG || mType == FragmentMainRemind.REMIND_TI_WAI_QU_CHONG || mType == FragmentMainRemind.REMIND_HU_LI_ER_DAO || mType == FragmentMainRemind.REMIND_HU_LI_YAN_JING) {	//体内、体外驱虫；护理耳道、眼睛
    		mDrugType.setVisibility(View.VISIBLE);
    	}
    	mDrugTypeAct = (RelativeLayout)findViewById(R.id.drug_type_action);
    	mDrugTypeAct.setOnClickListener(this);
    	mDrugText = (TextView)findViewById(R.id.drug_text);
    	
    	mShampooType = (LinearLayout)findViewById(R.id.shampoo_type);
    	if(mType == FragmentMainRemind.REMIND_XI_ZAO) {	//香波
    		mShampooType.setVisibility(View.VISIBLE);
    	}
    	mShampooTypeAct = (RelativeLayout)findViewById(R.id.shampoo_type_action);
    	mShampooTypeAct.setOnClickListener(this);
    	mShampooText = (TextView)findViewById(R.id.shampoo_text);
    	
    	mPhyPara = (LinearLayout)findViewById(R.id.physical_parameters);
    	if(mType == FragmentMainRemind.REMIND_JI_CHU_TI_JIAN) {	//物理参数
    		mPhyPara.setVisibility(View.VISIBLE);
    	}
    	mLengthAct = (RelativeLayout)findViewById(R.id.body_length_action);
    	mLengthAct.setOnClickListener(this);
    	mLengthText = (TextView)findViewById(R.id.body_length_text);
    	mHeightAct = (RelativeLayout)findViewById(R.id.shoulder_height_action);
    	mHeightAct.setOnClickListener(this);
    	mHeightText = (TextView)findViewById(R.id.shoulder_height_text);
    	mWeightAct = (RelativeLayout)findViewById(R.id.weight_action);
    	mWeightAct.setOnClickListener(this);
    	mWeightText = (TextView)findViewById(R.id.weight_text);
    	
    	mSubmitBtn = (Button)findViewById(R.id.submit);
    	mSubmitBtn.setOnClickListener(this);
    	mCancelBtn = (Button)findViewById(R.id.cancel);
    	mCancelBtn.setOnClickListener(this);
	}
	
	/**
	 * Fills the labels from stored preferences. A stored time of 0, or an empty string, shows the
	 * "未设置" placeholder instead of a value. Only label text is set here; the tags read by submit
	 * are set by the pickers.
	 */
	private void initDefaultValues() {
		long time = PreferenceUtils.getLong(this, REMIND_TIME+mId);
		if(time == 0) {
			mRemindText.setText("未设置");
		} else {
			// formatTime renders the epoch milliseconds as zero-padded year-month-day in the
			// device locale and time zone.
			mRemindText.setText(formatTime(time, "yyyy-MM-dd"));
		}
		
		String vaccine = PreferenceUtils.getString(this, REMIND_VACCINE+mId);
		if(TextUtils.isEmpty(vaccine)) {
			mVaccineText.setText("未设置");
		} else {
			mVaccineText.setText(vaccine);
		}
		
		String drug = PreferenceUtils.getString(this, REMIND_DRUG+mId);
		if(TextUtils.isEmpty(drug)) {
			mDrugText.setText("未设置");
		} else {
			mDrugText.setText(drug);
		}
		
		mShampooText = (TextView)findViewById(R.id.shampoo_text);
		
		// Measurements are stored already formatted with two decimals by physicalDlgShow, so a
		// saved "12.50" shows as "身长: 12.50 cm".
		String length = PreferenceUtils.getString(this, REMIND_LENGTH+mId);
		if(TextUtils.isEmpty(length)) {
			mLengthText.setText("身长: 未设置");
		} else {
			mLengthText.setText("身长: " + length + " cm");
		}
		
		String height = PreferenceUtils.getString(this, REMIND_HEIGHT+mId);
		if(TextUtils.isEmpty(height)) {
			mHeightText.setText("肩高: 未设置");
		} else {
			mHeightText.setText("肩高: " + height + " cm");
		}
		
		String weight = PreferenceUtils.getString(this, REMIND_WEIGHT+mId);
		if(TextUtils.isEmpty(weight)) {
			mWeightText.setText("体重: 未设置");
		} else {
			mWeightText.setText("体重: " + weight + " kg");
		}
	}
	
    private void initActionbar() {
        findViewById(R.id.actionbar_back_group).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            	RemindHandleActivity.this.finish();
            }
        });
    }

	@Override
	public void onClick(View v) {
		// Dispatches every click of this screen except the action bar back button, which has its
		// own listener.
		switch(v.getId()) {
		case R.id.remind_date_action:
			remindDateDlgShow();
			break;
		case R.id.vaccine_type_action:
			remindVaccineDlgShow();
			break;
		case R.id.drug_type_action:
			// The parent id handed to the drug tree depends on the reminder type; any other type
			// falls back to a root of 0 and a generic title.
			if(mType == FragmentMainRemind.REMIND_TI_NEI_QU_CHONG) {
				remindDrugDlgShow("体内驱虫", 2000);
			} else if(mType == FragmentMainRemind.REMIND_TI_WAI_QU_CHONG) {
				remindDrugDlgShow("体外驱虫", 3000);
			} else if(mType == FragmentMainRemind.REMIND_HU_LI_ER_DAO) {
				remindDrugDlgShow("护理耳道", 5000);
			} else if(mType == FragmentMainRemind.REMIND_HU_LI_YAN_JING) {
				remindDrugDlgShow("护理眼睛", 6000);
			} else {
				remindDrugDlgShow("未定义", 0);
			}
			break;
		case R.id.shampoo_type_action:
			remindShampooDlgShow("香波", 1000);
			break;
		case R.id.body_length_action:
			physicalDlgShow("宠物身长(cm)", REMIND_LENGTH+mId);
			break;
		case R.id.shoulder_height_action:
			physicalDlgShow("宠物肩高(cm)", REMIND_HEIGHT+mId);
			break;
		case R.id.weight_action:
			physicalDlgShow("宠物体重(kg)", REMIND_WEIGHT+mId);
			break;
		// Each branch needs the date tag that the date picker sets (a millisecond string), and the
		// picker types also need the chosen Node tag. If a needed tag is absent the tap does
		// nothing and shows no message. Arguments are the reminder id, time, length, height,
		// weight, the picked node id, then two zeros.
		case R.id.submit:
			// mType is narrowed to int so that it can be switched against the FragmentMainRemind
			// constants.
			switch ((int)mType) {
			case FragmentMainRemind.REMIND_YI_MIAO://免疫
				if(mRemindText.getTag() != null && mVaccineText.getTag() != null) {
					mApi.petRemindHandle(mId, Long.parseLong((String)mRemindText.getTag()), 0, 0, 0, 
							((Node)mVaccineText.getTag()).getId(), 0, 0, this);
				}
				break;
			case FragmentMainRemind.REMIND_TI_NEI_QU_CHONG://体内驱虫
				if(mRemindText.getTag() != null && mDrugText.getTag() != null) {
					mApi.petRemindHandle(mId, Long.parseLong((String)mRemindText.getTag()), 0, 0, 0, 
							((Node)mDrugText.getTag()).getId(), 0, 0, this);
				}
				break;
			case FragmentMainRemind.REMIND_TI_WAI_QU_CHONG://体外驱虫
				if(mRemindText.getTag() != null && mDrugText.getTag() != null) {
					mApi.petRemindHandle(mId, Long.parseLong((String)mRemindText.getTag()), 0, 0, 0, 
							((Node)mDrugText.getTag()).getId(), 0, 0, this);
				}
				break;
			case FragmentMainRemind.REMIND_JI_CHU_TI_JIAN://身体指标
				if(mRemindText.getTag() != null) {
					// Length and height are sent as whole centimetres and weight is scaled by
					// 1000. For example, a stored "4.25" kg becomes 4250, and "12.50" cm rounds to
					// 13.
					mApi.petRemindHandle(mId, Long.parseLong((String)mRemindText.getTag()), entered(REMIND_LENGTH, 1),
							entered(REMIND_HEIGHT, 1), entered(REMIND_WEIGHT, 1000),
							0, 0, 0, this);
				}
				break;
			// Sends the same measurement payload as the branch above; it has no visibility rule in
			// initControls, so the measurement section may be hidden for this type.
			case FragmentMainRemind.REMIND_QUAN_MIAN_TI_JIAN:
				if(mRemindText.getTag() != null) {
					mApi.petRemindHandle(mId, Long.parseLong((String)mRemindText.getTag()), entered(REMIND_LENGTH, 1),
							entered(REMIND_HEIGHT, 1), entered(REMIND_WEIGHT, 1000),
							0, 0, 0, this);
				}
				break;
			case FragmentMainRemind.REMIND_XI_ZAO://香波
				// The shampoo node comes from a different DAO than vaccine and drug nodes, but its
				// id goes in the same argument slot.
				if(mRemindText.getTag() != null && mShampooText.getTag() != null) {
					mApi.petRemindHandle(mId, Long.parseLong((String)mRemindText.getTag()), 0, 0, 0, 
							((Node)mShampooText.getTag()).getId(), 0, 0, this);
				}
				break;
			case FragmentMainRemind.REMIND_HU_LI_ER_DAO://护理耳道
				if(mRemindText.getTag() != null && mDrugText.getTag() != null) {
					mApi.petRemindHandle(mId, Long.parseLong((String)mRemindText.getTag()), 0, 0, 0, 
							((Node)mDrugText.getTag()).getId(), 0, 0, this);
				}
				break;
			case FragmentMainRemind.REMIND_HU_LI_YAN_JING://护理眼睛
				if(mRemindText.getTag() != null && mDrugText.getTag() != null) {
					mApi.petRemindHandle(mId, Long.parseLong((String)mRemindText.getTag()), 0, 0, 0, 
							((Node)mDrugText.getTag()).getId(), 0, 0, this);
				}
				break;
			// Types without a dedicated branch submit only the reminder id and date.
			default:
				if(mRemindText.getTag() != null) {
					mApi.petRemindHandle(mId, Long.parseLong((String)mRemindText.getTag()), 0, 0, 0, 
							0, 0, 0, this);
				}
				break;
			}
			break;
		case R.id.cancel:
			RemindHandleActivity.this.finish();
			break;
		}
	}

	@Override
	public void success(ApiMethod api, RespBaseModel response) {
		// On a successful response, the screen posts FragmentRemind(1, mPetId) on the default
		// EventBus so that subscribers can refresh, then closes. An unsuccessful response with an
		// empty message shows nothing and leaves the screen open for another try.
		if(response.isSuccess()) {
			Toast.makeText(RemindHandleActivity.this, "提交成功.", Toast.LENGTH_SHORT).show();
			EventBus.getDefault().post(new FragmentRemind(1, mPetId));
			finish();
		} else if(!TextUtils.isEmpty(response.message)){
			Toast.makeText(RemindHandleActivity.this, response.message, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void fail(ApiMethod api, VolleyError error) {
		// Network or Volley errors only show a toast; the screen stays open and the entered values
		// are kept.
		Toast.makeText(RemindHandleActivity.this, "提交失败.", Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * The value entered under key + mId ("0.00" in cm or kg) times scale, rounded to a whole
	 * number; 0 when none was entered.
	 */
	private int entered(String key, int scale) {
		String value = PreferenceUtils.getString(this, key + mId);
		// For example, "12.50" with scale 1 gives Math.round(12.5f) = 13, and "3.00" with scale
		// 1000 gives 3000.
		return TextUtils.isEmpty(value) ? 0 : Math.round(Float.parseFloat(value) * scale);
	}

	private String formatTime(long time, String pattern)
	  {
	    // A new formatter is built for each call, so the pattern can differ between callers.
	    return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(time));
	  }

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Reacts only to the three measurement keys of this reminder, compared without case;
        // changes to other keys, including other reminders' keys, are ignored.
        if(key.equalsIgnoreCase(REMIND_LENGTH+mId)) {
        	String length = PreferenceUtils.getString(this, REMIND_LENGTH + mId);
    		if(TextUtils.isEmpty(length)) {
    			mLengthText.setText("身长: 未设置");
    		} else {
    			mLengthText.setText("身长: " + length + " cm");
    		}
        } else if(key.equalsIgnoreCase(REMIND_HEIGHT + mId)) {
        	String height = PreferenceUtils.getString(this, REMIND_HEIGHT+mId);
    		if(TextUtils.isEmpty(height)) {
    			mHeightText.setText("肩高: 未设置");
    		} else {
    			mHeightText.setText("肩高: " + height + " cm");
    		}
        } else if(key.equalsIgnoreCase(REMIND_WEIGHT + mId)) {
        	String weight = PreferenceUtils.getString(this, REMIND_WEIGHT+mId);
    		if(TextUtils.isEmpty(weight)) {
    			mWeightText.setText("体重: 未设置");
    		} else {
    			mWeightText.setText("体重: " + weight + " kg");
    		}
        }
	}

	/**
	 * Seeds the picker from the current label. The placeholder means today is used; otherwise the
	 * label is split on "-". Integer.parseInt accepts zero-padded parts, so both the padded text
	 * from initDefaultValues and the unpadded text written below parse.
	 */
	private void remindDateDlgShow(){
		String strDate = mRemindText.getText().toString();
		int year;
		int monthOfYear;
		int dayOfMonth;
		if(strDate.equalsIgnoreCase("未设置")) {
			Calendar calendar = Calendar.getInstance();
			year = calendar.get(Calendar.YEAR);
			monthOfYear = calendar.get(Calendar.MONTH);
			dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
		} else {
			String dateAfterSplit[] = strDate.split("-");
			year = Integer.parseInt(dateAfterSplit[0]);
			// displayed month is 1-based, the picker expects 0-based
			monthOfYear = Integer.parseInt(dateAfterSplit[1]) - 1;
			dayOfMonth = Integer.parseInt(dateAfterSplit[2]);
		}
		DatePickerDialog dialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

            public void onDateSet(DatePicker view, int year, int monthOfYear,
                    int dayOfMonth) {
            	// The label is written without zero padding. The tag holds DateUtils.getTime's
            	// result as a string, which submit turns back into a long with Long.parseLong. If
            	// parsing throws, the label changes but the tag keeps its earlier value.
            	mRemindText.setText(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
            	try {
					mRemindText.setTag(DateUtils.getTime(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth) + "");
				} catch (ParseException e) {
					e.printStackTrace();
				}
            }
        }, year, monthOfYear, dayOfMonth);
        dialog.show();
	}
	
	/**
	 * key is the full preference key, such as REMIND_LENGTH + mId.
	 */
	private void physicalDlgShow(String title, final String key) {
		// The dialog is pre-filled with the stored value under the full key, or left empty when
		// nothing is stored.
		View view = getLayoutInflater().inflate(R.layout.dlg_physical_settings, null);
		final EditText edit = (EditText)view.findViewById(R.id.edit_text);
		String stored = PreferenceUtils.getString(this, key);
		if(TextUtils.isEmpty(stored)) {
			edit.setText("");
		} else {
			edit.setText(stored);
		}
		AlertDialog.Builder dlg = new AlertDialog.Builder(this);
		dlg.setTitle(title);
		dlg.setView(view);
		dlg.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				String value = edit.getText().toString();
				// Empty or non-numeric input leaves the stored value unchanged. Otherwise the value is
				// saved with two decimals, so "12.5" becomes "12.50" and "3" becomes "3.00".
				if(!TextUtils.isEmpty(value)) {
					DecimalFormat df = new DecimalFormat("0.00");
					try {
						// No label is set directly; writing the preference fires
						// onSharedPreferenceChanged, and that callback refreshes the matching
						// label.
						PreferenceUtils.putString(RemindHandleActivity.this, key, df.format(Float.parseFloat(value)));
					} catch (NumberFormatException e) {
						Toast.makeText(RemindHandleActivity.this, "请输入正确的数值", Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
		// A null listener on Cancel just lets the dialog close without touching the stored value.
		dlg.setNegativeButton("取消", null);
		dlg.create().show();
	}
	
	/**
	 * Loads child types grouped by key from PetDrugTypeDao under parent id 1 and flattens them
	 * into FileBean(id, pid, title) entries for the tree adapter. A null map yields an empty list
	 * and so an empty tree.
	 */
	private void remindVaccineDlgShow(){
		View view = getLayoutInflater().inflate(R.layout.dlg_vaccine_settings, null);
		LinkedHashMap<String,ArrayList<EntityPetDrugType>> data = new PetDrugTypeDao().getSonOfPid(1);
		List<FileBean> datas = new ArrayList<FileBean>();
		int size;
		if(data == null)
			size = 0;
		else
			size = data.size();
		String[] keys = new String[size];
		for(int i = 0; i < size; i++) {
			// Fills keys from the key set; a LinkedHashMap keeps insertion order, so i walks the
			// groups in the order the DAO added them.
			data.keySet().toArray(keys);
			int size_child = data.get(keys[i]).size();
			for(int j = 0; j < size_child; j++) {
				EntityPetDrugType child = data.get(keys[i]).get(j);
				datas.add(new FileBean(child.getId().intValue(), child.getPid().intValue(), child.getTitle()));
			}
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("疫苗类型");
		builder.setView(view);
		// The dialog is created before the adapter so that the click listener can capture it and
		// dismiss it after a pick.
		final AlertDialog dlg = builder.create();
		dlg.show();
		ListView list = (ListView)view.findViewById(R.id.list);
		// The adapter constructor declares reflection exceptions. These are printed, and the list
		// then stays without an adapter, so the dialog opens empty.
		try {
			TreeListViewAdapter<FileBean> adapter = new SimpleTreeAdapter<FileBean>(
					list, this, datas, 0);
			adapter.setOnTreeNodeClickListener(new TreeListViewAdapter.OnTreeNodeClickListener() {
				
				@Override
				public void onClick(Node node, int position) {
					// Only leaf nodes count as a choice. Taps on inner nodes are left to the
					// adapter, and the dialog stays open.
					if(node.isLeaf()) {
						mVaccineText.setText(node.getName());
						// The Node is stored as the tag so that submit can send its id.
						mVaccineText.setTag(node);
						dlg.dismiss();
					}
				}
			});
			list.setAdapter(adapter);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Builds the same flattened tree as the vaccine dialog, but under the parent id chosen in
	 * onClick. A leaf pick fills mDrugText and its tag.
	 */
	private void remindDrugDlgShow(String title, int pId){
		View view = getLayoutInflater().inflate(R.layout.dlg_vaccine_settings, null);
		LinkedHashMap<String,ArrayList<EntityPetDrugType>> data = new PetDrugTypeDao().getSonOfPid(pId);
		List<FileBean> datas = new ArrayList<FileBean>();
		int size;
		if(data == null)
			size = 0;
		else
			size = data.size();
		String[] keys = new String[size];
		for(int i = 0; i < size; i++) {
			data.keySet().toArray(keys);
			int size_child = data.get(keys[i]).size();
			for(int j = 0; j < size_child; j++) {
				// Each child keeps its own pid, which the tree adapter uses to nest it under its
				// parent entry.
				EntityPetDrugType child = data.get(keys[i]).get(j);
				datas.add(new FileBean(child.getId().intValue(), child.getPid().intValue(), child.getTitle()));
			}
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(title);
		builder.setView(view);
		final AlertDialog dlg = builder.create();
		// The dialog is shown before the list gets its adapter; the list inside it fills in once
		// setAdapter runs.
		dlg.show();
		ListView list = (ListView)view.findViewById(R.id.list);
		try {
			TreeListViewAdapter<FileBean> adapter = new SimpleTreeAdapter<FileBean>(
					list, this, datas, 0);
			adapter.setOnTreeNodeClickListener(new TreeListViewAdapter.OnTreeNodeClickListener() {
				
				@Override
				public void onClick(Node node, int position) {
					if(node.isLeaf()) {
						// The drug label is shared by four reminder types, and submit reads its
						// tag for each of them.
						mDrugText.setText(node.getName());
						mDrugText.setTag(node);
						dlg.dismiss();
					}
				}
			});
			list.setAdapter(adapter);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Same flow as the drug dialog, but the entries come from PetUsedBrandTypeDao, and a leaf pick
	 * fills mShampooText and its tag.
	 */
	private void remindShampooDlgShow(String title, int pId){
		View view = getLayoutInflater().inflate(R.layout.dlg_vaccine_settings, null);
		LinkedHashMap<String,ArrayList<EntityPetUsedBrandType>> data = new PetUsedBrandTypeDao().getSonOfPid(pId);
		List<FileBean> datas = new ArrayList<FileBean>();
		int size;
		if(data == null)
			size = 0;
		else
			size = data.size();
		String[] keys = new String[size];
		for(int i = 0; i < size; i++) {
			data.keySet().toArray(keys);
			int size_child = data.get(keys[i]).size();
			for(int j = 0; j < size_child; j++) {
				EntityPetUsedBrandType child = data.get(keys[i]).get(j);
				// Brand entries map to FileBean exactly like drug types, so the same
				// SimpleTreeAdapter shows them.
				datas.add(new FileBean(child.getId().intValue(), child.getPid().intValue(), child.getTitle()));
			}
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(title);
		builder.setView(view);
		final AlertDialog dlg = builder.create();
		dlg.show();
		ListView list = (ListView)view.findViewById(R.id.list);
		try {
			TreeListViewAdapter<FileBean> adapter = new SimpleTreeAdapter<FileBean>(
					list, this, datas, 0);
			adapter.setOnTreeNodeClickListener(new TreeListViewAdapter.OnTreeNodeClickListener() {
				
				@Override
				public void onClick(Node node, int position) {
					if(node.isLeaf()) {
						// mShampooText is looked up a second time in initDefaultValues, and this
						// assignment writes to that later reference.
						mShampooText.setText(node.getName());
						mShampooText.setTag(node);
						dlg.dismiss();
					}
				}
			});
			list.setAdapter(adapter);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
	}
}
