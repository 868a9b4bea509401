package com.evdevel.petsay.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.Window;

import com.evdevel.petsay.R;
import com.evdevel.petsay.utils.DeviceUtil;
import com.edmodo.cropper.CropImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Shows the image from the "path" extra in a crop view and writes the crop as a JPEG to external
 * storage. The result code is the only thing returned.
 */
public class ActPhotoCrop extends Activity {

    Bitmap croppedImage;

	/**
	 * The aspect ratio of CropperView comprises of two numbers set to particular values. These values are referred to as ASPECT_RATIO_X and ASPECT_RATIO_Y in the android:Intent that sent the cropping
	 * request. To utilize a particular cropping aspect ratio, set ASPECT_RATIO_X and ASPECT_RATIO_Y to some particular values. For example, to set a 16:9 aspect ratio set ASPECT_RATIO_X to 16 and
	 * ASPECT_RATIO_Y to 9.
	 */
	public static final String ASPECT_RATIO_X = "ASPECT_RATIO_X";
	public static final String ASPECT_RATIO_Y = "ASPECT_RATIO_Y";
	/**
	 * 16:9 is used unless the intent supplies two positive ratio values.
	 */
	private int mAspectRatioX = 16;
	private int mAspectRatioY = 9;
	private static final int ROTATE_NINETY_DEGREES = 90;
	@Override
	protected void onSaveInstanceState(Bundle bundle) {
		super.onSaveInstanceState(bundle);
		bundle.putInt(ASPECT_RATIO_X, mAspectRatioX);
		bundle.putInt(ASPECT_RATIO_Y, mAspectRatioY);
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle bundle) {
		super.onRestoreInstanceState(bundle);
		mAspectRatioX = bundle.getInt(ASPECT_RATIO_X);
		mAspectRatioY = bundle.getInt(ASPECT_RATIO_Y);
	}

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.act_photocrop);
        final CropImageView cropImageView = (CropImageView) findViewById(R.id.CropImageView);
        // Must run before setAspectRatio below, because it may replace mAspectRatioX and
        // mAspectRatioY from the intent.
        setData(cropImageView);
        /**
		 * Set the rotate button onClickListener. The image rotates 90 degrees each time the button is clicked.
		 */
        findViewById(R.id.Button_rotate).setOnClickListener(new View.OnClickListener() {
            // Rotate the image in the crop view
            @Override
            public void onClick(View v) {
            	cropImageView.rotateImage(ROTATE_NINETY_DEGREES);   
            }
        });
        cropImageView.setFixedAspectRatio(true);
        
        cropImageView.setAspectRatio(mAspectRatioX, mAspectRatioY);
        
        cropImageView.setGuidelines(2);
        findViewById(R.id.Button_crop).setOnClickListener( new View.OnClickListener() {
            // Save the cropped image and end.
            @Override
            public void onClick(View v) {
            	// The file name is fixed, so each crop overwrites the last. The caller reads the
            	// image from this path.
            	File f = new File(Environment.getExternalStorageDirectory(), "petsay_share.jpg");
            	FileOutputStream out = null;
				try {
					out = new FileOutputStream(f);
					cropImageView.getCroppedImage().compress(Bitmap.CompressFormat.JPEG, 80, out); 
					setResult(RESULT_OK);
					out.flush();
				    out.close();
				    out = null;
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					setResult(RESULT_CANCELED);
				} catch (IOException e) {
					e.printStackTrace();
					setResult(RESULT_CANCELED);
				} finally {
					// Closes the stream when writing failed after it was opened.
					if (out != null) {
						try {
							out.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			    // Runs on success and on failure, and the result code tells the caller which.
			    finish();
            }
        });
    }

    private void setData(CropImageView cropImageView) {
    	Intent intent=getIntent();
    	String path=intent.getStringExtra("path");
    	final int aspectRatioX = intent.getIntExtra(ASPECT_RATIO_X, 0);
		final int aspectRatioY = intent.getIntExtra(ASPECT_RATIO_Y, 0);
		
		// A missing extra reads as 0, so both values must be positive or the defaults stay.
		if (aspectRatioX > 0 && aspectRatioY > 0) {
			mAspectRatioX = aspectRatioX;
			mAspectRatioY = aspectRatioY;
		}
    	BitmapFactory.Options opt=new BitmapFactory.Options();
    	// Halves each side, a quarter of the pixels. For example, 4000x3000 decodes to 2000x1500.
    	opt.inSampleSize=2;
    	opt.inJustDecodeBounds=false;
        Bitmap temp = BitmapFactory.decodeFile(path,opt);
        // A missing or unreadable picture closes the screen as cancelled.
        if (temp == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        int width=DeviceUtil.getScreenWidth();
        // Scales to screen width and keeps the aspect ratio. On a 1080-wide screen, 2000x1500
        // gives a scale of about 1.85 and a height of 810.
        float scale=(float)temp.getWidth()/(float)width;
        Bitmap bitmap=Bitmap.createScaledBitmap(temp,width , (int)((float)temp.getHeight()/scale), false);
        cropImageView.setImageBitmap(bitmap);
    }

}
