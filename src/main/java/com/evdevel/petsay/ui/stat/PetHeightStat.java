/*
 * Builds one statistics page with a spinner offering day, week and month views and a button that
 * opens StatDetailActivity. The spinner choice is read only when the button is pressed. It is
 * passed as the "time_type" extra, which is its position in the label array, so choosing the
 * second label sends 1. The page inflates fragment_pet_weight, the same layout PetWeightStat uses.
 */
package com.evdevel.petsay.ui.stat;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import com.android.volley.VolleyError;
import com.evdevel.petsay.R;
import com.evdevel.petsay.api.ApiMethod;
import com.evdevel.petsay.api.ApiServer;
import com.evdevel.petsay.model.RespBaseModel;
import com.evdevel.petsay.ui.BaseFragment;

public class PetHeightStat extends BaseFragment {
	private ApiServer mApi;
	private Context mContext;
	private Button mBtn;
	private Spinner  mSpinner;
	private ArrayAdapter<String> mAdapter;
	/**
	 * The label order sets the time_type values sent when the button is pressed: indexes 0, 1 and
	 * 2.
	 */
	private static final String[] content ={"日视图","周视图","月视图"} ;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContext = inflater.getContext();
		mApi = ApiServer.getInstance(mContext);
		// Inflated without a parent; the fragment manager attaches the returned view.
		View v = inflater.inflate(R.layout.fragment_pet_weight, null);
		
		mSpinner = (Spinner)v.findViewById(R.id.stat_spinner);
		mAdapter = new ArrayAdapter<String>(mContext, android.R.layout.simple_spinner_item,content);
		mAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mSpinner.setAdapter(mAdapter);
		mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int i, long arg3) {
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		
		mBtn = (Button)v.findViewById(R.id.stat_ok);
		mBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i = new Intent(mContext,StatDetailActivity.class);
				// A spinner with a non-empty adapter starts at position 0, so the extra is 0
				// unless the user picks another label.
				i.putExtra("time_type", mSpinner.getSelectedItemPosition());
				mContext.startActivity(i);
			}
		});
		return v;
	}
	@Override
	public void success(ApiMethod method, RespBaseModel model) {

	}

	@Override
	public void fail(ApiMethod who, VolleyError err) {

	}

}
