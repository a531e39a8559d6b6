/*
 * Base for title bars. The constructor inflates the layout a subclass names, using the top
 * activity's inflater, and hands the bar and its view to AnnotateUtil.initBindView. Each click the
 * bar receives is passed on to one listener set from outside.
 */
package com.rentarix.whapp.ui.bars;

import android.view.View;

import com.rentarix.whapp.util.AnnotateUtil;
import com.rentarix.whapp.util.KJActivityStack;

public abstract class AbsBarUtil implements View.OnClickListener {
	
	private int mLayoutId = -1;
	protected View mView;
	protected View.OnClickListener mOnClickListener;
	public AbsBarUtil() {
		// The superclass constructor calls getLayoutId before subclass field initializers run, so
		// it must return a constant. A result of -1 skips inflation and leaves mView null.
		mLayoutId = getLayoutId();
		if (mLayoutId!=-1) {
			mView = KJActivityStack.create().topActivity().getLayoutInflater().inflate(mLayoutId, null);
			AnnotateUtil.initBindView(this, mView);
		}
	}

	public View getBarView(){
		return mView;
	}
	
	public void setOnClickLis(View.OnClickListener lis) {
		this.mOnClickListener = lis;
	}
	
	@Override
	public void onClick(View v) {
		if (mOnClickListener!=null) {
			mOnClickListener.onClick(v);
		}
	}
	
	protected abstract int getLayoutId();
	
}
