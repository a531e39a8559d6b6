/*
 * Feeds the chat ListView: each position's message picks a row type, the shared MessageRow for
 * that type inflates or reuses the view and fills it, and the adapter adds the time label and
 * selection checkbox. Rows share the playing voice position read by MessageRow, the choice-mode
 * flag with its selected messages, and the last clicked text view used for double-tap detection;
 * choice-mode changes call notifyDataSetChanged so every visible row redraws its checkbox.
 */
package com.rentarix.whapp.ui.im.adapter;

import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.rentarix.whapp.ui.ChattingUI;
import com.rentarix.whapp.ui.im.ChattingListClickListener;
import com.rentarix.whapp.ui.im.IMessageDetail;
import com.rentarix.whapp.ui.im.ViewPreviewHelper;
import com.rentarix.whapp.ui.im.holder.BaseHolder;
import com.rentarix.whapp.ui.im.util.ChattingRowType;
import com.rentarix.whapp.ui.im.util.ChattingsRowUtils;
import com.rentarix.whapp.util.DateUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 聊天记录列表（按时间先后）。行类型由 ChattingsRowUtils 决定；相隔 3 分钟以上的消息显示时间；
 * 多选模式下显示勾选框。
 */
public class ChattingListAdapter extends BaseAdapter {
	/**
	 * 180000, compared directly with the difference of two getReceiveDate values.
	 */
	private static final long TIME_GAP = 3 * 60 * 1000;
	private final ChattingUI mContext;
	private final String mUsername;
	private final LayoutInflater mInflater;
	private final List<IMessageDetail> mData;
	/**
	 * One row object per ChattingRowType, keyed by its id, built once in the constructor and
	 * shared by every position of that type.
	 */
	private final HashMap<Integer, IChattingRow> mRows = new HashMap<Integer, IChattingRow>();
	private final View.OnClickListener mOnClickListener;
	private final ViewPreviewHelper mPreviewHelper;
	/** 正在播放的语音行，-1 表示没有 */
	public int mVoicePosition = -1;
	private boolean mChoiceMode = false;
	private final List<IMessageDetail> mChoices = new ArrayList<IMessageDetail>();
	private long mLastClickTime;
	private View mLastClickView;

	/** 文本行：同一行 500ms 内点两次即全屏预览 */
	private final View.OnClickListener mTextClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			long now = SystemClock.uptimeMillis();
			// Both clicks must hit the same view within 500 ms: a first click at 1000 and a second
			// at 1400 previews, while a second at 1600 only restarts the timing. Clearing
			// mLastClickView afterwards makes a third quick click start a new pair.
			if (v == mLastClickView && now - mLastClickTime < 500) {
				mLastClickView = null;
				mPreviewHelper.postPreviewView(v);
			} else {
				mLastClickView = v;
				mLastClickTime = now;
			}
		}
	};

	public ChattingListAdapter(ChattingUI context, String username, List<IMessageDetail> data) {
		mContext = context;
		mUsername = username;
		mData = data;
		mInflater = LayoutInflater.from(context);
		mOnClickListener = new ChattingListClickListener(context, username);
		mPreviewHelper = new ViewPreviewHelper(context);
		for (ChattingRowType type : ChattingRowType.values()) {
			mRows.put(type.getId(), new MessageRow(type));
		}
	}

	public String getUsername() {
		return mUsername;
	}

	public View.OnClickListener getOnClickListener() {
		return mOnClickListener;
	}

	public View.OnClickListener getTextClickListener() {
		return mTextClickListener;
	}

	public void setVoicePosition(int position) {
		mVoicePosition = position;
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public IMessageDetail getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return mData.get(position).getId();
	}

	@Override
	public int getViewTypeCount() {
		// ListView needs getItemViewType to lie between 0 and this count minus 1; the enum ids run
		// 0 to 15 over 16 values, so they fit.
		return ChattingRowType.values().length;
	}

	@Override
	public int getItemViewType(int position) {
		IMessageDetail detail = getItem(position);
		int type = ChattingsRowUtils.getMessageRowType(detail);
		// A -1 from ChattingsRowUtils falls back to a text row: direction 1 picks the received
		// layout, any other direction the sent one.
		if (type == -1) {
			type = detail.getDirection() == 1 ? ChattingRowType.DESCRIPTION_ROW_RECEIVED.getId()
					: ChattingRowType.DESCRIPTION_ROW_TRANSMIT.getId();
		}
		return type;
	}

	public IChattingRow getRow(int position) {
		return mRows.get(getItemViewType(position));
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		IMessageDetail detail = getItem(position);
		IChattingRow row = getRow(position);
		View view = row.buildChatView(mInflater, convertView);
		BaseHolder holder = (BaseHolder) view.getTag();
		if (holder.getChattingTime() != null) {
			// The first row always shows its time; a later row shows it only when more than
			// TIME_GAP after the previous message, so 10:00:00 then 10:03:00 hides it and 10:03:01
			// shows it. The text is set even when hidden.
			boolean showTime = position == 0
					|| detail.getReceiveDate() - getItem(position - 1).getReceiveDate() > TIME_GAP;
			holder.getChattingTime().setVisibility(showTime ? View.VISIBLE : View.GONE);
			holder.getChattingTime().setText(DateUtil.getDateString(detail.getReceiveDate(), 1).trim());
		}
		if (holder.getCheckBox() != null) {
			holder.getCheckBox().setVisibility(mChoiceMode ? View.VISIBLE : View.GONE);
			// contains uses IMessageDetail equality, so a recycled view gets the checked state of
			// the message it now shows.
			holder.getCheckBox().setChecked(mChoices.contains(detail));
		}
		row.buildChattingBaseData(mContext, holder, detail, position);
		return view;
	}

	/** 进入多选模式，选中 detail */
	public void setChoiceMode(IMessageDetail detail) {
		mChoiceMode = true;
		mChoices.clear();
		mChoices.add(detail);
		notifyDataSetChanged();
	}

	public boolean isChoiceMode() {
		return mChoiceMode;
	}

	/** 多选模式下切换一条消息的选中状态 */
	public void toggleChoice(IMessageDetail detail) {
		// remove returns false when the message was not selected, which turns the call into an
		// add.
		if (!mChoices.remove(detail)) {
			mChoices.add(detail);
		}
		notifyDataSetChanged();
	}

	public int getChoiceSize() {
		return mChoices.size();
	}

	public List<IMessageDetail> getChoices() {
		// A copy, so callers cannot change the selection through it.
		return new ArrayList<IMessageDetail>(mChoices);
	}

	/** 退出多选模式，行恢复正常点击 */
	public void enableClickListener() {
		mChoiceMode = false;
		mChoices.clear();
		notifyDataSetChanged();
	}
}
