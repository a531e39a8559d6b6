/*
 * Adapter for the medicine list shown in MedicationSettingUI; the context must be that activity
 * because the constructor casts it. checkItem holds row positions as decimal strings. getView
 * checks those rows and reports each one with addPills. User toggles call addPills or removePills.
 * checkFlag keeps programmatic setChecked calls away from the listener, and cleanCheck drops the
 * preset positions.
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
import com.rentarix.whapp.sqlite.MedicationslistInfo;
import com.rentarix.whapp.ui.MedicationSettingUI;

import java.util.List;

/**药单*/
public class MedicationSettingAdapter extends BaseAdapter {

	private Context context;
	private List<MedicationslistInfo> list;
	private String[] checkItem;
	private boolean  checkFlag;
	private MedicationSettingUI mActivity;

	public MedicationSettingAdapter(Context context, List<MedicationslistInfo> list, String[] checkItem) {
		this.context = context;
		this.list = list;
		this.checkItem = checkItem;
		// Throws ClassCastException when the context is not a MedicationSettingUI.
		this.mActivity = (MedicationSettingUI) context;
	}
	
	public void cleanCheck() {
		// After this, only user toggles mark rows as checked.
		this.checkItem = null;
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
		
		checkFlag = true;
		ViewHolder vh = null;
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_medication_remind_setting, null);
			vh.mMedicianTv = (TextView) convertView.findViewById(R.id.yaodan_medicine);
			vh.mAdviceTv = (TextView) convertView.findViewById(R.id.yaodan_advice);
			vh.mSelectCb = (CheckBox) convertView.findViewById(R.id.yaodan_checkBox);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		
		String name = list.get(position).getMedicineName();
		String advice = list.get(position).getMedicalAdvice();
		vh.mMedicianTv.setText(name);
		vh.mAdviceTv.setText(advice);

		// Every row is unchecked before checkItem is applied, so a recycled view cannot carry a
		// checked state into it.
		checkFlag = false;
		vh.mSelectCb.setChecked(false);
		
		if (null != checkItem) {
			for (int i = 0; i < checkItem.length; i++) {
				// Each entry must parse as an int; {"0","2"} checks rows 0 and 2.
				if (position == Integer.valueOf(checkItem[i])) {
					checkFlag = false;
					vh.mSelectCb.setChecked(true);
					// addPills runs each time a preset row is bound, including when a row is bound
					// again after scrolling.
					mActivity.addPills(list.get(position).getMedicineName(), position);
				}
			}
		}
		
		// Replaced on every bind so that the listener captures this row's position, not the
		// position of the view's earlier row.
		vh.mSelectCb.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (checkFlag) {
					if (buttonView.isChecked()) {
						mActivity.addPills(list.get(position).getMedicineName(),position);
						checkFlag = true;
					}else {
						mActivity.removePills(list.get(position).getMedicineName(),position);
						checkFlag = true;
					}
				}
			}
		});		
		// Set again after the programmatic changes so that user taps reach the listener.
		checkFlag =true;
		return convertView;
	}
	
	class ViewHolder {
		public CheckBox mSelectCb;
		public TextView mMedicianTv, mAdviceTv;

	}



}
