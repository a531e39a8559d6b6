/*
 * Bar holding a back area, a title and an add area; both areas are flagged click = true, so their
 * clicks are meant to reach the shared onClick.
 */
package com.rentarix.whapp.ui.bars;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentarix.whapp.R;
import com.rentarix.whapp.util.BindView;

public class BarAdd extends AbsBarUtil{
	@BindView(click = true, id = R.id.change_information_back)
	private LinearLayout mBackLl;
	@BindView(id = R.id.change_information_title)
	private TextView mTitleTv;
	@BindView(click = true, id = R.id.change_information_add)
	private LinearLayout mAddLl;

	@Override
	protected int getLayoutId() {
		return R.layout.actionbar_add;
	}

}
