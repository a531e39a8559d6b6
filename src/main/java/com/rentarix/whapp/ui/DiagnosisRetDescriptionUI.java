/*
 * Shows one disease's details. onCreate reads the DiagnosisResult passed under DETAILDATA and
 * builds four titled sections (overview, department, cause, symptoms) for the list adapter. It
 * then calls showActionbar; the action bar's title is the disease name, shortened when long. The
 * result is loaded before showActionbar runs, and setCustomeActionbar reads it from the field.
 */
package com.rentarix.whapp.ui;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.rentarix.whapp.R;
import com.rentarix.whapp.adapter.AdapterBase;
import com.rentarix.whapp.bean.jsonbean.DiagnosisResult;
import com.rentarix.whapp.thread.task.SLDResponse;
import com.rentarix.whapp.ui.base.SLDBaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能： 病症描述页面	
 */
public class DiagnosisRetDescriptionUI extends SLDBaseActivity {
	/**
	 * Extra key under which the caller, such as DiagnosisRet, puts a Serializable DiagnosisResult.
	 */
	public static final String DETAILDATA = "DiagnosisRetDescriptionUI.detaildata"; 
	private ListView mLv;
	private AdapterRetDetail mAdapterRetDetail;
	private DiagnosisResult mDiagnosisResult;

	/***********************************************************
	 *                    基类重载区                             
	 ***********************************************************/
	@Override
	protected View setCustomeActionbar() {
		View v = getLayoutInflater().inflate(R.layout.actionbar_general, null);
		v.findViewById(R.id.ll_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TextView tv = (TextView) v.findViewById(R.id.tv_title);
		// With no result or an empty name, the title is left as the layout defines it.
		if(mDiagnosisResult != null){
			String titleName = mDiagnosisResult.getDiseaseName();
			if(!TextUtils.isEmpty(titleName)){
				int len = titleName.length();
				// Titles over twelve characters keep their first and last four; a 15-character
				// name becomes characters 0–3, "...", then characters 11–14, 11 characters in all.
				if(len > 12){
					titleName = new StringBuilder(titleName.substring(0, 4))
					.append("...")
					.append(titleName.substring(len - 4, len)).toString();
				}
				tv.setText(titleName);
			}
		}
		return v;
	}
	
	@Override
	protected int setLayoutResourseID() {
		return R.layout.layout_ret_detail;
	}
	
	@Override
	public void onUpdateUI(SLDResponse response) {
	}
	/***********************************************************
	 *                   生命周期区                             
	 ***********************************************************/
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Null when the extra is missing; initData then adds nothing and the list stays empty.
		mDiagnosisResult = (DiagnosisResult) getIntent().getSerializableExtra(DETAILDATA);
		mLv = (ListView) findViewById(R.id.lv_ret_detail);
		mAdapterRetDetail = new AdapterRetDetail();
		mLv.setAdapter(mAdapterRetDetail);
		initData();
		showActionbar(true);
	}
	
	private void initData(){
		if(mDiagnosisResult != null){
			// The order in which sections are added here is the order they appear in the list.
			List<ItemContent> l = new ArrayList<DiagnosisRetDescriptionUI.ItemContent>();
			try{
				// A new ItemContent is made for each section because the list keeps references to
				// them.
				ItemContent ic = new ItemContent();
				ic.name = "概述";
				ic.content = mDiagnosisResult.getDiseaseDesc();
				l.add(ic);
				
				ic = new ItemContent();
				ic.name = "科室";
				ic.content = mDiagnosisResult.getDepartName();
				l.add(ic);
				
				ic = new ItemContent();
				ic.name = "病因描述";
				ic.content = mDiagnosisResult.getDiseaseCourse();
				l.add(ic);
				
				ic = new ItemContent();
				ic.name = "病状描述";
				ic.content = mDiagnosisResult.getSymptomDesc();
				l.add(ic);
				
				mAdapterRetDetail.setDatas(l);
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}
	
	class AdapterRetDetail extends AdapterBase<ItemContent, AdapterRetDetail.Holder> {
		@Override
		protected int getItemLayout() {
			return R.layout.item_ret_detail;
		}

		@Override
		protected Holder init(int position, View v) {
			Holder h = new Holder();
			h.tvName = (TextView) v.findViewById(R.id.tv_name);
			h.tvContent = (TextView) v.findViewById(R.id.tv_content);
			return h;
		}

		@Override
		protected void process(int position, Holder h) {
			ItemContent ic = mDatas.get(position);
			h.tvName.setText(ic.name);
			// Content is rendered as HTML, so the server text can carry markup; a field the
			// server omits shows empty.
			h.tvContent.setText(Html.fromHtml(ic.content == null ? "" : ic.content));
		}
		
		class Holder{
			TextView tvName;
			TextView tvContent;
		}
	}
	
	/**
	 * Title and body text for one detail row, filled by initData and shown by process.
	 */
	class ItemContent{
		String name;
		String content;
	}
}
