/*
 * Lets the user pick one of two pet kinds from a spinner. On the button press it opens
 * PetSicknessDiagnosisActivity with the chosen index as the "type" extra. The selection is read
 * only when the button is pressed; the spinner's own listener and the API callbacks do nothing.
 */
package com.evdevel.petsay.ui.pet.sickness.type;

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

public class FragmentPetSicknessDiagnosis extends BaseFragment {
    private Context mContext;
    private ApiServer mApi;
    private ArrayAdapter<String> mAdapter;
    private Spinner mSpinner;
    private Button mBtn;
    /**
     * The index order here sets the "type" extra: the first entry sends 0 and the second sends 1.
     */
    private static final String[] content = {"狗狗", "猫猫"};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mContext = inflater.getContext();
        mApi = ApiServer.getInstance(mContext);
        View view = inflater.inflate(R.layout.act_diagnosis, null);


        mSpinner = (Spinner) view.findViewById(R.id.diagnosis_spinner);
        // simple_spinner_item lays out the closed spinner and simple_spinner_dropdown_item the
        // open list; both are platform layouts.
        mAdapter = new ArrayAdapter<String>(mContext, android.R.layout.simple_spinner_item, content);
        mAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mSpinner.setAdapter(mAdapter);
        mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        mBtn = (Button) view.findViewById(R.id.diagnosis_ok);
        mBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, PetSicknessDiagnosisActivity.class);
                // With a non-empty adapter the spinner starts on item 0, so this is 0 unless the
                // user changes it.
                intent.putExtra("type", mSpinner.getSelectedItemPosition());
                mContext.startActivity(intent);
            }
        });
        return view;
    }

    @Override
    public void success(ApiMethod api, RespBaseModel response) {
    }

    @Override
    public void fail(ApiMethod api, VolleyError error) {
    }
}
