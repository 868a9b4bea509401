/*
 * Shows the suspected sicknesses passed in under the "info" extra as a plain list of titles, and
 * opens PetSicknessDetailActivity for the tapped one. onCreate reads the list and wraps it in the
 * inner adapter. The click handler gets the item back from the row's tag, not by position.
 */
package com.evdevel.petsay.ui.pet.sickness.type;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evdevel.petsay.R;
import com.evdevel.petsay.model.ResultPetSicknessType;
import com.evdevel.petsay.ui.BaseAct;

import java.util.ArrayList;

public class PetSicknessListActivity extends BaseAct {
    private ArrayList<ResultPetSicknessType> mArray;

    private LinearLayout mBtnBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.diagnosis_list);
        // 设置title
        TextView title = (TextView) findViewById(R.id.actionbar_title);
        title.setText("疑似病例");
        mBtnBack = (LinearLayout)findViewById(R.id.actionbar_back_group);
        mBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Filled by PetSicknessDiagnosisActivity from the server's search results.
        mArray = getIntent().getParcelableArrayListExtra("info");
        ListView list = (ListView)findViewById(R.id.diagnosis_list);
        DiagonsisAdapter adpater = new DiagonsisAdapter(mArray);
        list.setAdapter(adpater);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The tapped row's tag is the ResultPetSicknessType set in getView, and it is
                // passed on whole as the "sickness_tag" extra.
                if(view != null){
                    ResultPetSicknessType item = (ResultPetSicknessType)view.getTag();
                    Intent intent = new Intent(PetSicknessListActivity.this, PetSicknessDetailActivity.class);
                    intent.putExtra("sickness_tag", item);
                    startActivity(intent);
                }
            }
        });
    }


    /**
     * Keeps the list reference it is given rather than a copy; item ids are just positions.
     */
    private class DiagonsisAdapter extends BaseAdapter{
        private ArrayList<ResultPetSicknessType> mList;
        public DiagonsisAdapter(ArrayList<ResultPetSicknessType> mArray) {
            mList = mArray;
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public ResultPetSicknessType getItem(int i) {
            return mList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // Each row is a new TextView, not a recycled one, and its tag carries the item so the
            // click handler can read it back.
            TextView text = new TextView(PetSicknessListActivity.this);
            text.setText(getItem(i).title);
            text.setTag(getItem(i));
            // 设定高度。
            text.setHeight(60);
            text.setTextSize(15f);
            return text;
        }
    }
}
