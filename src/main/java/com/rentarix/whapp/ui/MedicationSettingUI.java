/*
 * Screen for creating or editing a medication reminder plan: a daily time, a start and end date,
 * and a set of checked medicines. Launched with a MedicationsPlanInfo extra, it loads that plan
 * and its stored medicine rows. Otherwise it defaults to 8:00 today through three days later and
 * may ask the service for doctor advice, whose reply reaches onUpdateUI and fills the list. The
 * list rows report checks through addPills and removePills, and mCalendar, holding the first alarm
 * moment, is shared by the pickers and the save handler, which writes a plan row and schedules the
 * alarm through AlarmHelper.
 */
package com.rentarix.whapp.ui;

import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.rentarix.whapp.R;
import com.rentarix.whapp.adapter.MedicationSettingAdapter;
import com.rentarix.whapp.service.SLDService;
import com.rentarix.whapp.sqlite.MedicationsPlanInfo;
import com.rentarix.whapp.sqlite.MedicationslistInfo;
import com.rentarix.whapp.sqlite.SQLManager;
import com.rentarix.whapp.thread.task.SLDResponse;
import com.rentarix.whapp.ui.bars.BarSave;
import com.rentarix.whapp.ui.base.SLDBaseActivity;
import com.rentarix.whapp.util.AlarmHelper;
import com.rentarix.whapp.util.DateUtil;
import com.rentarix.whapp.util.Global;
import com.rentarix.whapp.util.SCParser;
import com.rentarix.whapp.util.ToastUtil;
import com.rentarix.whapp.view.pickerdialog.MyDatePicker;
import com.rentarix.whapp.view.pickerdialog.MyTimePicker;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Random;

