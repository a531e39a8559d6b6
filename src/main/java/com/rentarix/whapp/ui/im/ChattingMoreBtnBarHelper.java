/*
 * Switches the chat screen between its normal input footer and a multi-select button bar. The
 * footer's visibility is recorded when the helper is built or a new footer is set.
 * setChoiceChattingMessage hides the footer, slides the bar in with the push-up animation, enables
 * the bar's buttons for the adapter's current choice count and hides the keyboard.
 * exitChattingMoreMode puts back the recorded visibility, hides the bar and re-enables the
 * adapter's click listener.
 */
package com.rentarix.whapp.ui.im;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.rentarix.whapp.R;
import com.rentarix.whapp.ui.ChattingUI;
import com.rentarix.whapp.ui.im.adapter.ChattingListAdapter;
import com.rentarix.whapp.util.LogUtil;

/**
 *
 * 管理聊天室界面可以多选转发或者删除按钮的逻辑管理类
 *
 */
public class ChattingMoreBtnBarHelper {
	public static final String TAG = LogUtil.getLogUtilsTag(ChattingMoreBtnBarHelper.class);
	private ChattingUI mActivity;
	private ChattingFooterMoreBtnBar mChattingFooterMoreBtnBar;
	private CCPChattingFooter2 mChattingFooter;
	private int mChattingFooterVisibility;
	private Animation mChattingFooterMoreAnimation;

	private boolean mSearch = false;
	private ChattingListAdapter mListAdapter;
	private boolean mChattingMoreMode = false;

	public ChattingMoreBtnBarHelper(ChattingUI activity,
			ChattingFooterMoreBtnBar mChattingFooterMoreBtnBar,
			ChattingListAdapter listAdapter,
			CCPChattingFooter2 chattingFooter) {
		this.mActivity = activity;
		this.mChattingFooterMoreBtnBar = mChattingFooterMoreBtnBar;
		this.mChattingFooter = chattingFooter;
		this.mListAdapter = listAdapter;

		if (mChattingFooterMoreAnimation == null) {
			mChattingFooterMoreAnimation = AnimationUtils.loadAnimation(activity,
					R.anim.push_up_in);
		}

		initHelper();

		if (mSearch) {
			LogUtil.d(TAG, "is in show search chat result");
		}
		this.mChattingFooterMoreBtnBar.setChattingFooterMoreListener(1, null);
	}

	private void initHelper() {
		// The value saved here is what exitChattingMoreMode restores, so this must run while the
		// footer still has its normal visibility; calling setChattingFooterView during
		// multi-select mode would record GONE.
		this.mChattingFooterVisibility = this.mChattingFooter.getVisibility();
	}

	public void setChoiceChattingMessage(IMessageDetail mDetail) {
		this.mChattingFooter.setVisibility(View.GONE);
		mChattingFooterMoreBtnBar
				.startAnimation(this.mChattingFooterMoreAnimation);
		mChattingFooterMoreBtnBar.setVisibility(View.VISIBLE);
		mChattingMoreMode = true;

		// The bar's button state follows the adapter's count of chosen messages, not the message
		// passed in.
		int choiceSize = this.mListAdapter.getChoiceSize();
		this.mChattingFooterMoreBtnBar.setChattingFooterMoreEnabled(choiceSize);

		this.mActivity.hideSoftKeyboard();
	}

	public void exitChattingMoreMode() {
		this.mChattingFooter.setVisibility(this.mChattingFooterVisibility);
		this.mChattingFooterMoreBtnBar.setVisibility(View.GONE);
		this.mListAdapter.enableClickListener();
		mChattingMoreMode = false;
	}

	public void setChattingFooterView(CCPChattingFooter2 chattingFooter) {
		this.mChattingFooter = chattingFooter;

		initHelper();
	}

	public void setSearchMode(boolean isSearch) {
		this.mSearch = isSearch;
	}

	public boolean isChattingMoreMode(){
		return mChattingMoreMode;
	}
}
