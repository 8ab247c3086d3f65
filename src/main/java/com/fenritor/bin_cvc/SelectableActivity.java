/*
 * Adds no behavior to BaseActivity; onCreate only calls the superclass.
 */
package com.fenritor.bin_cvc;

import android.os.Bundle;

import com.fenritor.activity.BaseActivity;

public class SelectableActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

}
