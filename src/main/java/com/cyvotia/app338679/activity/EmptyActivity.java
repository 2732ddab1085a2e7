/*
 * Activity that only shows the fortestsonly layout on top of BaseActivity's setup.
 */
package com.cyvotia.app338679.activity;

import android.os.Bundle;

import com.cyvotia.app338679.R;

public class EmptyActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fortestsonly);
	}

}
