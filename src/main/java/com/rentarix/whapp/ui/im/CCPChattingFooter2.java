/*
 * Chat input bar that switches between a text box and a hold-to-talk button and hosts one bottom
 * panel at a time: the emoji panel or the capability grid. Every user action is reported through
 * OnChattingFooterLinstener; the bar sends nothing itself. It keeps only view state: mVoiceMode,
 * mRcdCancel and whichever panel sits in mBottomPanel. Both panels are built on first use and then
 * reused. showPanel swaps them into the single FrameLayout, and hideBottomPanel, called from
 * several places, only hides it.
 */
package com.rentarix.whapp.ui.im;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentarix.whapp.R;
import com.rentarix.whapp.pluge.ccpability.Capability;
import com.rentarix.whapp.pluge.ui.CCPAppManager;
import com.rentarix.whapp.util.KeybordHeight;

import java.util.List;

/**
 * 聊天输入栏：文字/语音切换、输入框、表情面板、“更多”功能面板与发送按钮。
 * 按住说话：按下开始录音，上滑出按钮取消，松开发送。
 */
public class CCPChattingFooter2 extends LinearLayout {

	public interface OnChattingFooterLinstener {
		void OnSendTextMessageRequest(CharSequence text);

		void OnVoiceRcdStartRequest();

		void OnVoiceRcdCancelHint(boolean cancel);

		void OnVoiceRcdStopRequest();

		void OnVoiceRcdCancelRequest();

		void OnCapabilityClick(int capabilityId);
	}

	private EditText mEditText;
	private Button mModeBtn;
	private Button mVoiceRcdBtn;
	private Button mAttachBtn;
	private Button mSendBtn;
	private FrameLayout mBottomPanel;
	private ChatFooterPanel mSmileyPanel;
	private View mAppPanel;
	/**
	 * Toggled by the mode button and read by showPanel to leave voice mode when the emoji panel
	 * opens.
	 */
	private boolean mVoiceMode = false;
	/**
	 * Whether the finger is above the record button during the current press; reset on every
	 * ACTION_DOWN.
	 */
	private boolean mRcdCancel = false;
	private OnChattingFooterLinstener mListener;