public class MedicationSettingUI extends SLDBaseActivity{
	private TextView mClockTv;
	private TextView mData1Tv;
	private TextView mData2Tv;
	private TextView mDayCount;
	/**
	 * Rows shown by the adapter; filled from the database when editing, or from the parsed server
	 * reply for a new plan.
	 */
	private List<MedicationslistInfo> mList;
	/**
	 * Names of checked medicines, kept in step with mChecklist, which holds their list positions;
	 * both are joined into the saved medicine name.
	 */
	private List<String> mSelectMedicen;
	private LinearLayout mData1Ll;	
	private LinearLayout mData2Ll;
	private BarSave mBarSaveObj;
	private ListView mMedicienLv;
	private MedicationSettingAdapter mMedicationAdapter;
	private AlarmHelper mAlarmHelperObj;
	/**
	 * Start date plus the chosen time of day, with seconds and milliseconds cleared; its millis
	 * are the first alarm moment that save checks and stores.
	 */
	private Calendar mCalendar;
	private MedicationsPlanInfo mMedicationsPlanObj;
	/**
	 * The end date lives in mSelectYear, mSelectMonth and mSelectDay, with the month 1-based as
	 * the pickers use it.
	 */
	private int mSelectYear;
	/**
	 * Today's date taken in initData; mNowMonth is Calendar's 0-based month, so comparisons add 1
	 * to it.
	 */
	private int mNowYear;
	private int mSelectMonth;
	private int mNowDay;
	private int mNowMonth;
	private int mSelectDay;	
	private int mSelectHour;
	private int mSelectMinute;
	/**
	 * Alarm id passed to AlarmHelper; a new plan starts with a random value from 0 to 9999, an
	 * edited plan reuses its stored id.
	 */
	private int mAlertId;
	private boolean isUpdate = false;
	/**
	 * Moment the screen was set up; save refuses a first alarm that is not after it.
	 */
	private long mCurrentTime;
	private MedicationsPlanInfo mAlarmEntity;
	/**
	 * Day count between the start and end texts as DateUtil.getInterval returns it; save requires
	 * it to be zero or more.
	 */
	private int mInterval;
	private List<Integer> mChecklist;
	/**
	 * First row of the server reply; its id becomes the serial number of a new plan.
	 */
	private MedicationslistInfo mMedicationsObj;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initData();
		setViews();
		initAlertData();
	}
	
	private void initAlertData() {
		Intent mIntent = getIntent();
		if(mIntent != null){
		    mAlarmEntity = (MedicationsPlanInfo)mIntent.getSerializableExtra("MedicationsPlanInfo");
		    if(mAlarmEntity != null){
		        mCurrentTime = System.currentTimeMillis();
		        isUpdate = true;
		        mData1Tv.setText(mAlarmEntity.getStartDate());
		        mData2Tv.setText(mAlarmEntity.getEndDate());
		        // Stored dates are "year-month-day" with a 1-based month, which is why the start
		        // month is reduced by 1 for Calendar.
		        String[] data1 = mAlarmEntity.getStartDate().split("-");
        		String[] clockTime = mAlarmEntity.getTime().split(":");
		        String[] data2 = mAlarmEntity.getEndDate().split("-");
		        String mYear = data2[0];
                String mMonth = data2[1];
                String mDay = data2[2];
                String mHour = clockTime[0];
                String mMinute = clockTime[1];
                mSelectMinute = Integer.parseInt(mMinute);
		        mSelectHour = Integer.parseInt(mHour);
                mSelectYear = Integer.parseInt(mYear);
                mSelectMonth = Integer.parseInt(mMonth);
                mSelectDay = Integer.parseInt(mDay); 
        		mCalendar.set(Integer.parseInt(data1[0]), 
        				Integer.parseInt(data1[1])-1,
        				Integer.parseInt(data1[2]),
        				Integer.parseInt(mHour),
        				Integer.parseInt(mMinute),0);
        		mCalendar.set(Calendar.MILLISECOND,0);
    			mCalendar.set(Calendar.SECOND,0);
    			mClockTv.setText(mAlarmEntity.getTime());
                // A plan's timeInMillis text holds "millis,alertId,interval", as save builds it,
                // so field 1 is the alarm id.
                mAlertId = Integer.valueOf(mAlarmEntity.getTimeInMillis().split(",")[1]);
		        mList.addAll(SQLManager.getInstance().queryMedicationsListInfo(mAlarmEntity.getSerialNumber()));
		        // The second comma-separated field of the medicine name, split on "#", is passed
		        // to the adapter as the earlier selection.
		        mMedicationAdapter = new MedicationSettingAdapter(this, mList, mAlarmEntity.getMedicineName().split(",")[1].split("#"));
		        mMedicienLv.setAdapter(mMedicationAdapter);
		    }else{
		        // Save stays disabled for a new plan until addPills records a checked medicine.
		        mBarSaveObj.setEnable(false);
		        mCurrentTime = System.currentTimeMillis();
		        // Three days is 3 × 24 × 60 × 60 × 1000 = 259,200,000 ms, which fits in an int;
		        // this moment is read only for the default end date.
		        mCalendar.setTimeInMillis(mCurrentTime + 3 * 24 * 60 * 60 * 1000);
                mSelectYear = mCalendar.get(Calendar.YEAR);
                mSelectMonth = mCalendar.get(Calendar.MONTH)+1;
                mSelectDay = mCalendar.get(Calendar.DATE);
                // The calendar goes back to now before the time is set, so the first alarm is
                // today at 8:00; opened after 8:00, save shows the expired toast until the time or
                // start date changes.
                mCalendar.setTimeInMillis(System.currentTimeMillis());
                mSelectHour = 8;
                mSelectMinute = 0;
                mCalendar.set(Calendar.HOUR_OF_DAY,mSelectHour);
                mCalendar.set(Calendar.MINUTE,mSelectMinute);
                mCalendar.set(Calendar.MILLISECOND,0);
                mCalendar.set(Calendar.SECOND,0);
                // With minute 0 this shows "8:00".
                mClockTv.setText(mSelectHour + ":0" + mSelectMinute);
                mData1Tv.setText(DateUtil.toDateString(mCalendar.getTimeInMillis()));
	            mData2Tv.setText(DateUtil.toDateString(mCalendar.getTimeInMillis() + 3 * 24 * 60 * 60 * 1000));
	            mAlertId = new Random().nextInt(10000);
		        if(Global.consultUserInfo().getIdCard()!=null){
		    		// The "from" extra picks which advice request is sent; any other value sends
		    		// none and the list stays empty.
		    		switch (mIntent.getIntExtra("from", 0)) {
					case 1001:
						// The loading dialog is shown only when a request is sent; the server
						// reply through onUpdateUI closes it.
						showLoadingDialog(true);
						SLDService.getInstance().doGetOutPatientDocotorAdvice(Global.consultUserInfo().getIdCard(), this);
						break;
					case 1002:
						showLoadingDialog(true);
						SLDService.getInstance().doGetHospitalDocotorAdvice(Global.consultUserInfo().getIdCard(), this);
						break;
					default:
						break;
					}
		    	}else{
		    		ToastUtil.showMessage("用户信息为空");
		    	}
		    }
		}
		
		// Runs on both paths, so the day count label always matches the two date texts.
		mInterval = DateUtil.getInterval(mData1Tv.getText().toString(), mData2Tv.getText().toString());
		mDayCount.setText(mInterval + "天");
	}

	private void initData() {
		mBarSaveObj = new BarSave();
		showActionbar(true);
		mList = new ArrayList<MedicationslistInfo>();
		mSelectMedicen = new ArrayList<String>();
		mChecklist = new ArrayList<Integer>();
		mMedicationAdapter = new MedicationSettingAdapter(this, mList,null);
		mAlarmHelperObj = new AlarmHelper(this);
		mCalendar = Calendar.getInstance();
		mNowYear = mCalendar.get(Calendar.YEAR);
        mNowMonth = mCalendar.get(Calendar.MONTH);
        mNowDay = mCalendar.get(Calendar.DATE);
	}

	@Override
	protected int setLayoutResourseID() {
		return R.layout.activity_medication_remind_setting;
	}

	@Override
	protected View setCustomeActionbar() {
		return mBarSaveObj.getBarView();
	}
	
	private void setViews(){
		mClockTv = (TextView) findViewById(R.id.tv_Clock);
		mData1Tv = (TextView) findViewById(R.id.tv_data1);
		mData2Tv = (TextView) findViewById(R.id.tv_data2);
		mDayCount = (TextView) findViewById(R.id.tv_daycount_medication);
		mData1Ll = (LinearLayout) findViewById(R.id.ll_data1);
		mData2Ll = (LinearLayout) findViewById(R.id.ll_data2);
		mMedicienLv = (ListView)findViewById(R.id.listview_yaodan);
		mMedicienLv.setAdapter(mMedicationAdapter);
		mClockTv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mMedicationAdapter.cleanCheck();
				// The picker opens on the current selection; the chosen values are read when it is
				// dismissed.
				MyTimePicker mTimePicker = new MyTimePicker(MedicationSettingUI.this, mSelectHour, mSelectMinute);  
				mTimePicker.setOnDismissListener(new OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						int mHour = ((MyTimePicker) dialog).getSelectHour();
						int mMinute = ((MyTimePicker) dialog).getSelectMinute();
						// Only the time of day changes; the start date already in mCalendar is
						// kept.
						mCalendar.set(Calendar.HOUR_OF_DAY, mHour);
					    mCalendar.set(Calendar.MINUTE, mMinute);
					    mCalendar.set(Calendar.SECOND, 0);
					    mCalendar.set(Calendar.MILLISECOND, 0);
						mSelectMinute = mMinute;
						mSelectHour = mHour;
						// Minutes under 10 get a leading zero, so 7 and 5 show as "7:05"; the hour
						// is not padded.
						if( mSelectMinute <10 ){
						    mClockTv.setText(mCalendar.get(Calendar.HOUR_OF_DAY)+":"+"0"+mSelectMinute);
		                }else{
		                    mClockTv.setText(mCalendar.get(Calendar.HOUR_OF_DAY)+":"+mSelectMinute);
		                }
					}
				});
				mTimePicker.show();
			}
		});
		mBarSaveObj.setOnClickLis(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.change_information_back:
					finish();
					break;
				case R.id.iv_save:
					// RESULT_OK is set before the checks, so it is returned even when the save is
					// refused and the screen stays open.
					setResult(RESULT_OK);
					
			        if(mCurrentTime < mCalendar.getTimeInMillis() && mInterval >= 0){
			            if(isUpdate){
			                // Editing with nothing checked deletes the plan row and closes without
			                // inserting a new one or calling openAlarm.
			                if(mSelectMedicen.isEmpty()){
			            		SQLManager.getInstance().deleteMedicationsPlanTable(mAlarmEntity.getId());
								finish();
					    		break;
			                }
			                 
			                // An edit is stored as delete then insert, so the old row is gone
			                // before the loop below looks for matching plans.
			                SQLManager.getInstance().deleteMedicationsPlanTable(mAlarmEntity.getId());
			                mMedicationsPlanObj = new MedicationsPlanInfo();
			                mMedicationsPlanObj.setStartDate(mData1Tv.getText().toString());
			                mMedicationsPlanObj.setEndDate(mData2Tv.getText().toString());
			                mMedicationsPlanObj.setOpenClose("on");
			                mMedicationsPlanObj.setTime(mClockTv.getText().toString());
			                List<MedicationsPlanInfo> mPlanList = SQLManager.getInstance().queryMedicationsInfo();
			                
			                // The plan keeps its alarm id, so openAlarm replaces its old alarm; a plan
			                // that fires at the same millisecond lends its id, so both share one alarm.
			                for (int i = 0; i < mPlanList.size(); i++) {
			                	// If several plans match, the last one in the list supplies the
			                	// id.
			                	if(mCalendar.getTimeInMillis() == Long.valueOf(mPlanList.get(i).getTimeInMillis().split(",")[0])){
			                		mAlertId = Integer.valueOf(mPlanList.get(i).getTimeInMillis().split(",")[1]);
			                	}
							}
			                
			                // Fields are first alarm millis, alarm id and day count, the order
			                // that initAlertData and the loops above read back.
			                mMedicationsPlanObj.setTimeInMillis(mCalendar.getTimeInMillis()+","+ mAlertId+","+mInterval);
			                mMedicationsPlanObj.setSerialNumber(mAlarmEntity.getSerialNumber());
			                mMedicationsPlanObj.setMedicineName(DateUtil.getStringFromList(mSelectMedicen)+","+ DateUtil.medicationFormat(mChecklist));
			                SQLManager.getInstance().insterMedicationsPlanTable(mMedicationsPlanObj);
			                // The day count is recomputed from the date texts, giving the same
			                // value as mInterval.
			                mAlarmHelperObj.openAlarm(mAlertId, mCalendar.getTimeInMillis(),DateUtil.getInterval(mData1Tv.getText().toString(), mData2Tv.getText().toString()));
			                finish();
			            }else{
			                mMedicationsPlanObj = new MedicationsPlanInfo();
			                mMedicationsPlanObj.setStartDate(mData1Tv.getText().toString());
			                mMedicationsPlanObj.setEndDate(mData2Tv.getText().toString());
			                mMedicationsPlanObj.setOpenClose("on");
			                mMedicationsPlanObj.setTime(mClockTv.getText().toString());
			                List<MedicationsPlanInfo> mPlanList = SQLManager.getInstance().queryMedicationsInfo();
			                for (int i = 0; i < mPlanList.size(); i++) {
			                	if(mCalendar.getTimeInMillis() == Long.valueOf(mPlanList.get(i).getTimeInMillis().split(",")[0])){
			                		mAlertId = Integer.valueOf(mPlanList.get(i).getTimeInMillis().split(",")[1]);
			                	}
							}
			                
			                mMedicationsPlanObj.setTimeInMillis(mCalendar.getTimeInMillis()+","+ mAlertId+","+mInterval);
			                // Without a server row the new plan gets no serial number set.
			                if(mMedicationsObj != null){
			                    mMedicationsPlanObj.setSerialNumber(mMedicationsObj.getId());
			                }
			                mMedicationsPlanObj.setMedicineName(DateUtil.getStringFromList(mSelectMedicen)+","+ DateUtil.medicationFormat(mChecklist));
			                SQLManager.getInstance().insterMedicationsPlanTable(mMedicationsPlanObj);
			                mAlarmHelperObj.openAlarm(mAlertId, mCalendar.getTimeInMillis(),DateUtil.getInterval(mData1Tv.getText().toString(), mData2Tv.getText().toString()));
			                finish();
			            }
			        }else{
			        	ToastUtil.showMessage("选择时间已过期");
			        }
					break;

				default:
					break;
				}
			}
		});
		
		mData1Ll.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mMedicationAdapter.cleanCheck();
				MyDatePicker mYearPicker = new MyDatePicker(MedicationSettingUI.this,
				       mCalendar.get(Calendar.YEAR),
				       mCalendar.get(Calendar.MONTH)+1,
				       mCalendar.get(Calendar.DATE)
				    );
				mYearPicker.setOnDismissListener(new OnDismissListener() {

					@Override
					public void onDismiss(DialogInterface dialog) {
						int year = ((MyDatePicker) dialog).getSelectYear();
						int monthOfYear = ((MyDatePicker) dialog).getSelectMonth();
						int dayOfMonth = ((MyDatePicker) dialog).getSelectDay();
						// A rough day difference counts a year as 365 days and a month as 31; zero
						// or less means the picked date is today or later. Picking the same day a
						// month ahead gives 0·365 + (−1)·31 + 0 = −31, so it is accepted; a past
						// date falls back to today.
						if(((mNowYear - year) * 365) + ((mNowMonth+1 - monthOfYear) * 31) + (mNowDay - dayOfMonth) <= 0){
							// set with three fields leaves the chosen hour and minute in place.
							mCalendar.set(year, monthOfYear-1, dayOfMonth);
						}else{
							mCalendar.set(mNowYear,mNowMonth,mNowDay);
						}
						mData1Tv.setText(DateUtil.toDateString(mCalendar.getTimeInMillis()));
						mInterval = DateUtil.getInterval(mData1Tv.getText().toString(), mData2Tv.getText().toString());
						mDayCount.setText(mInterval + "天");
						
						// When the new start date is past the end date, the end date is moved to
						// the start date and the count is zero.
						if(mInterval < 0){
							mInterval = 0;
							mSelectYear = year;
							mSelectMonth = monthOfYear;
							mSelectDay = dayOfMonth;
							mData2Tv.setText(DateUtil.toDateString(mCalendar.getTimeInMillis()));
							mDayCount.setText("0天");
						}
					
					}
				});
				mYearPicker.show();
			}
		});
		mData2Ll.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The end picker opens on the stored end date, not on the start date.
				mMedicationAdapter.cleanCheck();
				MyDatePicker mYearPicker = new MyDatePicker(MedicationSettingUI.this,
				       mSelectYear
				       ,mSelectMonth
				       ,mSelectDay);
				mYearPicker.setOnDismissListener(new OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						int year = ((MyDatePicker) dialog).getSelectYear();
						int monthOfYear = ((MyDatePicker) dialog).getSelectMonth();
						int dayOfMonth = ((MyDatePicker) dialog).getSelectDay();
						// Same rough difference, measured against the start date in mCalendar; an
						// end before the start is replaced by the start date.
						if(((mCalendar.get(Calendar.YEAR) - year) * 365)+((mCalendar.get(Calendar.MONTH)+1 - monthOfYear)*31)+(mCalendar.get(Calendar.DATE) - dayOfMonth) <= 0){
							// The text is built by concatenation, so month and day carry no
							// leading zero, e.g. 5 rather than 05.
							mData2Tv.setText(String.valueOf(year)+"-"+String.valueOf(monthOfYear)+"-"+String.valueOf(dayOfMonth));
							mSelectYear = year;
							mSelectMonth = monthOfYear;
							mSelectDay = dayOfMonth;
						}else{
							mSelectYear = mCalendar.get(Calendar.YEAR);
							mSelectMonth = mCalendar.get(Calendar.MONTH)+1;
							mSelectDay = mCalendar.get(Calendar.DATE);
							mData2Tv.setText(String.valueOf(mSelectYear)+"-"+String.valueOf(mSelectMonth)+"-"+String.valueOf(mSelectDay));
						}
						mInterval = DateUtil.getInterval(mData1Tv.getText().toString(), mData2Tv.getText().toString());
						mDayCount.setText(mInterval + "天");
					}
				});
				mYearPicker.show();
			}	
		});
	}

	
	/**
	 * Records a checked medicine once per position; a second call for a position already in
	 * mChecklist adds nothing. The save button is toggled only for a new plan; when editing its
	 * state is left as it is.
	 */
	public void addPills(String pill,int position) {
	    boolean mHave = false;
		for (int i = 0; i < mChecklist.size(); i++) {
		    if(mChecklist.get(i) == position){
		        mHave = true;
		    }
		}
		
		if(!mHave){
		    mSelectMedicen.add(pill);
	        mChecklist.add(position);
		}
		
        if( !isUpdate){
            if( !mSelectMedicen.isEmpty()){
                mBarSaveObj.setEnable(true);
            }else{
                mBarSaveObj.setEnable(false);
            }
        }
	}
	
	public void removePills(String pill,int position) {
	    
		// Removes the first equal name from the list.
		mSelectMedicen.remove(pill);
		// Boxing makes this remove(Object), deleting the position value rather than the element at
		// that index.
		mChecklist.remove(Integer.valueOf(position));
		if( !isUpdate){
		    if( !mSelectMedicen.isEmpty()){
		        mBarSaveObj.setEnable(true);
		    }else{
		        mBarSaveObj.setEnable(false);
		    }
		}
	}

	
	@Override
	public void onUpdateUI(SLDResponse respone) {
		if(respone != null){
			if("40000001" == respone.getMethodKey()){
				mList.addAll(SCParser.parseOutPatientMedicalAdvice((String)respone.getData()));
				mMedicationAdapter.notifyDataSetChanged();
				closedLoadingDialog();
				if(!mList.isEmpty()){
	        		mMedicationsObj = mList.get(0);
	        		// Rows are written to the database only when none are stored yet under the
	        		// first row's id, so a repeated reply does not store them twice.
	        		List<MedicationslistInfo> mlist = SQLManager.getInstance().queryMedicationsListInfo(mList.get(0).getId());
	        		if(mlist.isEmpty()){
	        			for (int i = 0; i < mList.size(); i++) {
							SQLManager.getInstance().insterMedicationsList(mList.get(i));
						}
	        		}
				}else{
					// An empty reply leaves mMedicationsObj unset and shows a toast.
					ToastUtil.showMessage("未获取到医嘱,请检查身份证是否正确");
				}
			}
			if("40000002" == respone.getMethodKey()){
				mList.addAll(SCParser.parseHospitalMedicalAdvice((String)respone.getData()));
				mMedicationAdapter.notifyDataSetChanged();
				closedLoadingDialog();
				if(!mList.isEmpty()){
	        		mMedicationsObj = mList.get(0);
	        		List<MedicationslistInfo> mlist = SQLManager.getInstance().queryMedicationsListInfo(mList.get(0).getId());
	        		if(mlist.isEmpty()){
	        			for (int i = 0; i < mList.size(); i++) {
							SQLManager.getInstance().insterMedicationsList(mList.get(i));
						}
	        		}
				}else{
					ToastUtil.showMessage("未获取到医嘱,请检查身份证是否正确");
				}
			}
		}
	}

}
