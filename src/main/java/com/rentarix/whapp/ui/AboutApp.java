/*
 * Shows the about screen: onCreate builds a centered-title bar with a close button, which the base
 * class gets through setCustomeActionbar, and onResume fills in the version text.
 */
package com.rentarix.whapp.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.rentarix.whapp.R;
import com.rentarix.whapp.thread.task.SLDResponse;
import com.rentarix.whapp.ui.bars.BarCenterTitle;
import com.rentarix.whapp.ui.base.SLDBaseActivity;
import com.rentarix.whapp.util.Global;

/**
 * 功能：关于App	
 */
public class AboutApp extends SLDBaseActivity {
	BarCenterTitle mBar;

	@Override
	protected int setLayoutResourseID() {
		return R.layout.layout_about;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mBar = new BarCenterTitle();
		mBar.setClose(true);
		mBar.setTitle("关于");
		showActionbar(true);
	}
	
	@Override
	protected View setCustomeActionbar() {
		return mBar.getBarView();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		TextView tvVersion = (TextView) findViewById(R.id.tv_version);
		// Runs again on every resume; a version name of "1.2", for example, displays as "V1.2".
		tvVersion.setText("V" + Global.getAppVersionName());
	}
	
	@Override
	public void onUpdateUI(SLDResponse response) {
	}
}
