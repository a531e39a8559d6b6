/*
 * Lays out navigation entries in rows of four inside a LinearLayout. setDatas replaces the data,
 * builds NavContentViewRow instances through getRows and adds them. The rebuild happens either at
 * once or inside the end callback after each existing row shrinks away. show then fades each row
 * in, with zero duration when no animation is wanted.
 */
package com.rentarix.whapp.ui.mainassistant;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.view.View;
import android.widget.LinearLayout;

import com.rentarix.whapp.ui.mainassistant.cb.OnAnimEndListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页导航辅助类
 *
 */
@SuppressLint("NewApi")
public class NavContentAssistant {
	private LinearLayout mNavContent;
	private List<UrlViewInfo> mDatas = new ArrayList<UrlViewInfo>();
	
	public NavContentAssistant(LinearLayout ll){
		mNavContent = ll ;
	}
	
	public interface NavContentDataAdapter{
		public List<UrlViewInfo> getDatas();
	}
	
	/**
	 * 设置需要显示的界面
	 * @param datas
	 * @param isPlayAnim 是否播放动画
	 */
	public void setDatas(List<UrlViewInfo> datas, boolean isPlayAnim){
		// Null is treated as an empty list.
		if(datas == null){
			mDatas = new ArrayList<UrlViewInfo>() ;
		}else{
			mDatas = datas;
		}
		if(!isPlayAnim){ // 根本就没动画
			mNavContent.removeAllViews();
			for(NavContentViewRow row : getRows()){
				mNavContent.addView(row);
			}

			// Zero duration, so the rows appear at full opacity at once.
			show(false);
		}else{ 
			disAppear(new OnAnimEndListener() {
				
				@Override
				public void onAnimEnd() {
					mNavContent.removeAllViews();
					for(NavContentViewRow row : getRows()){
						mNavContent.addView(row);
					}

					show(true);
				}
			});
		}
	}
	
	/**
	 * Each row animates alpha from 0 to 1 over 0 ms or 500 ms.
	 */
	private void show(boolean isPlayAnim){
		for(int i = 0 ;i < mNavContent.getChildCount(); i++){
			View v = mNavContent.getChildAt(i);
			ObjectAnimator anim = ObjectAnimator.ofFloat(v , "alpha", 0f, 1f) ;
			if(!isPlayAnim){
				anim.setDuration(0);
			}else{
				anim.setDuration(500);
			}
			anim.addListener(new Animator.AnimatorListener() {
				
				@Override
				public void onAnimationStart(Animator animation) {
					// When a row's fade starts, the container's alpha is set to 1 instantly.
					ObjectAnimator a = ObjectAnimator.ofFloat(mNavContent , "alpha", 0f, 1f) ;
					a.setDuration(0);
					a.start();
				}
				
				@Override
				public void onAnimationRepeat(Animator animation) {
				}
				
				@Override
				public void onAnimationEnd(Animator animation) {
				}
				
				@Override
				public void onAnimationCancel(Animator animation) {
				}
			});
			anim.start();
		}
	}
	
	/**
	 * 使用动画消失
	 * @param lis
	 */
	private void disAppear(OnAnimEndListener lis){
		// With no rows there is no row animation to call the listener, so it is called directly.
		if(mNavContent.getChildCount() == 0 && lis != null){
			lis.onAnimEnd();
		}
		
		// Each row receives the same listener and calls it when its own shrink animation ends.
		for(int i = 0;i < mNavContent.getChildCount(); i++){
			View v = mNavContent.getChildAt(i);
			if(v instanceof NavContentViewRow){
				((NavContentViewRow)v).removeAllViewsWithAnim(lis);
			}
		}
	}
	
	/**
	 * 按每行4个拆分数据得到各行
	 * @return
	 */
	private List<NavContentViewRow> getRows(){
		List<NavContentViewRow> tmp = new ArrayList<NavContentViewRow>();
		int dataLen = mDatas.size();
		// With 10 items, the loop makes rows 0-3 and 4-7, skips i=8 because only 2 remain, and the
		// remainder check adds row 8-9. With 8 items, no remainder row is added.
		if(dataLen >= 4){
			for(int i = 0;i < dataLen; i = i + 4){
				if(dataLen - i >= 4 ){
					NavContentViewRow row = new NavContentViewRow(mNavContent.getContext());
					row.setData(mDatas.subList(i, i + 4)); // 取每4个
					tmp.add(row);
				}
			}

			if( (dataLen % 4) != 0){
				NavContentViewRow row = new NavContentViewRow(mNavContent.getContext());
				row.setData(mDatas.subList(dataLen - (dataLen % 4), dataLen));
				tmp.add(row);
			}

			return tmp ;
		}else{
			// 少于四个时只有一行
			int len = dataLen % 4 ;
			NavContentViewRow row = new NavContentViewRow(mNavContent.getContext());
			row.setData(mDatas.subList(0, len));
			tmp.add(row);
			return tmp ;
		}
	}
}
