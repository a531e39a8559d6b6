/*
 * Shows smart-triage results for one symptom. onCreate reads the symptom id from the intent,
 * finishing if it is absent, then shows a progress dialog and asks SLDService for the disease
 * list, passing this activity. onUpdateUI and onUpdateException both dismiss the dialog; a String
 * response is parsed with Gson into DRet and its list is given to the adapter. Each row shows a
 * department, its diseases as short clickable labels that open DiagnosisRetDescriptionUI, and an
 * appointment link that opens a web page.
 */
package com.rentarix.whapp.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.rentarix.whapp.R;
import com.rentarix.whapp.adapter.AdapterBase;
import com.rentarix.whapp.bean.Site;
import com.rentarix.whapp.bean.jsonbean.DRet;
import com.rentarix.whapp.bean.jsonbean.DiagnosisResult;
import com.rentarix.whapp.bean.jsonbean.DiagnosisResults;
import com.rentarix.whapp.pluge.ui.zndz.ZndzRet;
import com.rentarix.whapp.service.SLDService;
import com.rentarix.whapp.thread.task.SLDResponse;
import com.rentarix.whapp.ui.base.SLDBaseActivity;
import com.rentarix.whapp.util.SCIntent;
import com.rentarix.whapp.util.SiteUtil;
import com.rentarix.whapp.util.WebUtil;
import com.rentarix.whapp.view.CustomProgressDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：智能导诊结果列表
 */
public class DiagnosisRet extends SLDBaseActivity {
	/** 传递进来的症状ID*/
	public static final String SYMPTOMID = "DiagnosisRet.symptomId";
	private AdapterRet mAdapterRet;
	private ListView mLvRet;
	private CustomProgressDialog mCustomProgressDialog;
	/** 传递进来的症状ID的值 */
	private int mSymptomId = -1;
	/***********************************************************
	 *                    基类重载区                             
	 ***********************************************************/
	@Override
	protected View setCustomeActionbar() {
		View v = getLayoutInflater().inflate(
				R.layout.actionbar_general, null);
		v.findViewById(R.id.ll_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((TextView) v.findViewById(R.id.tv_title)).setText(R.string.app_ret);
		return v;
	}
	
	@Override
	protected int setLayoutResourseID() {
		return R.layout.layout_zndz_ret;
	}
	
	@Override
	public void onUpdateUI(SLDResponse response) {
		// Set to null after dismissing, so a later callback does not dismiss it again.
		if(mCustomProgressDialog != null){
			mCustomProgressDialog.dismiss();
			mCustomProgressDialog = null;
		}
		// 返回数据
		if(response != null){
			Object data = response.getData();
			// Non-string data is ignored, and a JSON parse failure is only logged, which leaves
			// the list as it was.
			if(data != null && data instanceof String){
				String ret = String.valueOf(data);
				try{
					Gson g = new Gson();
					DRet dret = g.fromJson(ret, DRet.class);
					mAdapterRet.setDatas(dret.getList());
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		}
	}
	
	@Override
	public void onUpdateException(String exception) {
		if(mCustomProgressDialog != null){
			mCustomProgressDialog.dismiss();
			mCustomProgressDialog = null;
		}
	}
	/***********************************************************
	 *                   生命周期区                             
	 ***********************************************************/
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 获取Intent中的数据
		mSymptomId = getIntent().getIntExtra(SYMPTOMID, -1);
		// -1 is the default for a missing extra, so without an id no request is sent and the
		// screen closes.
		if(mSymptomId != -1){
			mCustomProgressDialog = CustomProgressDialog.createDialog(this, false);
			mCustomProgressDialog.show();
			// 请求数据
			SLDService.getInstance().doQueryScGuideDiseaseList(mSymptomId, this);
			showActionbar(true);
			mLvRet = (ListView) findViewById(R.id.lv_ret);
			mAdapterRet = new AdapterRet();
			mLvRet.setAdapter(mAdapterRet);
		}else{
			finish();
		}
	}
	
	class AdapterRet extends AdapterBase<DiagnosisResults, AdapterRet.Holder> {
		@Override
		protected int getItemLayout() {
			return R.layout.item_zndz_ret;
		}

		@Override
		protected Holder init(int position, View v) {
			Holder h = new Holder();
			h.ret = (ZndzRet) v.findViewById(R.id.zr_ret);
			h.tvDepartment = (TextView) v.findViewById(R.id.tv_department);
			h.tvAppoint = (TextView) v.findViewById(R.id.tv_imappoint);
			return h;
		}

		@Override
		protected void process(int position, Holder h) {
			DiagnosisResults ret = mDatas.get(position);
			String departName = ret.getDepartName();
			final List<DiagnosisResult> contents = ret.getList();
			List<View> vs = new ArrayList<View>();
			// One label per disease; because dr is final, each click listener opens the details of
			// its own disease.
			for(final DiagnosisResult dr : contents){
				try{
					View v = getTv(dr.getDiseaseName());
					v.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Bundle params = new Bundle();
							params.putSerializable(DiagnosisRetDescriptionUI.DETAILDATA, dr);
							SCIntent.startActivity(DiagnosisRetDescriptionUI.class, params);
						}
					});
					vs.add(v);
				}catch(Exception e){
					// getTv returns null for an empty name, so setting its listener throws; the
					// exception lands here and that disease is left out.
					e.printStackTrace();
				}
			}
			// Labels are rebuilt on every bind, and invalidate then requests a redraw of the
			// custom view with the new set.
			h.ret.setViews(vs);
			h.ret.invalidate();
			h.tvDepartment.setText(departName);
			h.tvAppoint.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The register site comes from SiteUtil, and the page opens only when WebUtil
					// accepts it as valid.
					Site site = SiteUtil.getInstance().getMakeRegister();
					if(WebUtil.isValidUrl(site)){
						WebUtil.openWebPage(site.getUrl(), site.getParams(), "预约挂号");
					}
				}
			});
		}
		
		/**
		 * Names longer than four characters keep their first two and last two, for example
		 * "ABCDEF" becomes "AB...EF" while "ABCD" stays as is. A null or empty name returns null.
		 */
		private View getTv(String name){
			TextView tv = null;
			if(!TextUtils.isEmpty(name)){
				int len = name.length();
				if(len > 4){
					name = new StringBuilder(name.substring(0, 2))
					.append("...")
					.append(name.substring(len - 2, len)).toString();
				}
				tv = (TextView) getLayoutInflater().inflate(R.layout.textview_diagnosis_ret, null);
				tv.setText(name);
			}
			return tv;
		}
		
		/**
		 * Caches a row's views: init fills them once and process reads them on each bind.
		 */
		class Holder{
			ZndzRet ret;
			TextView tvDepartment;
			TextView tvAppoint;
		}
	}
}
