/*
 * Shows a grid of record entries for one pet and opens a screen for the tapped entry, passing the
 * pet id along. The pet id comes from the launching intent's extras and is 0 when absent. The
 * grid's cells come from ItemPetRecordAdapter, and the click listener maps each position to a
 * screen class.
 */
package com.evdevel.petsay.ui.pet;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;

import com.evdevel.petsay.R;
import com.evdevel.petsay.adapter.ItemPetRecordAdapter;
import com.evdevel.petsay.ui.BaseAct;

public class ActPetRecord extends BaseAct implements OnClickListener {
	private long pet_id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = this.getIntent().getExtras();
		pet_id = 0;
		if (bundle != null) {
			pet_id = bundle.getLong("pet_id", 0);
		}
		setContentView(R.layout.act_pet_record);
		GridView gridview = (GridView) findViewById(R.id.gridView1);
		gridview.setAdapter(new ItemPetRecordAdapter(this));
		
		// Indexed by grid position, with 11 entries covering positions 0 to 10, all of them
		// ActEditPet; a position of 11 or more would throw ArrayIndexOutOfBoundsException.
		Class[] mClassName = new Class[] { 
				ActEditPet.class, 
				ActEditPet.class,
				ActEditPet.class, 
				ActEditPet.class, 
				ActEditPet.class, 
				ActEditPet.class, 
				ActEditPet.class, 
				ActEditPet.class,
				ActEditPet.class, 
				ActEditPet.class, 
				ActEditPet.class
		};
		gridview.setOnItemClickListener(new OnItemClickListener() {
			@Override   
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				 Intent intent = new Intent(); 
				 Bundle bundle = new Bundle();
				 bundle.putLong("pet_id", pet_id);
				 intent.putExtras(bundle);
				 
					intent.setClass(ActPetRecord.this, mClassName[position]);
					// Started without a result, so nothing comes back to this screen.
					startActivity(intent);
			}
			
			});
	}

	@Override
	public void onClick(View arg0) {
	}

}
