/*
 * Drives the home screen: an auto-scrolling banner, a grid of eight navigation entries, and four
 * shortcut tiles. Most entries and tiles open a web page whose address comes from SiteUtil at tap
 * time. onUpdateUI fills SiteUtil from the response to SLDService.doQueryHomePageUrls, so taps
 * made after a refresh use the latest addresses. onActivityCreated uses the @BindView fields
 * directly, so they must be populated before it runs. The banner's timer lives in mASPAssistant.
 * resetAuto creates it, and releaseAuto stops it on the stop broadcast, when the page is hidden,
 * and in onDestroyView.
 */
package com.rentarix.whapp.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.rentarix.whapp.R;
import com.rentarix.whapp.SLDApplication;
import com.rentarix.whapp.bean.Site;
import com.rentarix.whapp.fragment.base.SLDBaseFragment;
import com.rentarix.whapp.pluge.ui.AutoSViewPager;
import com.rentarix.whapp.service.SLDService;
import com.rentarix.whapp.thread.task.SLDResponse;
import com.rentarix.whapp.ui.HospitalizationActUI;
import com.rentarix.whapp.ui.ZndzUI;
import com.rentarix.whapp.ui.mainassistant.ASPAssistant;
import com.rentarix.whapp.ui.mainassistant.NavContentAssistant;
import com.rentarix.whapp.ui.mainassistant.UrlViewInfo;
import com.rentarix.whapp.util.BindView;
import com.rentarix.whapp.util.LogUtil;
import com.rentarix.whapp.util.SCIntent;
import com.rentarix.whapp.util.SiteUtil;
import com.rentarix.whapp.util.WebUtil;

import java.util.ArrayList;
import java.util.List;

public class HomePageFragment extends SLDBaseFragment {

	@BindView(id = R.id.asp)
	private AutoSViewPager mAsp;

	@BindView(id = R.id.ll_dots)
	private LinearLayout mLlDots;

	@BindView(id = R.id.tv_auto_vp_title)
	private TextView mTvAutoVpTitle;
	
	@BindView(id = R.id.nav_content)
	private LinearLayout mLlContent;
	/**
	 * Owns the navigation grid built by initData; created in onActivityCreated before initData
	 * uses it.
	 */
	private NavContentAssistant mNavContentAssistant;
	/**
	 * Non-null only while a banner timer is running; releaseAuto sets it back to null.
	 */
	private ASPAssistant mASPAssistant;

	@BindView(id = R.id.pull_refresh_scrollview)
	private PullToRefreshScrollView	mPullRefreshScrollView;
	private ScrollView				mScrollView;

	/**
	 * The four tiles marked click = true are handled by id in onClick.
	 */
	@BindView(click = true, id = R.id.rl_yygh)
	private RelativeLayout			mRlYygh;
	
	@BindView(click = true, id = R.id.rl_zjyy)
	private RelativeLayout			mRlZjyy;
	
	@BindView(click = true, id = R.id.rl_bgdcx)
	private RelativeLayout			mRlBgdcx;
	
	@BindView(click = true, id = R.id.rl_zyrk)
	private RelativeLayout			mRlZyrk;
	
