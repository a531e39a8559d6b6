/*
 * Home bar whose icon toggles a popup dialog of app shortcuts. A layout listener on the icon
 * records its horizontal centre and the bar height, and creates the dialog once. A layout listener
 * on the popup content computes, one time only, where the arrow in the content background sits and
 * shifts the dialog so that arrow lines up with the icon. Clicks on the popup entries launch other
 * apps through Global.startApp.
 */
package com.rentarix.whapp.ui.bars;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.rentarix.whapp.R;
import com.rentarix.whapp.bean.Site;
import com.rentarix.whapp.util.BindView;
import com.rentarix.whapp.util.DialogAssistant;
import com.rentarix.whapp.util.Global;
import com.rentarix.whapp.util.ImageUtil;
import com.rentarix.whapp.util.SiteUtil;

@SuppressLint("NewApi")
public class BarHome extends AbsBarUtil{
	@BindView(id = R.id.ghlj, click = true)
	private ImageView mIv;

	private Dialog mDialog;
	private View mContent;
	private int mIvCenterX;
	private int mContentWidth;
	/**
	 * Static, so the arrow offset is measured once and reused by every later BarHome. The zero
	 * check below treats 0 as "not yet measured".
	 */
	private static int mArrowSelfLeftX;
	private int mBarHeight;
	
	public BarHome() {
		// mIv is read here, right after the superclass constructor, so it must already have been
		// set during that constructor's binding step.
		mContent = LayoutInflater.from(mIv.getContext()).inflate(R.layout.pop_win_ghlj, null);
		mContent.findViewById(R.id.ll_ihu).setOnClickListener(this);
		mContent.findViewById(R.id.ll_qyy).setOnClickListener(this);
		mContent.findViewById(R.id.ll_aljk).setOnClickListener(this);
		mContent.findViewById(R.id.ll_wxgh).setOnClickListener(this);
		mContent.findViewById(R.id.ll_zfbgh).setOnClickListener(this);
		//布局完成后   改变背景颜色 显示   进行定位
		mContent.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
			@Override
			public void onLayoutChange(View v,int left, int top, int right,
					int bottom, int oldLeft, int oldTop, int oldRight,
					int oldBottom) {
				mContentWidth = mContent.getMeasuredWidth();
				// Zero means not yet measured; on first layout the dialog is moved so its arrow
				// sits under the icon; its window is updated to apply the new x.
				if (mArrowSelfLeftX==0) {
					Drawable d = mContent.getBackground();
					//获得bitmap
					Bitmap bmp = ImageUtil.drawable2Bitmap(d);
					int bmpW = bmp.getWidth();
					int oarrowx = getX(bmp );//原始检查左距离
					// Example: a 200-pixel-wide background whose first non-zero pixel is at x =
					// 150 gives delta 50. With content 300 wide, mArrowSelfLeftX is 250, and an
					// icon centre of 280 moves the dialog to x = 30.
					int delta = bmpW-oarrowx;
					mArrowSelfLeftX =  mContentWidth-delta;
					mDialog.getWindow().getAttributes().x = mIvCenterX - mArrowSelfLeftX;
					mDialog.getWindow().setAttributes(mDialog.getWindow().getAttributes());
				}
				
			}
		});
		mIv.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
			@Override
			public void onLayoutChange(View v, int left, int top, int right,
					int bottom, int oldLeft, int oldTop, int oldRight,
					int oldBottom) {
				// Half the measured width added to the left edge gives the icon's horizontal
				// centre in its parent.
				int width = mIv.getMeasuredWidth()/2;
				mIvCenterX = mIv.getLeft() + width;
				mBarHeight = getBarView().getMeasuredHeight();
				// The dialog is built only once. On the first instance mArrowSelfLeftX is still 0
				// here, so the offset is corrected later, when the content is first laid out after
				// show().
				if (mDialog==null) {
					mDialog = DialogAssistant.getCustomDialog(mContent, mIvCenterX-mArrowSelfLeftX, mBarHeight);
				}
			}
		});
	}
	
	private String getUrl(Site site) {
		// Returns null when no Site is available, and that null is passed on to startApp.
		String url = null;
		if (site!=null) {
			url = site.getUrl();
		}
		return url;
	}
	
	@Override
	protected int getLayoutId() {
		return R.layout.actionbar_homepage1;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		Site site;
		// While the dialog is showing, any click dismisses it, including a click on an entry.
		// While it is hidden, only the icon opens it.
		if (mDialog.isShowing()) {
			mDialog.dismiss();
		}else{
			if (R.id.ghlj==v.getId()) {
				mDialog.show();
			}
		}
		// This runs after the show/dismiss step. Each entry passes a package name, an activity
		// class name and the URL from its Site to Global.startApp.
		switch (v.getId()) {
		case R.id.ll_ihu:
			site = SiteUtil.getInstance().getIcallAndroid();
			Global.startApp("com.rentarix.aihu", "com.rentarix.aihu.ui.LauncherUI",
					getUrl(site));
			break;
		case R.id.ll_wxgh:
			site = SiteUtil.getInstance().getWeChatAndroid();
			Global.startApp("com.tencent.mm", "com.tencent.mm.ui.LauncherUI",
					getUrl(site));
			break;
		case R.id.ll_zfbgh:
			site = SiteUtil.getInstance().getAliPayAndroid();
			Global.startApp("com.eg.android.AlipayGphone", "com.eg.android.AlipayGphone.AlipayLogin",
					getUrl(site));
			break;
		case R.id.ll_qyy:
			site = SiteUtil.getInstance().getBoringHospitalAndroid();
			Global.startApp("com.kingyee.kymh", "com.kingyee.kymh.KYMH",
					getUrl(site));
			break;
		case R.id.ll_aljk:
			site = SiteUtil.getInstance().getAliHealthAndroid();
			Global.startApp("com.citic21.user", "com.taobao.alijk.activity.GuideActivity",
					getUrl(site));
			break;
			
		}
	}
	//获得左边开始坐标 找像素不为0的位置
	private int getX(Bitmap bmp) {
		// Scans pixel row y = 1 from left to right and returns the first x whose colour is not 0.
		// If every pixel in that row is 0, the result is 0.
		int pos = 0;
		int len = bmp.getWidth();
		for (int i = 0; i < len; i++) {
			int color = bmp.getPixel(i, 1);
			if (color!=0) {
				pos = i;
				break;
			}
		}
		return pos;
	}
}
