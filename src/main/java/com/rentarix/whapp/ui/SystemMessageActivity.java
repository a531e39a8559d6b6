/*
 * Lists system messages from the local SQLite store, newest first, and lets the user answer
 * connection requests among them. querySystemMsg loads and sorts rows into SysAdapter; it runs at
 * start, on each IM-received broadcast and after an agree or refuse. An agree tap goes through the
 * mPost handler to SLDService.updateConnectionState, whose reply arrives in onUpdateUI and is
 * turned back into a handler message that updates the stored message and reloads. A refuse tap is
 * recorded only in the local database. mMsgId carries the message being agreed to from the tap to
 * the success message.
 */
package com.rentarix.whapp.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.rentarix.whapp.R;
import com.rentarix.whapp.bean.ConsultInfo;
import com.rentarix.whapp.service.SLDService;
import com.rentarix.whapp.sqlite.SQLManager;
import com.rentarix.whapp.sqlite.SQLiteManager;
import com.rentarix.whapp.thread.task.SLDResponse;
import com.rentarix.whapp.ui.bars.BarCenterTitle;
import com.rentarix.whapp.ui.base.SLDBaseActivity;
import com.rentarix.whapp.ui.im.ContactService;
import com.rentarix.whapp.ui.im.IMessageDetail;
import com.rentarix.whapp.util.DateUtil;
import com.rentarix.whapp.util.Global;
import com.rentarix.whapp.util.SCParser;
import com.rentarix.whapp.util.TextUtil;
import com.rentarix.whapp.util.ToastUtil;
import com.rentarix.whapp.util.UserData;
import com.rentarix.whapp.view.CustomProgressDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.http.util.TextUtils;

