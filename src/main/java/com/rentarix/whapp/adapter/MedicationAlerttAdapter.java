/*
 * List adapter for medication reminder plans, sorted by the first comma field of getTimeInMillis.
 * Each row's checkbox shows the plan's "on"/"off" state. A user toggle stores the new state in the
 * item and through SQLManager, then opens or closes an alarm through AlarmHelper. The checkFlag
 * field stops the listener from acting while getView sets the checkbox in code.
 */
package com.rentarix.whapp.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.TextView;

import com.rentarix.whapp.R;
import com.rentarix.whapp.sqlite.MedicationsPlanInfo;
import com.rentarix.whapp.sqlite.SQLManager;
import com.rentarix.whapp.util.AlarmHelper;
import com.rentarix.whapp.util.DateUtil;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MedicationAlerttAdapter extends BaseAdapter {
	private Context mCcontext;
	private List<MedicationsPlanInfo> list;
	private boolean  checkFlag, mangerFlag;
	private AlarmHelper AlarmHelperObj;

	public MedicationAlerttAdapter(Context context, List<MedicationsPlanInfo> list) {
		this.mCcontext = context;
		this.list = list;
		// Sorts the caller's list in place; each getTimeInMillis must begin with a number, or
		// Long.valueOf throws NumberFormatException.
		Collections.sort(this.list, new Comparator<MedicationsPlanInfo>() {

			@Override
			public int compare(MedicationsPlanInfo lhs, MedicationsPlanInfo rhs) {				
				long b= Long.valueOf(lhs.getTimeInMillis().split(",")[0]);
				long c= Long.valueOf(rhs.getTimeInMillis().split(",")[0]);
				// Returning the sign instead of casting d to int avoids overflow; for example
				// "5000,2,1" against "3000,1,1" gives d=2000 and returns 1.
				long d=b-c;
				int a=0;
				if(d>0){
					a=1;
				}else if (d<0){
					a=-1;
				}
				return a;		
			}
			});
		
		AlarmHelperObj = new AlarmHelper(mCcontext);
	}

	@Override
	public int getCount() {		
		return list.size();
	}

	@Override
	public Object getItem(int position) {		
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// One flag is shared by all rows, so it is only valid while this call is running.
		checkFlag = true;
		ViewHolder vh = null;
		if (convertView == null) { 
			convertView = View.inflate(mCcontext, R.layout.item_medication_remind, null);
			vh = new ViewHolder(); 
			vh.mSelectCb = (CheckBox) convertView.findViewById(R.id.AlertCheckBox); 
			vh.mTimeTv = (TextView) convertView.findViewById(R.id.textView_time);
			vh.mAlertStartTv = (TextView) convertView.findViewById(R.id.ALertDateStart);
			vh.mAlertEndTv = (TextView) convertView.findViewById(R.id.ALertDateEnd);
			vh.mMedicienTv = (TextView) convertView.findViewById(R.id.medicien_textview);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		if(list.get(position).getOpenClose().equals("on")){
			// Cleared before setChecked so that a listener still attached to a recycled view does
			// nothing when the state changes here.
			checkFlag = false;
			vh.mSelectCb.setChecked(true);
		}else{
			checkFlag = false;
			vh.mSelectCb.setChecked(false);
		}
		
		// Shows the first comma field of the name, with '*' turned into a blank line, '#' into a
		// newline and '-' removed, so "A*B#C-D" shows A, a blank line, B, then CD.
		vh.mMedicienTv.setText(list.get(position).getMedicineName().split(",")[0].replace("*", "\n\n").replace("#", "\n").replace("-", ""));
		vh.mTimeTv.setText(list.get(position).getTime());
		vh.mSelectCb.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Assumes the alarm can be closed until a plan that shares this second time field
				// is found still "on".
				mangerFlag = true;
				if (checkFlag) {
					list.get(position).setOpenClose(isChecked?"on":"off");
					SQLManager.getInstance().updateMedicationsPlanTable(list.get(position).getId(),isChecked);
					if(!isChecked){
						// The alarm is closed only if no plan with the same second field of
						// getTimeInMillis is "on"; for example, two plans that share "7" keep it
						// while either of them is on.
						List<MedicationsPlanInfo> plist=SQLManager.getInstance().queryMedicationsInfo();
						for(int i=0;i<plist.size();i++){
							if(list.get(position).getTimeInMillis().split(",")[1].equals(plist.get(i).getTimeInMillis().split(",")[1])){
								if("on".equals(plist.get(i).getOpenClose())){
									mangerFlag = false;
								}
							}
						}
						if(mangerFlag){
							AlarmHelperObj.closeAlarm(Integer.valueOf(list.get(position).getTimeInMillis().split(",")[1]),Long.valueOf(list.get(position).getTimeInMillis().split(",")[0]), DateUtil.getInterval(list.get(position).getStartDate(), list.get(position).getEndDate()));
						}
					} else {
						// The first field is used as the long time, the second as the int first
						// argument and the third as the last argument.
						AlarmHelperObj.openAlarm(Integer.valueOf(list.get(position).getTimeInMillis().split(",")[1]),Long.valueOf(list.get(position).getTimeInMillis().split(",")[0]),Integer.valueOf(list.get(position).getTimeInMillis().split(",")[2]));
					}
				}
				
				
			}
		});
		vh.mAlertStartTv.setText(list.get(position).getStartDate());
		vh.mAlertEndTv.setText(list.get(position).getEndDate());
		// Set again so that later user taps reach the listener.
		checkFlag = true;
		return convertView;
	}
	
	class ViewHolder {
		public CheckBox mSelectCb;
		public TextView mTimeTv,mMedicienTv,mAlertStartTv,mAlertEndTv;

	}

}
