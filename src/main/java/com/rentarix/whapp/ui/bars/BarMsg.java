/*
 * Message-page bar with message, attention and QR-scan icons plus a prompt badge. The select
 * methods keep exactly one of the message and attention icons in its selected drawable and show
 * the scan icon only while attention is selected.
 */
package com.rentarix.whapp.ui.bars;

import android.view.View;
import android.widget.ImageView;

import com.rentarix.whapp.R;
import com.rentarix.whapp.util.BindView;

public class BarMsg extends AbsBarUtil{
	@BindView(click = true, id = R.id.iv_homebar_msg)
	private ImageView mIvMsg;
	@BindView(click = true, id = R.id.iv_homebar_attention)
	private ImageView mIvAttention;
	@BindView(click = true, id = R.id.iv_qrscan)
	private ImageView mIvQrScan;
	@BindView(id = R.id.iv_new_attention_prompt)
	private ImageView mNewAttentionPromptIv;

	@Override
	protected int getLayoutId() {
		return R.layout.actionbar_msgpage;
	}
	
	/**
	 * 显示或隐藏新关注第一次提示图标
	 * @param isShow 是否显示
	 */
	public void showOrHideNewAttentionPrompt (boolean isShow) {
	    // GONE rather than INVISIBLE, so the hidden badge takes no layout space.
	    if (isShow)
	        mNewAttentionPromptIv.setVisibility(View.VISIBLE);
	    else
	        mNewAttentionPromptIv.setVisibility(View.GONE);
	}
	
	/**
	* @Title: selectBg
	* @Description: 设置图片选择状态
	 */
	public void selectBg(){
		// Puts both icons in their unselected state and hides the scan icon, so neither tab
		// appears chosen.
		mIvMsg.setBackgroundResource(R.drawable.homebar_msg_uns);
		mIvAttention.setBackgroundResource(R.drawable.homebar_attention_uns);
		mIvQrScan.setVisibility(View.GONE);
	}
	
	private void resetBg(){
		// Clears both icons before a select method marks one of them, so a previous selection
		// never stays behind. It leaves the scan icon to the caller.
		mIvMsg.setBackgroundResource(R.drawable.homebar_msg_uns);
		mIvAttention.setBackgroundResource(R.drawable.homebar_attention_uns);
	}
	
	/**
	* @Title: selectMsg
	* @Description: 选择图片
	 */
	public void selectMsg(){
		resetBg();
		mIvQrScan.setVisibility(View.GONE);
		mIvMsg.setBackgroundResource(R.drawable.homebar_msg_s);
	}
	/**
	* @Title: selectAttention
	* @Description: 选择图片
	 */
	public void selectAttention(){
		resetBg();
		// Only the attention tab shows the scan icon; selectMsg and selectBg hide it again.
		mIvQrScan.setVisibility(View.VISIBLE);
		mIvAttention.setBackgroundResource(R.drawable.homebar_attention_s);
	}
}
