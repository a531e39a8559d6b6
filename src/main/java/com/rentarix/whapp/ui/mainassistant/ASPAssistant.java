/*
 * Runs an auto-scrolling banner. start loads image ids into an AutoSViewPager, builds one
 * indicator dot per image in the given ViewGroup, and starts a timer that swipes left every 3
 * seconds on the pager's thread. The view-change listener turns pager positions into a banner
 * index, then updates the dots and the title from the url_title array. Touching a page cancels
 * auto-scroll, and a delay timer restarts it 5 seconds later; stopAutoTimer cancels both timers
 * and clears the pager.
 */
package com.rentarix.whapp.ui.mainassistant;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentarix.whapp.R;
import com.rentarix.whapp.pluge.ui.AutoSViewPager;
import com.rentarix.whapp.util.WebUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 自动滚动使用的辅助类
 * 
 */
@SuppressLint("NewApi")
public class ASPAssistant {
	private AutoSViewPager mVp;
	private ViewGroup mVg;
	private TextView mTvTitle;
	private Timer mTimer;
	private Timer mTimerDelay ;
	private int mLen;
	private int mCurItem = 0;
	/**
	 * Stays null until start() builds one dot per image.
	 */
	private ImageView[] mDots;
	/**
	 * Click targets indexed by banner position; a click on a position past the end of the array
	 * does nothing.
	 */
	private String[] mUrls = {"http://t1.cn-healthcare.com/article/20151110/app-479532.html?from=singlemessage&isappinstalled=0",
				"http://mp.weixin.qq.com/s?__biz=MjM5MjUyNDg5MQ==&mid=246456599&idx=1&sn=cd9b59efb44aa0437804109ed2273570&scene=4#wechat_redirect",
				"http://mp.weixin.qq.com/s?__biz=MjM5MjUyNDg5MQ==&mid=400547808&idx=2&sn=ab559bc0795ad50d807a634c31a106f3&scene=4#wechat_redirect",
				"http://mp.weixin.qq.com/s?__biz=MjM5MjUyNDg5MQ==&mid=242585617&idx=1&sn=0f8f4b69886c51b2350b55cc837bd920&scene=4#wechat_redirect"
	};
	
	public ASPAssistant(AutoSViewPager vp, ViewGroup vg, TextView tv) {
		this.mVp = vp;
		this.mVg = vg;
		this.mTvTitle = tv;
		// Runs before start(), so mLen is 0 and the dot loop does nothing; any failure of the
		// title lookup is caught inside.
		setImageBackground(0);
		mVp.setOnViewChangeListener(new AutoSViewPager.OnViewChangeListener() {

			@Override
			public void onViewChange(int position) {
				// Positions carry a one-slot offset with wraparound: with mLen 4, positions 0,
				// 1..4 and 5 map to items 3, 0..3 and 0.
				if ((position - 1) == -1) {
					mCurItem = mLen - 1;
				} else if ((position - 1) == mLen) {
					mCurItem = 0;
				} else {
					mCurItem = position - 1;
				}
				setImageBackground(mCurItem);
			}
		});

	}


	public void start(int[] idarr){
		List<Integer> l = new ArrayList<Integer>();
		// mLen set here is also what the view-change listener and setImageBackground use.
		mLen = idarr.length;
		for(int i = 0; i < mLen; i++){
			l.add(idarr[i]);
		}
		
		mVp.setImageResId(l);
		mVp.setOnItemViewClick(new AutoSViewPager.OnItemViewEvent() {
			
			@Override
			public void onItemViewClick(int id) {
				if(id < mUrls.length){
					WebUtil.openWebPage(mUrls[id], "", "活动资讯");
				}
			}

			@Override
			public boolean onItemTouch() {
				// Acts only while auto-scroll runs; later touches during the pending delay skip
				// this because mTimer is already null.
				if ( mTimer != null ){
					mTimer.cancel();
					mTimer = null ;
					mTimerDelay = new Timer();
					// The first run, after 5000 ms, cancels the delay timer itself, so the 2000 ms
					// repeat never fires before startAuto resumes scrolling.
					mTimerDelay.schedule(new TimerTask() {
						
						@Override
						public void run() {
							if(mTimerDelay != null){
								mTimerDelay.cancel();
								mTimerDelay = null;
								startAuto();
							}
						}
					}, 5000,2000 );
				}
				return false ;
			}
		});
		
		if (mVg.getChildCount() > 0) {
			mVg.removeAllViews();
		}
		Context context = mVp.getContext();
		mDots = new ImageView[mLen];
		for (int i = 0; i < mLen; i++) {
			mDots[i] = new ImageView(context);
			int dp = 5;
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.setMargins(dp, dp, dp, dp);
			mDots[i].setLayoutParams(lp);
			// The first dot starts focused to match item 0.
			if (i == 0) {
				mDots[i].setBackgroundResource(R.drawable.page_indicator_focused);
			} else {
				mDots[i]
						.setBackgroundResource(R.drawable.page_indicator_unfocused);
			}

			mVg.addView(mDots[i]);
		}

		startAuto();
	}

	/** 开始自动滚动 */
	private synchronized void startAuto() {
		// Cancelling the previous timer keeps only one auto-scroll timer running.
		if (mTimer != null) {
			mTimer.cancel();
		}
		mTimer = new Timer();
		mTimer.schedule(new TimerTask() {

			@Override
			public void run() {
				// Timer tasks run off the UI thread, so the swipe is posted to the pager; it is
				// skipped while a scroll is still in progress.
				mVp.post(new Runnable() {

					@Override
					public void run() {
						if (mVp.isScrollFinished()) {
							mVp.swipLeft();
						}
					}
				});
			}
		}, 3*1000, 3*1000);
	}

	/** 设置图标点的背景 */
	private void setImageBackground(int selectItems) {
		try {
			for (int i = 0; i < mLen; i++) {
				if (i == selectItems) {
					mDots[i]
							.setBackgroundResource(R.drawable.page_indicator_focused);
				} else {
					mDots[i]
							.setBackgroundResource(R.drawable.page_indicator_unfocused);
				}
			}
			// The title is picked by the same index as the focused dot; an out-of-range index is
			// caught below.
			mTvTitle.setText(mTvTitle.getContext().getResources().getStringArray(R.array.url_title)[selectItems]);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 停止自动滚动 */
	public void stopAutoTimer() {
		if(mTimer!=null){
			mTimer.cancel();
		}
		
		if(mTimerDelay != null){
			mTimerDelay.cancel();
		}
		
		mTimer = null ;
		mTimerDelay = null ;
		
		// Also removes the pager's child views, so start() must be called again to show the
		// banner.
		mVp.removeAllViews();
	}
}
