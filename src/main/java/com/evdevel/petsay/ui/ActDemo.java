/*
 * A developer test screen that sends each button click, by view id, to one of two kinds of action:
 * opening another screen, sometimes with a fixed "pet_id" extra, or firing an ApiServer request
 * with hard-coded arguments. This activity is passed as the listener for each request, so replies
 * come back to success and fail, which both ignore them. One button instead round-trips a fixed
 * string through CryptDES and prints both results to standard output. A result returned with the
 * picker request code is shown as a toast carrying the chosen sickness type's title.
 */
package com.evdevel.petsay.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.evdevel.petsay.R;
import com.evdevel.petsay.api.ApiMethod;
import com.evdevel.petsay.api.ApiServer;
import com.evdevel.petsay.db.model.EntityPetSicknessType;
import com.evdevel.petsay.model.RespBaseModel;
import com.evdevel.petsay.ui.pet.ActAddPet;
import com.evdevel.petsay.ui.pet.ActEditPet;
import com.evdevel.petsay.ui.pet.ActPetOneDetail;
import com.evdevel.petsay.ui.pet.ActPetRecord;
import com.evdevel.petsay.ui.pet.drug.type.ActPetDrugCategory;
import com.evdevel.petsay.ui.pet.drug.type.ActPetDrugCategoryTree;
import com.evdevel.petsay.ui.pet.sickness.symptom.type.ActPetSicknessSymptomCategoryTree;
import com.evdevel.petsay.ui.pet.sickness.type.ActPetSicknessCategory;
import com.evdevel.petsay.ui.pet.sickness.type.ActPetSicknessCategoryTree;
import com.evdevel.petsay.ui.pet.type.ActPetCategory;
import com.evdevel.petsay.ui.pet.type.ActPetCategoryTree;
import com.evdevel.petsay.ui.pet.used.brand.type.ActPetUsedBrandCategory;
import com.evdevel.petsay.ui.pet.used.brand.type.ActPetUsedBrandCategoryTree;
import com.evdevel.petsay.utils.CryptDES;

import java.util.HashMap;

public class ActDemo extends BaseAct{

	/**
	 * Set in onCreate; every API case in onClick goes through it, so clicks must not arrive before
	 * onCreate has run.
	 */
	private ApiServer mApi;
	
