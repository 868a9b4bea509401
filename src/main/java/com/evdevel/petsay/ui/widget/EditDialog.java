/*
 * Dialog for writing a text post with an optional picture and a chosen pet. On construction it
 * lays out the views, sizes the window and, if the user is logged in, requests the pet list into
 * the spinner. Spinner selection stores the pet id, and the commit button passes the trimmed text
 * and that id to commit. commit, camera and gallery are empty here, so a subclass supplies what
 * the buttons do.
 */
package com.evdevel.petsay.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import com.android.volley.VolleyError;
import com.evdevel.petsay.R;
import com.evdevel.petsay.adapter.SpinnerPetAdapter;
import com.evdevel.petsay.api.ApiMethod;
import com.evdevel.petsay.api.ApiServer;
import com.evdevel.petsay.api.ResponseListener;
import com.evdevel.petsay.model.RespBaseModel;
import com.evdevel.petsay.model.ResultPetInfo;
import com.evdevel.petsay.utils.PreferenceUtils;

import java.util.ArrayList;
import java.util.List;

public class EditDialog extends Dialog implements AdapterView.OnItemSelectedListener, ResponseListener {

    private EditText etContent;
    private ImageView ivPicture;
    private ViewGroup picGroup;
    private Spinner mSpinner;
    private SpinnerPetAdapter mPetAdapter;
    /**
     * Id of the selected pet, passed to commit; stays 0 until the spinner reports a selection.
     */
    private long mId = 0;
    private List<ResultPetInfo> mList = new ArrayList<>();
    private ApiServer mApi;

    public EditDialog(Context context) {
        super(context, R.style.dialog_style);
        final View parent = getLayoutInflater().inflate(R.layout.dlg_edit, null);
        super.setContentView(parent);

        picGroup = (ViewGroup) parent.findViewById(R.id.pic_group);
        ivPicture = (ImageView) picGroup.findViewById(R.id.shareroom_pic);
        picGroup.findViewById(R.id.pic_delete).setOnClickListener(mClickListener);

        etContent = (EditText) parent.findViewById(R.id.shareroom_content);
        //起初查询所有宠物
        mPetAdapter = new SpinnerPetAdapter(context, mList);
        mSpinner = (Spinner) parent.findViewById(R.id.pet_spinner);
        mSpinner.setOnItemSelectedListener(this);
        mSpinner.setAdapter(mPetAdapter);

        final WindowManager.LayoutParams p = getWindow().getAttributes();
        final Display dispaly = getWindow().getWindowManager().getDefaultDisplay();
        // Sets the window width to 90% of the display width; for example, a 1080 px display gives
        // 972 px.
        p.width = (int) (dispaly.getWidth() * 0.9);
        getWindow().setAttributes(p);
        setupViews(parent);

        mApi = ApiServer.getInstance(context);
        // When the user is not logged in, no request is made and the spinner list stays empty.
        if (PreferenceUtils.isLogin()) {
            mApi.petList(0, 0, 0, 1, Integer.MAX_VALUE, this);
        }
    }

    public void setPicture(Bitmap bitmap) {
        if (bitmap != null) {
            picGroup.setVisibility(View.VISIBLE);
            ivPicture.setImageBitmap(bitmap);
        } else {
            picGroup.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the picture and clears the text, but keeps the selected pet id.
     */
    public void clean() {
        picGroup.setVisibility(View.GONE);
        etContent.setText("");
    }

    /**
     * Picture presence is read from picGroup's visibility, so the delete button or
     * setPicture(null) both make this false.
     */
    public boolean hasPicture() {
        return picGroup.getVisibility() == View.VISIBLE;
    }

    private void setupViews(View parent) {
        parent.findViewById(R.id.btn_picker_camera).setOnClickListener(mClickListener);
        parent.findViewById(R.id.btn_picker_gallery).setOnClickListener(mClickListener);
        parent.findViewById(R.id.btn_msg_commit).setOnClickListener(mClickListener);
    }

    private View.OnClickListener mClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_picker_camera:
                    camera();
                    break;
                case R.id.btn_picker_gallery:
                    gallery();
                    break;
                case R.id.pic_delete:
                    picGroup.setVisibility(View.GONE);
                    break;
                case R.id.btn_msg_commit:
                    // mId may still be 0 here if no pet was ever selected.
                    commit(etContent.getText().toString().trim(), mId);
                    break;
            }
        }
    };


    /**
     * Empty hook; a subclass overrides it, like camera and gallery below, to act on its button.
     */
    protected void commit(String text, long petId) {
    }

    protected void camera() {
    }

    protected void gallery() {
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        ResultPetInfo pet = mList.get(position);
        mId = pet.id;
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void success(ApiMethod api, RespBaseModel response) {
            // Results are cast to a pet array without looking at api or isSuccess; petList is the
            // only request this dialog makes.
            ResultPetInfo[] array = (ResultPetInfo[]) response.results;
            if (array != null && array.length > 0) {
                mList.clear();
                for (ResultPetInfo result : array) {
                    mList.add(result);
                }
                mSpinner.setVisibility(View.VISIBLE);
                mPetAdapter.notifyDataSetChanged();
            } else {
                mSpinner.setVisibility(View.GONE);
            }
    }

    @Override
    public void fail(ApiMethod api, VolleyError error) {
        // A failed pet list request hides the spinner.
        mSpinner.setVisibility(View.GONE);
    }

}
