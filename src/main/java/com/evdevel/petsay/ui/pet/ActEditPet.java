/*
 * Lets the user edit one existing pet's profile. onCreate takes the pet id from the launching
 * intent, asks the server for that pet and builds the form, and success fills the form in when
 * exactly one pet comes back. Tapping commit reads the form back into the int fields and sends an
 * edit request; a successful edit returns RESULT_OK and closes the screen. The camera and gallery
 * buttons start an image source whose result goes to the crop screen, with onActivityResult
 * chaining the steps by request code and finally showing the cropped file and keeping it in
 * picture for the next edit.
 */
package com.evdevel.petsay.ui.pet;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.NetworkImageView;
import com.evdevel.petsay.R;
import com.evdevel.petsay.api.ApiMethod;
import com.evdevel.petsay.api.ApiServer;
import com.evdevel.petsay.model.RespBaseModel;
import com.evdevel.petsay.model.ResultPetInfo;
import com.evdevel.petsay.ui.ActPhotoCrop;
import com.evdevel.petsay.ui.BaseAct;
import com.evdevel.petsay.utils.DateUtils;
import com.evdevel.petsay.utils.PreferenceUtils;

import java.io.File;
import java.io.IOException;

public class ActEditPet extends BaseAct implements View.OnClickListener {   
    public static Handler handler = null;
    
    //调用相册页面并返回
 	private static final int REQUEST_CODE_IMAGE = 11;
 	//调用相机拍照并返回
 	private static final int REQUEST_CODE_CAMERA = 12;
 	//调用裁剪页面并返回
 	private static final int REQUEST_CODE_ACT = 13;

 	//图片名称 
 	public static final String PICTURE_NAME = "petsay_share.jpg"; 	
 	
 	/***********************************/
   	private NetworkImageView icon = null;
   	private TextView tvCategory = null;
   	//image show
   	private ImageView ivPicture;

    private EditText edit_pet_name= null;
    private TextView  text_pick_birthday= null;
    private RadioGroup radio_group_gender= null;
    private EditText edit_pet_autograugh= null;
    private String defaultPetBirthday="点击选择生日";
    private EditText edit_pet_weight= null;
    private EditText edit_pet_length= null;
    private EditText edit_pet_height= null;
    private RadioGroup radio_group_pregnancy = null;
    private RadioGroup radio_group_sick = null;
    private int year;
	private int monthOfYear;
	private int dayOfMonth;
	private int gender;
    private long pet_type_id=0;//pets categorys
	private int height;
	private int length;
	private int pregnancy;
	private int sick;
	/**
	 * Weight in thousandths of the unit typed, after the entry is rounded to two decimals: 3.456
	 * becomes 346 hundredths, then 3460; success divides by 1000, so 3460 shows as 3.46.
	 */
	private int weight;



   /**
    * Stays 0 when the intent carries no extras; the same id is used both to load the pet and to
    * send the edit.
    */
   private long pet_id ; 
	// The photo cropped on this screen, sent with the edit; null until one is.
	private File picture;
	private ApiServer mApi; 
	/***********************************/
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		mApi = ApiServer.getInstance(this);        
        Bundle bundle =getIntent().getExtras();
        pet_id = 0;
	   if (bundle!=null){
		   pet_id=bundle.getLong("pet_id", 0);   
		 } 
	    // The reply comes back through success or fail under API_PET_LIST, and success is where
	    // the form is filled.
	    mApi.petList(pet_id, 0, 0, 1, Integer.MAX_VALUE, this);	   
	    // The view is inflated with no parent and set as content at the end of onCreate, so later
	    // findViewById calls in onClick and success search this layout.
	    View addpetView=this.getLayoutInflater().inflate(R.layout.act_edit_pet, null);
	    TextView actionbarView = (TextView) addpetView.findViewById(R.id.actionbar_title);
		actionbarView.setText("编辑宠物");  
		
	    addpetView.findViewById(R.id.addpet_commit).setOnClickListener(this);
	    
	 
	    tvCategory = (TextView) addpetView.findViewById(R.id.addpet_category);
	    
	    //camara
	    addpetView.findViewById(R.id.btn_picker_camera).setOnClickListener(this);
 		addpetView.findViewById(R.id.btn_picker_gallery).setOnClickListener(this);
 		
