/*
 * Shows the inpatient services menu: most entries look up a Site from SiteUtil and open it as a
 * web page with a fixed title, while the medication entry opens a native screen. Views are
 * declared with @BindView ids, and the clickable ones are handled by id in onClick. Doctors get an
 * extra mobile-ward-rounds entry. On resume and pause it broadcasts actions that stop and restart
 * the banner.
 */
package com.rentarix.whapp.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.rentarix.whapp.R;
import com.rentarix.whapp.bean.ConsultInfo;
import com.rentarix.whapp.bean.Site;
import com.rentarix.whapp.thread.task.SLDResponse;
import com.rentarix.whapp.ui.bars.BarCenterTitle;
import com.rentarix.whapp.ui.base.SLDBaseActivity;
import com.rentarix.whapp.util.BindView;
import com.rentarix.whapp.util.BroadCastUtil;
import com.rentarix.whapp.util.Global;
import com.rentarix.whapp.util.SiteUtil;
import com.rentarix.whapp.util.WebUtil;

public class HospitalizationActUI extends SLDBaseActivity
		implements View.OnClickListener {

	private BarCenterTitle mBar;
	@BindView(click = true, id = R.id.rl_bgdcx)
	private RelativeLayout mBgdcx;
	@BindView(click = true, id = R.id.rl_adn_dc)
	private RelativeLayout mAdnDc;// 营养点餐
	@BindView(click = true, id = R.id.rl_adn_sf)
	private RelativeLayout mAdnsf;// 随访问卷
	@BindView(click = true, id = R.id.rl_adn_cyxj)
	private RelativeLayout mAdncyxj;// 出院小结
	@BindView(click = true, id = R.id.iv_yyjs)
	private ImageView mIvyyjs;// 预约结算
	@BindView(click = true, id = R.id.iv_yfzyj)
	private ImageView mIvyfzyj;// 预付住院金
	@BindView(click = true, id = R.id.iv_ydcf)
	private ImageView mIvydcf;// 移动查房
	@BindView(click = true, id = R.id.iv_yhhd)
	private ImageView mIvyhhd;// 优惠活动
	@BindView(click = true, id = R.id.rl_yytx)
	private RelativeLayout mYytx;// 用药提醒
	@BindView(click = true, id = R.id.rl_zypj)
	private RelativeLayout mZypj;// 住院评价
	@BindView(id = R.id.v_line1)
	private View mVline1;
	@BindView(click = true, id = R.id.tv_mRyxz)
	private RelativeLayout tv_mRyxz;// 住院须知
	@BindView(click = true, id = R.id.ll_yyjs)
	private LinearLayout mLlyyjs;
	@BindView(click = true, id = R.id.ll_ydcf)
	private LinearLayout mLlydcf;
	@BindView(click = true, id = R.id.ll_yfzyj)
	private LinearLayout mLlyfzyj;
	@BindView(click = true, id = R.id.ll_yhhd)
	private LinearLayout mLlyhhd;

	@Override
	protected int setLayoutResourseID() {

		return R.layout.frag_layout_hospitalization;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The bar is set up before showActionbar because setCustomeActionbar returns mBar's view.
		mBar = new BarCenterTitle();
		mBar.setClose(true);
		mBar.setTitle(R.string.inhos);
		showActionbar(true);
		ConsultInfo ci = Global.consultUserInfo();
		// The rounds entry, its icon and its divider are made visible only for a stored consult
		// user who is a doctor; otherwise they keep their layout visibility.
		if (ci != null) {
			if (ci.isDoctor()) {
				mVline1.setVisibility(View.VISIBLE);
				mIvydcf.setVisibility(View.VISIBLE);
				mLlydcf.setVisibility(View.VISIBLE);
			}
		}

	}

	@Override
	protected View setCustomeActionbar() {
		return mBar.getBarView();
	}

	@Override
	public void onClick(View v) {
		Site site;
		// Each web entry follows the same pattern: fetch the site, check it with
		// WebUtil.isValidUrl, and open its url and params under a title; an invalid site makes the
		// tap do nothing.
		switch (v.getId()) {
		case R.id.tv_mRyxz:
			site = SiteUtil.getInstance().getAdmissionNotice();// 住院须知
			if (WebUtil.isValidUrl(site)) {
				WebUtil.openWebPage(site.getUrl(), site.getParams(), "入院须知");
			}
			break;
		case R.id.rl_bgdcx:
			site = SiteUtil.getInstance().getReportQueryInHospital();// 住院报告单查询
			if (WebUtil.isValidUrl(site)) {
				WebUtil.openWebPage(site.getUrl(), site.getParams(), "报告单查询");
			}
			break;
		case R.id.rl_adn_sf:
			site = SiteUtil.getInstance().getFlupQueryInHospital();// 住院随访
			if (WebUtil.isValidUrl(site)) {
				WebUtil.openWebPage(site.getUrl(), site.getParams(), "随访");
			}
			break;
		// Icon and container ids share a case so a tap on either opens the same page.
		case R.id.ll_yhhd:
		case R.id.iv_yhhd:
			site = SiteUtil.getInstance().getSaleActivity();// 住院优惠活动
			if (WebUtil.isValidUrl(site)) {
				WebUtil.openWebPage(site.getUrl(), site.getParams(), "优惠活动");
			}
			break;
		case R.id.ll_ydcf:
		case R.id.iv_ydcf:
			site = SiteUtil.getInstance().getMoveQueryInHospital();// 移动查房
			if (WebUtil.isValidUrl(site)) {
				WebUtil.openWebPage(site.getUrl(), site.getParams(), "移动查房");
			}
			break;
		case R.id.rl_yytx:
			Intent intent = new Intent(this, MedicationAlertUI.class);// 住院用药
			// Tells MedicationAlertUI it was opened from this screen, using the value 1002.
			intent.putExtra("from", 1002);
			startActivity(intent);
			break;
		case R.id.rl_adn_cyxj:
			site = SiteUtil.getInstance().getOutHospitalCheck();// 出院小结
			if (WebUtil.isValidUrl(site)) {
				WebUtil.openWebPage(site.getUrl(), site.getParams(), "出院小结");
			}
			break;
		case R.id.rl_zypj:
			site = SiteUtil.getInstance().getJudgeHospital();// 住院评价
			if (WebUtil.isValidUrl(site)) {
				WebUtil.openWebPage(site.getUrl(), site.getParams(), "住院评价");
			}
			break;
		case R.id.rl_adn_dc:
			site = SiteUtil.getInstance().getOrderFood();// 营养点餐
			if (WebUtil.isValidUrl(site)) {
				WebUtil.openWebPage(site.getUrl(), site.getParams(), "营养点餐");
			}
			break;
		case R.id.ll_yfzyj:
		case R.id.iv_yfzyj:
			site = SiteUtil.getInstance().getAheadPay();// 预付住院金
			if (WebUtil.isValidUrl(site)) {
				WebUtil.openWebPage(site.getUrl(), site.getParams(), "预付住院金");
			}
			break;
		case R.id.ll_yyjs:
		case R.id.iv_yyjs:
			// Only appointment settlement is gated on checkAs_id before the site is even looked
			// up.
			if(WebUtil.checkAs_id()) {
				site = SiteUtil.getInstance().getAheadCheck();// 预约结算
				if (WebUtil.isValidUrl(site)) {
					WebUtil.openWebPage(site.getUrl(), site.getParams(), "预约结算");
				}
			}
			break;
		default:
			break;
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Stops the banner while this screen is in front; onPause sends the matching start action.
		BroadCastUtil.sendBroadCase("com.rentarix.whApp.ACTION_STOP_BANNER");
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
	@Override
	protected void onPause() {
		super.onPause();
		BroadCastUtil.sendBroadCase("com.rentarix.whApp.ACTION_START_BANNER");
	}

	@Override
	public void onUpdateUI(SLDResponse response) {

	}

}
