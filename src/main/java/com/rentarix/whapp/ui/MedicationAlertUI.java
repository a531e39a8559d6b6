/*
 * Shows medication reminders still in the future from the local database and opens the setting
 * screen to add or edit one. A background thread loads every plan into mAlertList and signals
 * mHandler, which on the main thread keeps the plans whose time is after mCalendar, deletes the
 * rest from the database, and rebuilds the list. The load runs once from initData and again after
 * every return from the setting screen, and mFrom from the launching intent is forwarded each time
 * that screen opens.
 */
package com.rentarix.whapp.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.rentarix.whapp.R;
import com.rentarix.whapp.adapter.MedicationAlerttAdapter;
import com.rentarix.whapp.sqlite.MedicationsPlanInfo;
import com.rentarix.whapp.sqlite.SQLManager;
import com.rentarix.whapp.thread.task.SLDResponse;
import com.rentarix.whapp.ui.bars.BarAdd;
import com.rentarix.whapp.ui.base.SLDBaseActivity;
import com.rentarix.whapp.util.DateUtil;
import com.rentarix.whapp.util.WebUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/***
 * 用药提醒，设置内容
 */
public class MedicationAlertUI extends SLDBaseActivity {
	private ListView mAlertLv;								// 提醒列表
	private MedicationAlerttAdapter mAlertAdapter;			
	private List<MedicationsPlanInfo> mAlertList;			// 用药提醒列表
	private List<MedicationsPlanInfo> mAlerFilterList;		// 过滤后的用药提醒列表
	/**
	 * Captured once in initData and used as the cutoff on every filter pass, so the cutoff is the
	 * time this screen was created.
	 */
	private Calendar mCalendar;								// 日历
	private RelativeLayout mMedcianRl;						// 服药计划布局
	private BarAdd mBarAddObj;								// 标题栏
	/**
	 * Read from the "from" extra with default 0 and passed unchanged to MedicationSettingUI.
	 */
	private int mFrom = 0;									// 启动类型

	@Override
	protected int setLayoutResourseID() {

		return R.layout.activity_medication_remind;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initData must run first because it creates mBarAddObj, whose click listener setViews
		// attaches.
		initData();
		setViews();
	}

	private void setViews() {

		mAlertLv = (ListView) findViewById(R.id.lv_yongyaotixing);
		mMedcianRl = (RelativeLayout) findViewById(R.id.rl_pill_plan);
		mBarAddObj.setOnClickLis(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.change_information_back:
					finish();
					break;
				case R.id.change_information_add:
					// Adding requires WebUtil.checkAs_id() to return true; otherwise the click
					// does nothing.
					if (!WebUtil.checkAs_id()) {
						break;
					}
					Intent mIntent = new Intent(MedicationAlertUI.this, MedicationSettingUI.class);
					mIntent.putExtra("from", mFrom);
					startActivityForResult(mIntent, 101);
					break;
				}
			}

		});

		// 列表点击事件
		mAlertLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				Intent mIntent = new Intent(MedicationAlertUI.this,
						MedicationSettingUI.class);
				mIntent.putExtra("from", mFrom);
				// The position indexes mAlerFilterList, the same list the adapter displays, so the
				// tapped plan is the one passed on.
				mIntent.putExtra("MedicationsPlanInfo", (Serializable) mAlerFilterList.get(arg2));
				startActivityForResult(mIntent, 102);
			}

		});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {

		// 获取用药提醒列表
		new Thread(new Runnable() {

			@Override
			public void run() {

				mAlertList = SQLManager.getInstance().queryMedicationsInfo();
				mHandler.sendEmptyMessage(0);
			}
		}).start();
	}

	/**
	 * 初始化
	 */
	private void initData() {
		mBarAddObj = new BarAdd();
		// 显示标题栏
		showActionbar(true);
		mCalendar = Calendar.getInstance();
		mAlerFilterList	= new ArrayList<MedicationsPlanInfo>();
		if(null != getIntent()){
			this.mFrom = getIntent().getIntExtra("from", 0);
		}
		// 获取用药提醒列表
		new Thread(new Runnable() {

			@Override
			public void run() {

				mAlertList = SQLManager.getInstance().queryMedicationsInfo();
				mHandler.sendEmptyMessage(0);
			}
		}).start();

	}

	@Override
	protected View setCustomeActionbar()
	{
		return mBarAddObj.getBarView();
	}

	@Override
	public void onUpdateUI(SLDResponse response) {

	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			// The filtered list is emptied in place because the same list object is handed to the
			// adapter.
			mAlerFilterList.removeAll(mAlerFilterList);
			for (int i = 0; i < mAlertList.size(); i++) {
				MedicationsPlanInfo plan= mAlertList.get(i);
				// A plan is kept only when its time from DateUtil.getCalendar is strictly after
				// the cutoff; an equal or earlier plan is deleted from the table while the list is
				// built.
				if(DateUtil.getCalendar(mAlertList.get(i)).getTimeInMillis() > mCalendar.getTimeInMillis()){
					mAlerFilterList.add(mAlertList.get(i));
				}else{
					SQLManager.getInstance().deleteMedicationsPlanTable(mAlertList.get(i).getId());
				}
			}
			// With nothing left, the list is hidden and the plan layout is shown in its place.
			if(!mAlerFilterList.isEmpty()){
				mAlertLv.setVisibility(View.VISIBLE);
				mMedcianRl.setVisibility(View.GONE);
			}else{
				mAlertLv.setVisibility(View.GONE);
				mMedcianRl.setVisibility(View.VISIBLE);
			}
			mAlertAdapter = new MedicationAlerttAdapter(
					MedicationAlertUI.this, mAlerFilterList);
			mAlertLv.setAdapter(mAlertAdapter);
		};
	};
}