public class SystemMessageActivity extends SLDBaseActivity implements
		AdapterView.OnItemClickListener {

	private BarCenterTitle mBar;
	private ListView mListView;
	private SysAdapter mAdapter;
	private ArrayList<IMessageDetail> mMsgDetails;
	private String mMsgId;

	/**
	 * Creates the progress dialog lazily; because dismiss drops it, each show after a dismiss
	 * builds a new one.
	 */
	private void show() {
		if (mDialog == null) {
			mDialog = CustomProgressDialog.createDialog(this);
		}
		mDialog.show();
	}

	private void dismiss() {
		if (null != mDialog && mDialog.isShowing()) {
			mDialog.dismiss();
		}
		mDialog = null;
	}

	private CustomProgressDialog mDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
		querySystemMsg();
	}

	@Override
	protected View setCustomeActionbar() {
		return mBar.getBarView();
	}

	private void init() {
		mBar = new BarCenterTitle();
		mBar.setTitle(R.string.system_message);
		mBar.setClose(true);
		showActionbar(true);
		mListView = (ListView) findViewById(R.id.sys_listview);
		mAdapter = new SysAdapter(this);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
		// New incoming IM broadcasts trigger a reload in handleReceiver.
		registerReceiver(new String[] { "com.hisun.rentarix.intent.CASIntent.INTENT_IM_RECIVE" });
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each time the screen resumes, the thread for the "@system.com" contact is looked up by
		// contact id and marked read.
		ContactService.getInstance().doSetIMessageTextThreadRead(
				null,
				SQLiteManager.getInstance().queryThreadIdByContactTd(
						"@system.com"), "@system.com");
	}

	@Override
	public void handleReceiver(Intent intent) {
		super.handleReceiver(intent);
		if (intent == null) {
			return;
		}
		if (intent.getAction().equals("com.hisun.rentarix.intent.CASIntent.INTENT_IM_RECIVE")) {
			querySystemMsg();
		}
	}

	private void querySystemMsg() {
		if (mMsgDetails != null) {
			mMsgDetails.clone();
		}
		mMsgDetails = SQLiteManager.getInstance().querySystemMsg();
		// A null or empty result returns before setData, so the adapter keeps whatever rows it
		// already shows.
		if (mMsgDetails == null || mMsgDetails.size() <= 0) {
			return;
		}
		Collections.sort(mMsgDetails, new Comparator<IMessageDetail>() {
			@Override
			public int compare(IMessageDetail lhs, IMessageDetail rhs) {
				// Orders by receive date descending: with dates 100 and 200, the 200 row comes
				// first.
				return lhs.getReceiveDate() > rhs.getReceiveDate() ? -1 : 1;
			}
		});
		mAdapter.setData(mMsgDetails);
	}

	@Override
	protected int setLayoutResourseID() {
		return R.layout.activity_system_message;
	}

	@Override
	public void onUpdateUI(SLDResponse response) {
		dismiss();
		// The dialog is closed first on every path; a finishing activity or a missing reply gets
		// the failure toast.
		if (isFinishing() || response == null) {
			ToastUtil.showMessage(R.string.solicitude_error);
			return;
		}
		String error = SCParser.parseErrorCode((String) response.getData());
		// No error code in the reply means success. The other user's id comes from the request
		// params, not the reply body, and gets attention status "1".
		if (TextUtils.isEmpty(error)) {
			if (response.getParams() != null && response.getParams().size() > 0
					&& response.getParams().containsKey("otherUserId")) {
				SQLManager
						.getInstance()
						.updateAttentionStatusByUserId(
								(String) response.getParams().get("otherUserId"),
								"1");
			}
			// The result is handed to mPost, so the database update and reload run in its
			// handleMessage.
			mPost.sendEmptyMessage(WHAT_AGREE_SUCCESS);
		} else {
			mPost.sendEmptyMessage(WHAT_AGREE_ERROR);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		dismiss();
	}

	private final int WHAT_AGREE_SUCCESS = 0;
	private final int WHAT_AGREE_ERROR = 1;
	private final int WHAT_REFUSE = 2;
	private final int WHAT_AGREE = 3;
	/**
	 * Carries the agree flow: WHAT_AGREE starts the request, WHAT_AGREE_SUCCESS or
	 * WHAT_AGREE_ERROR ends it, and WHAT_REFUSE only reloads after the refuse click has already
	 * written the database.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mPost = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {

			case WHAT_AGREE_SUCCESS:
				// Uses mMsgId saved by the last agree click, so that message's user data becomes
				// the through string, which getView then shows as a prompt.
				SQLManager.getInstance().updateIMessageUserData(mMsgId,
						getString(R.string.str_system_message_operation_result_through));
				ToastUtil.showMessage(R.string.solicitude_success);
				querySystemMsg();
				break;
			case WHAT_AGREE_ERROR:
				ToastUtil.showMessage(R.string.solicitude_error);
				break;
			case WHAT_REFUSE:
				querySystemMsg();
				break;

			case WHAT_AGREE:
				// msg.obj holds the other user's id from sendMsg; the request is sent only when
				// the current user has a non-empty id, with this activity as the callback whose
				// reply reaches onUpdateUI.
				show();
				ConsultInfo me = Global.consultUserInfo();
				if (me != null && !TextUtil.isEmpty(me.getUserId())) {
					SLDService
							.getInstance()
							.updateConnectionState(me.getUserId(),
									msg.obj.toString(), "1",
									SystemMessageActivity.this);
				}

				break;
			default:
				break;
			}
		};
	};

	/**
	 * Each row shows time and body, plus either a result prompt or agree and refuse buttons
	 * depending on the message's user data.
	 */
	private class SysAdapter extends ArrayAdapter<IMessageDetail> {

		private LayoutInflater mInflater;

		public SysAdapter(Context context) {
			super(context, 0);
			mInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		public void setData(List<IMessageDetail> data) {
			// Notification is off during clear so emptying does not redraw by itself, then back on
			// so each add notifies; a null list gets one explicit notify to show the empty state.
			setNotifyOnChange(false);
			clear();
			setNotifyOnChange(true);
			if (data != null) {
				for (IMessageDetail bean : data) {
					add(bean);
				}
			} else {
				notifyDataSetChanged();
			}
		}

		/**
		 * Holder of the row being bound; setPromptMsg works on it, so it must be called only from
		 * getView after this is set.
		 */
		private ViewHolder viewHolder;

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = null;
			// A recycled view is reused only if it carries a holder tag; otherwise a new row is
			// inflated and tagged.
			if (convertView != null && convertView.getTag() != null) {
				v = convertView;
				viewHolder = (ViewHolder) convertView.getTag();
			} else {
				v = mInflater.inflate(R.layout.item_system_msg, parent, false);
				viewHolder = new ViewHolder(v.findViewById(R.id.item_hospital),
						v.findViewById(R.id.item_time),
						v.findViewById(R.id.item_msg),
						v.findViewById(R.id.item_agree),
						v.findViewById(R.id.item_refuse),
						v.findViewById(R.id.item_operation),
						v.findViewById(R.id.item_prompt),
						v.findViewById(R.id.item_prompt_msg));
				v.setTag(viewHolder);
			}
			final IMessageDetail detail = getItem(position);
			// Both optional sections are hidden first so a recycled row does not keep the state of
			// its previous message.
			viewHolder.operation.setVisibility(View.GONE);
			viewHolder.prompt.setVisibility(View.GONE);
			viewHolder.time.setText(DateUtil.getDateString(
					detail.getReceiveDate(), 1).trim());
			viewHolder.msg.setText(detail.getMessageBody());
			// Checked in order, first match wins: the refuse or through string shows that prompt,
			// a connectStatus value of "2" shows the agree and refuse buttons, and inHospital data
			// colors parts of the body.
			if (!TextUtils.isEmpty(detail.getUserData())) {
				if (detail.getUserData()
						.equals(getString(R.string.str_system_message_operation_result_refuse))) {
					setPromptMsg(R.string.str_system_message_operation_result_refuse);
				} else if (detail
						.getUserData()
						.equals(getString(R.string.str_system_message_operation_result_through))) {
					setPromptMsg(R.string.str_system_message_operation_result_through);
				} else if (detail.getUserData().contains("connectStatus")) {
					if (UserData
							.getInstance()
							.getResultByKey(detail.getUserData(),
									"connectStatus").equals("2")) {
						viewHolder.operation.setVisibility(View.VISIBLE);
					}
				} else if (detail.getUserData().contains("inHospital")) {
					SpannableStringBuilder style = new SpannableStringBuilder(
							detail.getMessageBody());
					if (detail.getMessageBody().contains("点击这里")) {
						// The phrase is four characters long, so the span covers n to n+4.
						int n = detail.getMessageBody().indexOf("点击这里");
						style.setSpan(new ForegroundColorSpan(Color.argb(255,
								26, 188, 156)), n, n + 4,
								Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
						viewHolder.msg.setText(style);
					}
					// Hospital, department and doctor names from the user data are each searched
					// in the body and colored on the same builder, so all spans add up on one
					// text.
					String hos = getUserDataByKey(detail.getUserData(), "hos");
					if (!android.text.TextUtils.isEmpty(hos)) {
						viewHolder.hospital.setText(hos);
						// indexOf returns -1 when the name is not in the body; such a name is
						// left uncolored.
						int n = detail.getMessageBody().indexOf(hos);
						if (n >= 0) {
							style.setSpan(new ForegroundColorSpan(Color.argb(255,
									55, 55, 55)), n, hos.length() + n,
									Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
							viewHolder.msg.setText(style);
						}
					}
					String dep = getUserDataByKey(detail.getUserData(), "dep");
					if (!android.text.TextUtils.isEmpty(dep)) {
						int n = detail.getMessageBody().indexOf(dep);
						if (n >= 0) {
							style.setSpan(new ForegroundColorSpan(Color.argb(255,
									55, 55, 55)), n, dep.length() + n,
									Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
							viewHolder.msg.setText(style);
						}
					}
					String doc = getUserDataByKey(detail.getUserData(), "doc");
					if (!android.text.TextUtils.isEmpty(doc)) {
						int n = detail.getMessageBody().indexOf(doc);
						if (n >= 0) {
							style.setSpan(new ForegroundColorSpan(Color.argb(255,
									55, 55, 55)), n, doc.length() + n,
									Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
							viewHolder.msg.setText(style);
						}
					}
				}
			}
			viewHolder.agree.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Saved so the success handler knows which stored message to update once the
					// server replies.
					mMsgId = detail.getMessageId();
					String otherUserId = UserData.getInstance().getResultByKey(
							detail.getUserData(), "userId");
					sendMsg(otherUserId, WHAT_AGREE);
				}
			});
			viewHolder.refuse.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Refusal is written straight to the database with no server request, then the
					// list reloads through the handler.
					SQLManager.getInstance().updateIMessageUserData(
							detail.getMessageId(),
							getString(R.string.str_system_message_operation_result_refuse));
					mPost.sendEmptyMessage(WHAT_REFUSE);
				}
			});

			return v;
		}

		private void setPromptMsg(int res) {
			viewHolder.prompt.setVisibility(View.VISIBLE);
			viewHolder.promptMsg
					.setText(SystemMessageActivity.this.getString(res));
		}

		/**
		 * Wraps the id in a handler message so the request starts from mPost's handleMessage.
		 */
		private void sendMsg(Object otherUserId, int STATUS2) {
			Message msg = mPost.obtainMessage();
			msg.what = STATUS2;
			msg.obj = otherUserId;
			mPost.sendMessage(msg);
		}

		class ViewHolder {
			TextView time;
			TextView msg;
			TextView agree;
			TextView refuse;
			LinearLayout operation;
			LinearLayout prompt;
			TextView promptMsg;
			TextView hospital;

			/**
			 * The first argument is the hospital view, matching the order of the findViewById
			 * calls in getView.
			 */
			public ViewHolder(View hospital, View time, View msg, View agree,
					View refuse, View operation, View prompt, View promptMsg) {
				this.time = (TextView) time;
				this.msg = (TextView) msg;
				this.agree = (TextView) agree;
				this.refuse = (TextView) refuse;
				this.operation = (LinearLayout) operation;
				this.prompt = (LinearLayout) prompt;
				this.promptMsg = (TextView) promptMsg;
				this.hospital = (TextView) hospital;
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// Only rows whose msgType passes the inHospital check and that carry a doctor voip id open
		// QRResultUI, with the patient flag false; other taps do nothing.
		String userdata = mAdapter.getItem(arg2).getUserData();
		String msgType = getUserDataByKey(userdata, "msgType");
		String voipId = getUserDataByKey(userdata, "docVoipId");
		if ("inHospital".endsWith(msgType) && !TextUtil.isEmpty(voipId)) {
			Intent i = new Intent(SystemMessageActivity.this, QRResultUI.class);
			i.putExtra("com.hisun.rentarix.intent.CASIntent.ACTION_CONSULT_INFO", voipId);
			i.putExtra("CAPTUREACTIVITY.ISPATIENT", false);
			startActivity(i);
		}
	}

	/**
	 * Uses getResultByKeyCo, while the connectStatus and userId lookups in the adapter use
	 * getResultByKey.
	 */
	private static String getUserDataByKey(String userdata, String key) {
		return UserData.getInstance().getResultByKeyCo(userdata, key);
	}
}
