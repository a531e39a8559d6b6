/*
 * Builds one horizontal row of navigation cells. setData inflates a TextView for each entry, gives
 * every cell equal weight, wires its click handling and pads short rows with invisible
 * placeholders so there are four equal-width cells. removeAllViewsWithAnim shrinks the visible
 * cells, then clears the row and calls the listener when the animation ends.
 */
package com.rentarix.whapp.ui.mainassistant;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentarix.whapp.R;
import com.rentarix.whapp.ui.mainassistant.cb.OnAnimEndListener;
import com.rentarix.whapp.util.ToastUtil;

import java.util.HashMap;
import java.util.List;

/**
 * 首页导航单行的具体view。
 * 每行固定4格，数据不足4个时用不可见的占位补齐。
 *
 */
@SuppressLint("NewApi")
public class NavContentViewRow extends LinearLayout {
	public NavContentViewRow(Context context) {
		super(context);
	}
	
	/**
	 * A null list adds nothing; more than four entries are all added with no padding.
	 */
	public void setData(List<UrlViewInfo> datas){
		if(datas == null){
		}else{
			for(UrlViewInfo data : datas){
				TextView tv = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.nav_url_textview, null);
				tv.setText(data.getTxt());
				tv.setCompoundDrawablesWithIntrinsicBounds(0, data.getIcon(), 0, 0);
				// Width 0 with weight 1 splits the row width evenly among its children.
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
				tv.setLayoutParams(lp);
				addView(tv);
				
				// Entries not marked editable show a placeholder toast; editable ones get their
				// own listener only when it is non-null.
				if(!data.isEdit()){
					tv.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							ToastUtil.showMessage("小工们正在紧张开发中哦，敬请期待~");
						}
					});
				}else{
					if(data.getOnClickListener() != null){
						tv.setOnClickListener(data.getOnClickListener());
					}
				}
			}
			
			// For example, 3 entries add 1 invisible placeholder.
			if(datas.size() < 4){
				int rlen = 4 - datas.size();
				for(int i = 0 ;i < rlen; i ++){
					TextView tv = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.nav_url_textview, null);
					tv.setText("");
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
					tv.setLayoutParams(lp);
					// INVISIBLE keeps the cell's space, so real cells keep a quarter width each.
					tv.setVisibility(View.INVISIBLE);
					addView(tv);
				}
			}
		}
	}

	@Deprecated
	public void setData(HashMap<Integer, String> datas){
		if(datas == null){
		}else{
			for(int iconId : datas.keySet()){
				TextView tv = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.nav_url_textview, null);
				tv.setText(datas.get(iconId));
				tv.setCompoundDrawablesWithIntrinsicBounds(0, iconId, 0, 0);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
				tv.setLayoutParams(lp);
				addView(tv);
			}
			
			if(datas.size() < 4){
				int rlen = 4 - datas.size();
				for(int i = 0 ;i < rlen; i ++){
					TextView tv = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.nav_url_textview, null);
					tv.setText("");
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
					tv.setLayoutParams(lp);
					tv.setVisibility(View.INVISIBLE);
					addView(tv);
				}
			}
		}
	}
	
	/**
	 * 使用动画消失
	 * @param lis
	 */
	public void removeAllViewsWithAnim(OnAnimEndListener lis){
		// Scales from full size to nothing around the cell's centre over 500 ms.
		ScaleAnimation animation = new ScaleAnimation(1f, 0f, 1f, 0f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f ,ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
		animation.setDuration(500);
		int childLen = getChildCount();
		for(int i = 0;i < childLen; i++){
			View v = getChildAt(i);
			// One Animation object is shared by all cells, and each pass sets an equivalent
			// listener on it.
			animation.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}
				
				@Override
				public void onAnimationEnd(Animation animation) {
					ObjectAnimator anim = ObjectAnimator.ofFloat(this , "alpha", 1f, 0f) ;
					anim.setDuration(0);
					anim.start();
					// Clearing the row comes before the listener, so the caller rebuilds into an
					// emptied row.
					removeAllViews();
					if(lis != null){
						lis.onAnimEnd();
					}
				}
			});
			// Invisible placeholders are not animated.
			if(v.getVisibility() == View.INVISIBLE){
			}else{
				v.startAnimation(animation);
			}
		}
	}
}
