/*
 * Shows the hospital navigation layout with no logic of its own; pressing the action bar back
 * button runs the base handling and then closes the screen.
 */
package com.rentarix.whapp.ui;

import android.os.Bundle;
import android.view.View;

import com.rentarix.whapp.R;
import com.rentarix.whapp.thread.task.SLDResponse;
import com.rentarix.whapp.ui.base.SLDBaseActivity;

public class HospitalMap extends SLDBaseActivity {

	@Override
	protected int setLayoutResourseID() {
		return R.layout.layout_hospital_navigation;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void onActionbarBack(View v) {
		super.onActionbarBack(v);
		finish();
	}

	@Override
	public void onUpdateUI(SLDResponse response) {
		
	}

}
