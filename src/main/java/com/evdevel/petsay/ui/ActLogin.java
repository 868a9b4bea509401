/*
 * Hosts the login fragment over the whole content area and returns the outcome to the caller as an
 * activity result. getInstance builds the launch intent with an integer type, and onCreate passes
 * that type to FragmentLogin as an argument.
 */
package com.evdevel.petsay.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

public class ActLogin extends BaseAct {
	public static final String EXTRA_TYPE = "type";

	public static Intent getInstance(Context context, int type) {
		Intent intent = new Intent(context, ActLogin.class);
		intent.putExtra(EXTRA_TYPE, type);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Checking the tag first avoids adding a second fragment when the activity is restored
		// with its fragments; a missing type defaults to 0.
		if (getSupportFragmentManager().findFragmentByTag("ActLogin") == null) {
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			FragmentLogin login = new FragmentLogin();
			Bundle args = new Bundle(1);
			args.putInt(EXTRA_TYPE, getIntent().getIntExtra(EXTRA_TYPE, 0));
			login.setArguments(args);
			ft.add(android.R.id.content, login, "ActLogin");
			ft.commit();
		}
	}

	public void loginSuccess() {
		setResult(RESULT_OK);
		finish();
	}

	public void canceledLogin() {
		setResult(RESULT_CANCELED);
		finish();
	}
}
