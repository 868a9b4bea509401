/*
 * Hosts FragmentRemindDetail for a single reminder. Callers build the intent with newInstance,
 * which stores the ResultRemind as a Parcelable extra; onCreate reads it back and adds the
 * fragment to R.id.container.
 */
package com.evdevel.petsay.ui.remind;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.evdevel.petsay.R;
import com.evdevel.petsay.model.ResultRemind;

/**
 * 提醒详情页面
 * 
 */
public class ActRemindDetail extends Activity {

	private static final String PARAM_NOTIFY = "NOTIFY";

	public static Intent newInstance(Context context, ResultRemind notify) {
		Intent intent = new Intent(context, ActRemindDetail.class);
		intent.putExtra(PARAM_NOTIFY, notify);
		return intent;
	}

	private ResultRemind mNotify;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_notify_detail);

		Intent intent = getIntent();
		// Only on first creation: after recreation the fragment manager restores the fragment it
		// already holds, and adding another would stack a second copy.
		if (savedInstanceState == null && getIntent() != null) {
			mNotify = intent.getParcelableExtra(PARAM_NOTIFY);
			getFragmentManager()
					.beginTransaction()
					.add(R.id.container,
							FragmentRemindDetail.newInstance(mNotify)).commit();
		}

	}
}