	    setContentView(addpetView);
	}
	@Override
	public void onClick(View view) {
		switch(view.getId()){
		
		  case R.id.btn_picker_camera:
	 			pickerCamare();
	 	   		break;
		 case R.id.btn_picker_gallery:
	 			pickerGallery();
	 	   		break;
		case R.id.addpet_commit:
			//pet infomaion
			edit_pet_name=(EditText)findViewById(R.id.pet_name);
			String name=edit_pet_name.getText().toString();
			
			radio_group_gender=(RadioGroup)findViewById(R.id.RadioGroupGender);
			
			// Anything but the male button gives 2, including no button checked.
			if(R.id.radioMale==radio_group_gender.getCheckedRadioButtonId()){
				gender=1;
		    }
			else {
				gender=2;
			}		
			//孕期状态
            radio_group_pregnancy=(RadioGroup)findViewById(R.id.RadioGroupPregnancy);	
			
			// The first three buttons map to 1 to 3; every other state, including no button
			// checked, gives 4.
			if(R.id.radioPregnancy1==radio_group_pregnancy.getCheckedRadioButtonId()){
				pregnancy=1;
		    }
			else if(R.id.radioPregnancy2==radio_group_pregnancy.getCheckedRadioButtonId()){
				pregnancy=2;
			}	
			else if(R.id.radioPregnancy3==radio_group_pregnancy.getCheckedRadioButtonId()){
				pregnancy=3;
			}
			else pregnancy=4;			
			//患病状态
            radio_group_sick=(RadioGroup)findViewById(R.id.RadioGroupSick);	
			
			// Only radioSick1 gives 1; every other state gives 2.
			if(R.id.radioSick1==radio_group_sick.getCheckedRadioButtonId()){
				sick=1;
		    }
			else {
				sick=2;
			}	
			// An empty or non-numeric weight, length or height is refused with a toast, and nothing
			// is sent; length and height must be whole numbers.
			try {
				//体重值
				edit_pet_weight=(EditText)findViewById(R.id.pet_weight);
			  //四舍五入
				weight=  (int)(1000.0f*Math.round(Float.parseFloat(edit_pet_weight.getText().toString())*100.0f)/100.0f);
				
				//体长
				edit_pet_length=(EditText)findViewById(R.id.pet_length);
				// If length fails after weight has been parsed, weight keeps its new value, but
				// nothing is sent until a later commit parses all three again.
				length= Integer.parseInt(edit_pet_length.getText().toString());
				
				//身高
				edit_pet_height=(EditText)findViewById(R.id.pet_height);
				height=Integer.parseInt(edit_pet_height.getText().toString());
			} catch (NumberFormatException e) {
				Toast.makeText(this, "请输入正确的体重、身长和肩高", Toast.LENGTH_LONG).show();
				return;
			}
			
			edit_pet_autograugh=(EditText)findViewById( R.id.pet_autograugh);
			
			 // Sent as typed; an empty signature is sent as an empty string.
			 String autograph=edit_pet_autograugh.getText().toString();
			 
			 PreferenceUtils.getUser();
			
		    // Only a photo cropped on this screen is sent; with none, the pet keeps its photo.
			 mApi.editPet(pet_id,name,weight, length, height, sick, pregnancy, autograph, picture,this);

			
			break;
		}
	}
	
	@Override
	public void success(ApiMethod api, final RespBaseModel response) {
		switch(api){
		case API_PET_LIST:
		    // For this API the results are cast to a pet array, and only the first element is
		    // read.
		    ResultPetInfo[] pets = (ResultPetInfo[]) response.results;
			 int  petscount = pets.length;
			
			// Any count other than one, including zero, leaves the form untouched and shows the
			// load-failure toast.
			if ( 1==petscount)
			{
					 edit_pet_name = (EditText)findViewById(R.id.pet_name);
					 edit_pet_name.setText(pets[0].name);
					 text_pick_birthday = (TextView)findViewById(R.id.pick_birthday);
					 // The birthday is only displayed; commit never reads it back.
					 text_pick_birthday.setText((DateUtils.shortDate(pets[0].birthday)));
					 tvCategory.setText(pets[0].pet_type_name);
					 gender = pets[0].sex;
				      //设置在select 
				      if (2==gender) ((RadioButton)findViewById(R.id.radioFemale)).setChecked(true);
				      
				      sick=pets[0].sick;
				      //check sick			      
				      if(1!=sick) {((RadioButton)findViewById(R.id.radioSick2)).setChecked(true);}
				           
					  pregnancy=pets[0].pregnancy;
				      // Values 2 to 4 select their buttons; 1 or any other value leaves the
				      // layout's first state.
				      if (2==pregnancy){
				    	  ((RadioButton)findViewById(R.id.radioPregnancy2)).setChecked(true);				      
					      }
				      else if (3==pregnancy){
					    	  ((RadioButton)findViewById(R.id.radioPregnancy3)).setChecked(true);				      
				       }
				      else if (4==pregnancy){
					    	  ((RadioButton)findViewById(R.id.radioPregnancy4)).setChecked(true);				      
				       }
				      
				      
		              edit_pet_weight = (EditText)findViewById(R.id.pet_weight);
		              // Turns the stored thousandths back into the unit typed, for example 3460
		              // becomes "3.46".
		              String weightcontent=Float.toString(pets[0].weight/1000.0f);
		              edit_pet_weight.setText(weightcontent);
		              
				      edit_pet_height = (EditText)findViewById(R.id.pet_height);
				      String heightcontent=Integer.toString(pets[0].height);
				      edit_pet_height.setText(heightcontent);
				      
				      edit_pet_length = (EditText)findViewById(R.id.pet_length);
				      String lengthcontent=Integer.toString(pets[0].length);
				      edit_pet_length.setText(lengthcontent);
				         
				      edit_pet_autograugh = (EditText)findViewById(R.id.pet_autograugh);
				      edit_pet_autograugh.setText(pets[0].autograph);				      				      
				   
			}
			else
			{
				Toast.makeText(this, "获取宠物失败，请稍后再试", Toast.LENGTH_LONG).show();
			     
			}
			break;		
		case API_PET_EDIT:			
				Toast.makeText(this, "编辑宠物成功", Toast.LENGTH_LONG).show();				
               // The caller gets RESULT_OK with result set to "success", so it can tell that the
               // pet changed.
               Intent local = new Intent();//传出参数
               local.putExtra("result", "success");	
               this.setResult(RESULT_OK, local);				
			   finish();
				
		break;
		  
		
   }
    }
	
	@Override
	public void fail(ApiMethod api, VolleyError error) {
		// Failures only show a toast and leave the form as it is, so the user can commit again.
		switch(api){
		         case API_PET_LIST:
		    	       Toast.makeText(this, "获取宠物失败，请稍后再试", Toast.LENGTH_LONG).show();
				       break;	
		         case API_PET_EDIT:
		    	        Toast.makeText(this, "编辑宠物失败，请稍后再试", Toast.LENGTH_LONG).show();
		                break;
		        
				
		}		
	}
	
	/********************************************************************/

	// populate from gallery
	private void pickerGallery(){
		// Lets the user pick an existing image, whose content URI returns under
		// REQUEST_CODE_IMAGE.
		Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		startActivityForResult(intent, REQUEST_CODE_IMAGE);
	}

	private void pickerCamare(){
		//启动摄像头，拍照并保存到指定路径
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		try{
			// The empty file is created first so the camera has a target URI; if this throws, the
			// camera is still started but without EXTRA_OUTPUT.
			File file = new File(Environment.getExternalStorageDirectory(), PICTURE_NAME);
			if(!file.exists()){
				file.createNewFile();
			}
			Uri imageUri = Uri.fromFile(file);
			intent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, imageUri);	
		}catch(IOException exception){
			exception.printStackTrace();
		}
		startActivityForResult(intent, REQUEST_CODE_CAMERA);
	}

	

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent){
		// Cancelled or failed steps are ignored, so picture keeps any earlier crop.
		if(resultCode == RESULT_OK){
			switch (requestCode) {
			//处理打开相册返回的数据
			case REQUEST_CODE_IMAGE:
				Uri uri = intent.getData();
				String[] proj = {MediaStore.Images.Media.DATA};
				// Looks up the file path in the media DATA column; if no row comes back, the flow
				// stops before cropping.
				Cursor cursor = managedQuery(uri, proj, null, null, null);
				if(cursor == null || !cursor.moveToFirst()){
					return;
				}
				String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
				//启动裁剪图片的Activity
				Intent i = new Intent(this, ActPhotoCrop.class);
				i.putExtra("path", path);
				startActivityForResult(i, REQUEST_CODE_ACT);

				break;
			case REQUEST_CODE_CAMERA:
				// Reads the same file the camera was told to write in pickerCamare.
				File file = new File(Environment.getExternalStorageDirectory(), PICTURE_NAME);
				String path_c = file.getAbsolutePath();
				
				Intent j = new Intent(this, ActPhotoCrop.class);
				// Only the camera path asks the crop screen for a 1:1 ratio; the gallery path
				// passes just the path.
				j.putExtra("ASPECT_RATIO_X", 1);
				j.putExtra("ASPECT_RATIO_Y", 1);				
				j.putExtra("path", path_c);
				
				startActivityForResult(j, REQUEST_CODE_ACT);

				break;
			case REQUEST_CODE_ACT:
				BitmapFactory.Options opts = new BitmapFactory.Options(); 
			    opts.inJustDecodeBounds = false;   
			    // picture is set before decoding, so the file is kept for the edit even if it
			    // cannot be decoded as a bitmap.
			    final File f=new File(Environment.getExternalStorageDirectory(), PICTURE_NAME);
			    picture = f;

			    String filepath=f.getAbsolutePath();			    
			    Bitmap bm = BitmapFactory.decodeFile(filepath, opts);
			    
				setPicture(bm);
				break;
			default:
				break;
			}
		}
	}
	
		//显示图片
		public void setPicture(Bitmap b){
			// A null bitmap, as from a file that failed to decode, leaves the previous preview in
			// place.
			if(b != null){
				ivPicture = (ImageView)findViewById(R.id.shareroom_pic);
			    ivPicture.setImageBitmap(b);
			}
		
	}
	
}