	public CCPChattingFooter2(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		inflate(context, R.layout.ccp_chatting_footer2, this);
		mEditText = (EditText) findViewById(R.id.chatting_content_et);
		mModeBtn = (Button) findViewById(R.id.chatting_mode_btn);
		mVoiceRcdBtn = (Button) findViewById(R.id.voice_record_bt);
		mAttachBtn = (Button) findViewById(R.id.chatting_attach_btn);
		mSendBtn = (Button) findViewById(R.id.chatting_send_btn);
		mBottomPanel = (FrameLayout) findViewById(R.id.chatting_app_panel);
		// The panel takes the height KeybordHeight reports, and the emoji panel later copies this
		// height.
		mBottomPanel.getLayoutParams().height = KeybordHeight.getKeybordHeight(context);

		mEditText.addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			public void afterTextChanged(Editable s) {
				// Exactly one of send and attach is visible: send when there is text, attach when
				// the box is empty.
				boolean empty = TextUtils.isEmpty(s);
				mSendBtn.setVisibility(empty ? GONE : VISIBLE);
				mAttachBtn.setVisibility(empty ? VISIBLE : GONE);
			}
		});
		mEditText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the text box closes any open panel.
				hideBottomPanel();
			}
		});
		mSendBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					// The box's live Editable is passed rather than a String, and this code does
					// not clear the box after sending.
					mListener.OnSendTextMessageRequest(mEditText.getText());
				}
			}
		});
		mModeBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setVoiceMode(!mVoiceMode);
			}
		});
		findViewById(R.id.chatting_smiley_btn).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showPanel(getSmileyPanel());
			}
		});
		mAttachBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showPanel(getAppPanel());
			}
		});
		mVoiceRcdBtn.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Without a listener the touch is not consumed, so no recording gesture starts.
				if (mListener == null) {
					return false;
				}
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					mRcdCancel = false;
					mVoiceRcdBtn.setText(R.string.chatfooter_releasetofinish);
					mListener.OnVoiceRcdStartRequest();
					break;
				case MotionEvent.ACTION_MOVE:
					// Y is relative to the button, so a negative value means the finger has moved
					// above its top edge.
					boolean cancel = event.getY() < 0;
					// The hint goes out only when the state flips, not on every move event.
					if (cancel != mRcdCancel) {
						mRcdCancel = cancel;
						mListener.OnVoiceRcdCancelHint(cancel);
					}
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					mVoiceRcdBtn.setText(R.string.chatfooter_presstorcd);
					// A system ACTION_CANCEL always cancels the recording, even if the finger was
					// still on the button.
					if (mRcdCancel || event.getAction() == MotionEvent.ACTION_CANCEL) {
						mListener.OnVoiceRcdCancelRequest();
					} else {
						mListener.OnVoiceRcdStopRequest();
					}
					break;
				}
				// Consuming every event keeps the move and up events of the same gesture coming to
				// this listener.
				return true;
			}
		});
	}

	public void setOnChattingFooterLinstener(OnChattingFooterLinstener listener) {
		mListener = listener;
	}

	/**
	 * Voice mode shows the record button in place of the text box and relabels the mode button;
	 * either switch closes any open panel.
	 */
	private void setVoiceMode(boolean voice) {
		mVoiceMode = voice;
		mVoiceRcdBtn.setVisibility(voice ? VISIBLE : GONE);
		mEditText.setVisibility(voice ? GONE : VISIBLE);
		mModeBtn.setText(voice ? R.string.chat_footer_switch_mode_keybord_btn : R.string.chat_footer_switch_mode_voice_btn);
		hideBottomPanel();
	}

	private ChatFooterPanel getSmileyPanel() {
		if (mSmileyPanel == null) {
			// CCPAppManager may supply the panel; when it returns null, DefaultChatFooterPanel is
			// used.
			mSmileyPanel = CCPAppManager.getChatFooterPanel(getContext());
			if (mSmileyPanel == null) {
				mSmileyPanel = new DefaultChatFooterPanel(getContext());
			}
			mSmileyPanel.setChatFooterPanelHeight(mBottomPanel.getLayoutParams().height);
			mSmileyPanel.setOnChatFooterPanelListener(new ChatFooterPanel.OnChatFooterPanelListener() {
				@Override
				public void onEmojiSelected(String emoji) {
					// Inserts at the cursor; when a range is selected, the selected text is not
					// replaced.
					mEditText.getText().insert(mEditText.getSelectionStart(), emoji);
				}
			});
		}
		return mSmileyPanel;
	}

	private View getAppPanel() {
		if (mAppPanel == null) {
			mAppPanel = LayoutInflater.from(getContext()).inflate(R.layout.app_panel, mBottomPanel, false);
			AppPanelControl control = new AppPanelControl();
			// 视频、对讲、会议与 VoIP 通话不在本应用中提供
			control.setVideoPluginEnable(false);
			control.setTalkPluginEnable(false);
			control.setMeetPluginEnable(false);
			control.setVoIPCallPluginEnable(false);
			// The list is fetched once and shared by the adapter and the click handler, so a
			// position indexes the same entry in both.
			final List<Capability> caps = control.getCapability();
			GridView grid = (GridView) mAppPanel.findViewById(R.id.app_panel_grid);
			grid.setAdapter(new BaseAdapter() {
				public int getCount() {
					return caps.size();
				}

				public Object getItem(int position) {
					return caps.get(position);
				}

				public long getItemId(int position) {
					// Item ids are capability ids, not positions.
					return caps.get(position).getId();
				}

				public View getView(int position, View convertView, ViewGroup parent) {
					View v = convertView != null ? convertView
							: LayoutInflater.from(getContext()).inflate(R.layout.app_grid_item, parent, false);
					((ImageView) v.findViewById(R.id.app_grid_item_icon)).setImageResource(caps.get(position).getIcon());
					((TextView) v.findViewById(R.id.app_grid_item_name)).setText(caps.get(position).getCapabilityName());
					return v;
				}
			});
			grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// The panel closes before the listener runs, and the listener gets the
					// capability id, not the grid position.
					hideBottomPanel();
					if (mListener != null) {
						mListener.OnCapabilityClick(caps.get(position).getId());
					}
				}
			});
		}
		return mAppPanel;
	}

	/** 在底部面板显示 panel；再点一次同一面板则收起 */
	private void showPanel(View panel) {
		// After the swap below the panel is always the only child, so checking child 0 tells which
		// panel is showing.
		if (mBottomPanel.getVisibility() == VISIBLE && mBottomPanel.getChildAt(0) == panel) {
			hideBottomPanel();
			return;
		}
		// Opening emoji from voice mode returns to the text box, while the capability panel leaves
		// voice mode as it is. setVoiceMode hides the bottom panel, which is why it must run
		// before the panel is shown again.
		if (mVoiceMode && panel == mSmileyPanel) {
			setVoiceMode(false);
		}
		mBottomPanel.removeAllViews();
		mBottomPanel.addView(panel);
		mBottomPanel.setVisibility(VISIBLE);
		// The soft keyboard is hidden only when the host is a CASActivity.
		if (getContext() instanceof CASActivity) {
			((CASActivity) getContext()).hideSoftKeyboard();
		}
	}

	public boolean isBottomPanelShown() {
		return mBottomPanel.getVisibility() == VISIBLE;
	}

	public void hideBottomPanel() {
		mBottomPanel.setVisibility(GONE);
	}

	public String getLastText() {
		return mEditText.getText().toString();
	}

	public void setLastText(String text) {
		mEditText.setText(text);
		// Moves the cursor to the end of the restored text.
		mEditText.setSelection(mEditText.length());
	}
}