	/**
	 * The only request code onActivityResult reacts to; a result carrying any other code is
	 * ignored.
	 */
	private static final int REQUEST_CODE_CATEGRORYPICKER = 14;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mApi = ApiServer.getInstance(this);
		setContentView(R.layout.act_demo);
	}
	
	/**
	 * ApiServer delivers replies here because each request passes this activity as its listener;
	 * the body is empty, so replies are not read.
	 */
	@Override
	public void success(ApiMethod api, RespBaseModel response) {
	}
	
	/**
	 * Request errors land here and are likewise not handled.
	 */
	@Override
	public void fail(ApiMethod api, VolleyError error) {
	}
	
	/**
	 * Has the public void onClick(View) signature that a layout's android:onClick attribute needs;
	 * nothing in this class registers it as a listener itself.
	 */
	public void onClick(View v) {
		Intent intent;
		Bundle bundle;

		switch (v.getId()) {
		case R.id.demo_aes_test:
			// Encrypts a fixed string and then decrypts the result; if the two printed values
			// match, the round trip worked. Any exception from either step is caught and printed
			// rather than crashing the screen.
			String str="0123456789";
			try {
				String encrypted=CryptDES.encrypt(str);
				System.out.println("encrypted:"+encrypted);

				String decrypted=CryptDES.decrypt(encrypted);
				System.out.println("decrypted:"+decrypted);
			} catch (Exception e) {
				System.out.println("错误");
				e.printStackTrace();
			}


			break;
		case R.id.demo_pet_sickness_symptom_type:
			Intent intent_sickness_symptom_types=new Intent(ActDemo.this,ActPetSicknessSymptomCategoryTree.class);
			startActivity(intent_sickness_symptom_types);

			break;
		case R.id.demo_api_pet_sickness:
			// Requests the detail of the sickness type with id 3009.
			mApi.PetSicknessTypeDetail(3009, this);
			break;
		case R.id.demo_version_check_version:
			mApi.CheckVersion(ActDemo.this);
			break;
		case R.id.demo_pick_pet_used_brand_type_tree:
			Intent intent1 = new Intent(ActDemo.this, ActPetUsedBrandCategoryTree.class);
			startActivity(intent1);
			break;
		case R.id.demo_pick_pet_used_brand_type:
			intent = new Intent(ActDemo.this, ActPetUsedBrandCategory.class);
			startActivity(intent);
			break;
		case R.id.demo_pet_one_record_more:
			intent = new Intent(ActDemo.this, ActPetRecord.class);
			  bundle=new Bundle();
			// Stored as a long, so the target screen has to read it with getLong under the same
			// "pet_id" key.
			bundle.putLong("pet_id", 14);
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		case R.id.demo_pet_one_detail:
			intent = new Intent(ActDemo.this, ActPetOneDetail.class);
			  bundle=new Bundle();
			bundle.putLong("pet_id", 14);
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		case R.id.demo_pet_del:
			// Asks the server to delete the pet with id 10, the same id the edit case opens.
			mApi.delPet(10, this);
			break;
		case R.id.demo_pet_edit:
			intent = new Intent(ActDemo.this, ActEditPet.class);
			  bundle=new Bundle();
			bundle.putLong("pet_id", 10);
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		case R.id.demo_pick_pet_type_tree:
			Intent intent2 = new Intent(ActDemo.this, ActPetCategoryTree.class);
			startActivity(intent2);
			break;
		case R.id.demo_pick_pet_type:
			Intent intent3 = new Intent(ActDemo.this, ActPetCategory.class);
			startActivity(intent3);
			break;
			
		case R.id.demo_pet_drug:
			Intent demo_drug = new Intent(ActDemo.this, ActPetDrugCategory.class);
			startActivity(demo_drug);
			break;
		case R.id.demo_pet_drug_tree:
			Intent demo_drug_tree = new Intent(ActDemo.this, ActPetDrugCategoryTree.class);
			startActivity(demo_drug_tree);
			break;
			
		case R.id.demo_pet_sickness_tree:
			Intent demo_sickness_types = new Intent(ActDemo.this, ActPetSicknessCategoryTree.class);
			startActivity(demo_sickness_types);
			break;
			
		case R.id.demo_pet_sickness:
			Intent demo_sickness_type = new Intent(ActDemo.this, ActPetSicknessCategory.class);
			startActivity(demo_sickness_type);
			break;

		case R.id.demo_feedback_add:
			// Sends fixed feedback text along with a placeholder phone number.
			mApi.FeedbackAdd("机会了当时就发了多少","13800000000", this);
			break;
		case R.id.demo_feedback_list:
			mApi.FeedbackList(0,this);
			break;
		case R.id.demo_pet_add:
			intent = new Intent(ActDemo.this, ActAddPet.class);
			startActivity(intent);
			break;
		case R.id.demo_pet_remind_list:
			mApi.petRemindList(1,0,0, this);
			break;
		case R.id.demo_get_current_time:
			mApi.getCurrentTime(this);
			break;
		case R.id.demo_pet_stat:
			mApi.getPetStatOne(1,1,0,0,this);
			break;
		case R.id.demo_list:
			mApi.lbsList(0, 20, this);
			break;
		case R.id.demo_login:
			intent = new Intent(ActDemo.this, ActLogin.class);
			startActivity(intent);
			break;
		case R.id.demo_shareText:
			mApi.shareText(2, 1, "测试分享文字", this);
			break;
		case R.id.demo_agree:
			mApi.agree(2, 9L,this);
			break;
		case R.id.demo_comment:
			mApi.comment(4, 2,2L, "添加了一条评论",this);
			break;
		case R.id.demo_affiche:
			mApi.affiche(1, 5,0L,0L,this);
			break;
		case R.id.demo_topic:
			mApi.topic(1, 5,0L,0L,this);
			break;
		case R.id.demo_topic_detail:
			mApi.topicList(1,1, 5,0L,0L,this);
			break;
		case R.id.demo_pet_remind_handle:
			// Dividing milliseconds by 1000 gives whole seconds, so 12345 ms becomes 12.
			mApi.petRemindHandle(1, System.currentTimeMillis() / 1000, 0, 0, 0, 0, 0, 0, this);
			break;
		case R.id.demo_pet_status:
			intent = new Intent(ActDemo.this, ActAddPet.class);
			startActivity(intent);
			break;
		case R.id.demo_common:
			// The map stays empty, so the common user call is posted with no parameters.
			HashMap<String, String> postParams = new HashMap<String, String>();
			mApi.post(ApiMethod.API_USER_COMMON, postParams,this);
			break;

		case R.id.demo_pet_sickness_symptom_search:
			mApi.PetSicknessSymptomSearch(1,20,0,0,"1,2,3,4",this);
		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed results fall through without any action.
		if(resultCode==RESULT_OK){
			switch (requestCode) {

			case REQUEST_CODE_CATEGRORYPICKER:
				// The picker must put an EntityPetSicknessType under the "DATA" key; the cast
				// fails on any other type.
				EntityPetSicknessType entityPetSickness=(EntityPetSicknessType) data.getSerializableExtra("DATA");
				Toast.makeText(ActDemo.this,entityPetSickness.getTitle(),Toast.LENGTH_LONG).show();
				break;

			default:
				break;
			}
		}
	}
}