	public HomePageFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View v = inflater.inflate(R.layout.frag_layout_main_home1, container,false);
		
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Both actions arrive in handleReceiver, where start rebuilds the banner and stop releases
		// it.
		registerReceiver("com.rentarix.whApp.ACTION_START_BANNER","com.rentarix.whApp.ACTION_STOP_BANNER");
		mNavContentAssistant = new NavContentAssistant(mLlContent);
		mPullRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				doRequestDatas();
			}
		});
		mScrollView = mPullRefreshScrollView.getRefreshableView();

		// initData needs mNavContentAssistant from above; doRequestDatas then shows the spinner
		// and fetches the addresses the entries will open.
		initData();
		resetAuto();
		doRequestDatas();
	}

	@Override
	protected void handleReceiver(Context context, Intent intent) {
		if("com.rentarix.whApp.ACTION_START_BANNER".equals(intent.getAction())){
			resetAuto();
		}else if("com.rentarix.whApp.ACTION_STOP_BANNER".equals(intent.getAction())){
			releaseAuto();
		}
	};
	/**
	 * Hiding the page stops the banner timer; becoming visible does not restart it, which is left
	 * to the start broadcast.
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if(!isVisibleToUser){
			releaseAuto();
		}
	}
	/**
	 * Builds the eight entries in display order. Each click listener looks up its Site when
	 * tapped, not when built, so addresses stored by a later onUpdateUI are used. A tap opens a
	 * page only when WebUtil.isValidUrl accepts the site.
	 */
	private void initData() {

		List<UrlViewInfo> tmp = new ArrayList<UrlViewInfo>();
		
		UrlViewInfo info = new UrlViewInfo();
		info.setIcon(R.drawable.zndz);
		info.setTxt("智能导诊");
		info.setEdit(true);
		info.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The first entry opens the ZndzUI activity through the application context
				// instead of a web page.
				SCIntent.startActivity(SLDApplication.getInstance().getApplicationContext(), ZndzUI.class);
			}
		});
		tmp.add(info);

		info = new UrlViewInfo();
		info.setIcon(R.drawable.lyjt);
		info.setTxt("来院交通");
		info.setEdit(true);
		info.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Site site = SiteUtil.getInstance().getComeTraffic();
				if (WebUtil.isValidUrl(site)) {
					WebUtil.openWebPage(site.getUrl(), site.getParams(), "来院交通");
				}
			}
		});
		tmp.add(info);

		info = new UrlViewInfo();
		info.setIcon(R.drawable.yndh);
		info.setTxt("院内导航");
		info.setEdit(true);
		info.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Site site = SiteUtil.getInstance().getHosNavigation();
				if (WebUtil.isValidUrl(site)) {
					WebUtil.openWebPage(site.getUrl(), site.getParams(), "院内导航");
				}
			}
		});
		tmp.add(info);

		info = new UrlViewInfo();
		info.setIcon(R.drawable.yyjs);
		info.setTxt("医院介绍");
		info.setEdit(true);
		info.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Site site = SiteUtil.getInstance().getHosIntroduce();
				if (WebUtil.isValidUrl(site)) {
					WebUtil.openWebPage(site.getUrl(), site.getParams(), "医院介绍");
				}
			}
		});
		tmp.add(info);
		
		info = new UrlViewInfo();
		info.setIcon(R.drawable.icon_doctor_service);
		info.setTxt("医生服务");
		info.setEdit(true);
		info.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Site site = SiteUtil.getInstance().getDoctorService();
				if (WebUtil.isValidUrl(site)) {
					WebUtil.openWebPage(site.getUrl(), site.getParams(), "示例诊所");
				}
			}
		});
		tmp.add(info);
    
		
		info = new UrlViewInfo();
		info.setIcon(R.drawable.fyjn);
		info.setTxt("费用缴纳");
		info.setEdit(true);
		info.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Cost payment opens its page only after WebUtil.checkAs_id() returns true.
				if(WebUtil.checkAs_id()){
					Site site = SiteUtil.getInstance().getCostPay();
					if (WebUtil.isValidUrl(site)) {
						WebUtil.openWebPage(site.getUrl(), site.getParams(), "费用缴纳");
					}
				}
			}
		});
		tmp.add(info);
		
		info = new UrlViewInfo();
		info.setIcon(R.drawable.fycx);
		info.setTxt("费用查询");
		info.setEdit(true);
		info.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Site site = SiteUtil.getInstance().getCostQuery();
				if (WebUtil.isValidUrl(site)) {
					WebUtil.openWebPage(site.getUrl(), site.getParams(), "费用查询");
				}
			}
		});
		tmp.add(info);
		
		info = new UrlViewInfo();
		info.setIcon(R.drawable.fwpj);
		info.setTxt("服务评价");
		info.setEdit(true);
		info.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Site site = SiteUtil.getInstance().getServiceComment();
				if (WebUtil.isValidUrl(site)) {
					WebUtil.openWebPage(site.getUrl(), site.getParams(), "服务评价");
				}
			}
		});
		tmp.add(info);
		
		mNavContentAssistant.setDatas(tmp, false);
	}

	@Override
	public void onUpdateUI(SLDResponse response) {
		// The spinner is stopped before parsing, so it clears even if setSites throws; such an
		// exception is printed and not rethrown.
		mPullRefreshScrollView.onRefreshComplete();
		if(response != null && response.getData() != null){
			try {
				SiteUtil.getInstance().setSites(response.getData());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onUpdateException(String exception) {
		LogUtil.d("HomePageFragment1","error:"+exception);
		if(mPullRefreshScrollView != null){
			mPullRefreshScrollView.onRefreshComplete();
		}
	}

	/**
	 * This fragment is passed as the callback, so the result returns through onUpdateUI or
	 * onUpdateException.
	 */
	private void doRequestDatas() {
		if(!mPullRefreshScrollView.isRefreshing()){
			mPullRefreshScrollView.setRefreshing();
		}
		SLDService.getInstance().doQueryHomePageUrls(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		Site site = null;
		// The three web tiles share the isValidUrl guard, while the hospitalization tile opens
		// HospitalizationActUI directly without SiteUtil.
		switch (v.getId()) {
		case R.id.rl_yygh:
			site = SiteUtil.getInstance().getMakeRegister();
			if (WebUtil.isValidUrl(site)) {
				WebUtil.openWebPage(site.getUrl(), site.getParams(), "预约挂号");
			}
			break;
		case R.id.rl_zjyy:
			site = SiteUtil.getInstance().getExpertAppointment();
			if (WebUtil.isValidUrl(site)) {
				WebUtil.openWebPage(site.getUrl(), site.getParams(), "专家介绍");
			}
			break;
		case R.id.rl_bgdcx:
			site = SiteUtil.getInstance().getReportQuery();
			if (WebUtil.isValidUrl(site)) {
				WebUtil.openWebPage(site.getUrl(), site.getParams(), "报告单查询");
			}
			break;
		case R.id.rl_zyrk:
			SCIntent.startActivity(HospitalizationActUI.class);
			break;
		default:
			break;
		}
	}
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The banner views go away with this view, so its timer is stopped here.
		releaseAuto();
	}
	
	/**
	 * Can be called repeatedly; once the assistant is null, later calls only reassign null.
	 */
	public void releaseAuto(){
		if(mASPAssistant != null){
			mASPAssistant.stopAutoTimer();
		}
		mASPAssistant = null;
	}

	/**
	 * Releasing first keeps only one banner timer running. A new one is built only when both the
	 * pager and the dots container are bound, and it cycles the four listed drawables.
	 */
	public void resetAuto(){
		releaseAuto();
		
		if(mAsp != null && mLlDots != null){
			mASPAssistant = new ASPAssistant(mAsp, mLlDots, mTvAutoVpTitle);
			mASPAssistant.start(new int[] { R.drawable.bananr1,R.drawable.bananr2,R.drawable.bananr3,R.drawable.bananr4});
		}
	}
}
