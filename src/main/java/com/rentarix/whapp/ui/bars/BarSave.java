/*
 * Bar with a back area, a title and a save button whose text and enabled state callers can change.
 */
package com.rentarix.whapp.ui.bars;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentarix.whapp.R;
import com.rentarix.whapp.util.BindView;

public class BarSave extends AbsBarUtil{
	@BindView(click = true, id = R.id.change_information_back)
	private LinearLayout mBackLl;
	@BindView(id = R.id.change_information_title)
	private TextView mTitleTv;
	@BindView(click = true, id = R.id.iv_save)
	private TextView mSaveTv;

	@Override
	protected int getLayoutId() {
		return R.layout.actionbar_save;
	}
	
	public void setEnable(boolean b){
		// Disabling the save button stops it from taking clicks, so callers can block saving until
		// input is valid.
		mSaveTv.setEnabled(b);
	}
	
	public void setTitle(String title){
		mTitleTv.setText(title);
	}

}
