/*
 * Settings screen with two entries: an about row that opens AboutApp and a log-out row that shows
 * the logout dialog through DialogUtil. The activity is the click listener for both rows and for
 * the title bar, so every click goes through the one switch in onClick.
 */
package com.rentarix.whapp.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.rentarix.whapp.R;
import com.rentarix.whapp.thread.task.SLDResponse;
import com.rentarix.whapp.ui.bars.BarCenterTitle;
import com.rentarix.whapp.ui.base.SLDBaseActivity;
import com.rentarix.whapp.util.SCIntent;
import com.rentarix.whapp.util.personal_ui_util.DialogUtil;

public class SettingUI extends SLDBaseActivity implements View.OnClickListener {
	private BarCenterTitle mActionBar;
	private TextView mAboutTv;
	private TextView mLogOut;
	private DialogUtil mDialogUtil;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActionBar = new BarCenterTitle();
		mActionBar.setTitle(R.string.setting);
		mActionBar.setOnClickLis(this);
		mActionBar.setClose(true);
		showActionbar(true);
		mDialogUtil = new DialogUtil(this);
		mAboutTv = (TextView) findViewById(R.id.setting_about);
		mLogOut = (TextView) findViewById(R.id.settign_log_out);
		mAboutTv.setOnClickListener(this);
		mLogOut.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		// Clicks with any other id fall through with no action.
		switch (v.getId()){
		case R.id.setting_about:
			// 点击关于我们
			SCIntent.startActivity(this, AboutApp.class);
			break;
		case R.id.settign_log_out:
			// 点击退出登录
			DialogUtil.displayLogoutDialog(this);
			break;
		}
	}

	@Override
	protected int setLayoutResourseID() {
		return R.layout.activity_setting;
	}

	@Override
	public void onUpdateUI(SLDResponse response) {

	}

	@Override
	protected View setCustomeActionbar() {
		return mActionBar.getBarView();
	}
}
