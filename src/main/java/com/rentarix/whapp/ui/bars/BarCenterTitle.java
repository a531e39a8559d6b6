/*
 * Title bar with a centred title, a back arrow and a right-hand text button. The back arrow
 * finishes the top activity only once setClose(true) has been called; otherwise its click is only
 * forwarded to the outside listener.
 */
package com.rentarix.whapp.ui.bars;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentarix.whapp.R;
import com.rentarix.whapp.util.BindView;
import com.rentarix.whapp.util.KJActivityStack;

public class BarCenterTitle extends AbsBarUtil {
	@BindView(id= R.id.tv_title)
	private TextView mTvTitle;
	//设置关闭
	@BindView(click = true, id = R.id.iv_arrow_back)
	private ImageView mBack;
	private boolean isClose = false;
	//按钮
	@BindView(click = true, id = R.id.tv_right)
	private TextView mTvRight;
	
	@Override
	protected int getLayoutId() {
		return R.layout.actionbar_homepage2;
	}

	//标题栏返回按钮是否可视
	public void setArrowBackVisiable(boolean b){
		mBack.setVisibility(b?View.VISIBLE:View.GONE);
	}
	
	public void setTitle(int id){
		// The resource id is resolved to a string through the title view's own resources.
		mTvTitle.setText(mTvTitle.getResources().getString(id));
	}
	
	public void setTitle(String str){
		mTvTitle.setText(str);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Both conditions are needed, so a back-arrow click with isClose false does nothing beyond
		// the forwarding.
		if (R.id.iv_arrow_back == v.getId() && isClose) {
			KJActivityStack.create().topActivity().finish();
		}
	}

	public void setClose(boolean b) {
		this.isClose  = b;
	}

	public void setRightTxt(String text) {
		// The right button is made visible whenever text is set, so callers need no separate
		// visibility call.
		mTvRight.setVisibility(View.VISIBLE);
		mTvRight.setText(text);
	}

	public void setRightEnable(boolean enable) {
		mTvRight.setEnabled(enable);
	}
}
