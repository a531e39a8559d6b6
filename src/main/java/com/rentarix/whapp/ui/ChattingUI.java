/*
 * Runs one chat screen over mMessages, which is the adapter's list and is also published as the
 * static iMessageVoiceList. Answers arrive in onUpdateUI by request key: 101022 prepends an older
 * page, 101034 appends newly arrived messages, 201028 hands over a compressed picture, and 201034
 * removes deleted rows. Every outgoing message goes through buildUserData, send and addOutMessage,
 * which store the outbox row and append it. The SDK's send result comes later through mHandler,
 * keyed by message id. mThread stays unset until a session exists and is re-read whenever one may
 * have been created.
 */
package com.rentarix.whapp.ui;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.hisun.phone.core.voice.Device;
import com.hisun.phone.core.voice.model.im.InstanceMsg;
import com.rentarix.whapp.R;
import com.rentarix.whapp.bean.ConsultInfo;
import com.rentarix.whapp.io.FileAccessor;
import com.rentarix.whapp.pluge.callback.RLVoiceHelper;
import com.rentarix.whapp.pluge.dialog.CCPAlertBuilder;
import com.rentarix.whapp.pluge.model.Document;
import com.rentarix.whapp.pluge.ui.CCPAppManager;
import com.rentarix.whapp.sqlite.ImgInfoStorage;
import com.rentarix.whapp.sqlite.SQLiteManager;
import com.rentarix.whapp.thread.task.SLDResponse;
import com.rentarix.whapp.ui.im.CASActivity;
import com.rentarix.whapp.ui.im.CCPChattingFooter2;
import com.rentarix.whapp.ui.im.ChattingFooterMoreBtnBar;
import com.rentarix.whapp.ui.im.ChattingMoreBtnBarHelper;
import com.rentarix.whapp.ui.im.ContactService;
import com.rentarix.whapp.ui.im.FileBrowserActivity;
import com.rentarix.whapp.ui.im.IMessageDetail;
import com.rentarix.whapp.ui.im.IMessageDetailFactory;
import com.rentarix.whapp.ui.im.ImgInfo;
import com.rentarix.whapp.ui.im.adapter.BaseChattingRow;
import com.rentarix.whapp.ui.im.adapter.ChattingListAdapter;
import com.rentarix.whapp.ui.preference.CCPPreferenceSettings;
import com.rentarix.whapp.ui.preference.CCPPreferences;
import com.rentarix.whapp.util.FileOperation;
import com.rentarix.whapp.util.Global;
import com.rentarix.whapp.util.IMAttachMentManager;
import com.rentarix.whapp.util.IMessageHelper;
import com.rentarix.whapp.util.MediaPlayTools;
import com.rentarix.whapp.util.ToastUtil;
import com.rentarix.whapp.util.UserData;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 与一个联系人的聊天界面：历史记录（上滑到顶再取 40 条）、收发文字/图片/文件/语音、发送状态与重发、
 * 草稿，以及复制、删除、多选删除等消息操作。
 * Extras：recipients（对方 VoIP 账号）、user_mobile（对方手机号）、contact_user（对方名字）、unread_num。
 */
public class ChattingUI extends CASActivity implements CCPChattingFooter2.OnChattingFooterLinstener {
	/**
	 * Request codes checked in onActivityResult. A file goes to sendFile; camera and gallery
	 * results both become a temporary JPEG that is then compressed.
	 */
	private static final int REQUEST_PICTURE = 1;
	private static final int REQUEST_CAMERA = 2;
	private static final int REQUEST_FILE = 3;
	/**
	 * Size of one history page. An answer with fewer rows than this ends paging in onUpdateUI.
	 */
	private static final int PAGE_SIZE = 40;
	/** 最长录音 60 秒 */
	private static final int MAX_RECORD_MS = 60 * 1000;

	/** 当前聊天的消息，与列表行一一对应 */
	public static ArrayList<IMessageDetail> iMessageVoiceList = new ArrayList<IMessageDetail>();
	/**
	 * Kept oldest first: older pages are inserted at index 0, and new or sent messages are
	 * appended at the end.
	 */
	private final ArrayList<IMessageDetail> mMessages = new ArrayList<IMessageDetail>();

	private String mRecipients;
	private String mUserMobile;
	private String mContactUser;
	private int mUnreadNum;
	/**
	 * Database session id. A value of 0 or less means no session yet, which blocks loadHistory and
	 * the draft lookup.
	 */
	private long mThread;
	private boolean mHasMore = true;
	/**
	 * Blocks a second page request while one is pending. It is cleared only when a 101022 answer
	 * arrives.
	 */
	private boolean mLoading = false;
	/**
	 * The draft as last read from the database. saveDraft compares against it to skip rewriting
	 * unchanged text.
	 */
	private IMessageDetail mDraft;

	private ListView mListView;
	private ChattingListAdapter mAdapter;
	private CCPChattingFooter2 mFooter;
	private ChattingMoreBtnBarHelper mMoreHelper;

	private MediaRecorder mRecorder;
	private String mVoicePath;
	private long mRecordStart;
	private PopupWindow mRcdHintWindow;
	private View mRcdHintView;

	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == RLVoiceHelper.WHAT_ON_SEND_MEDIAMSG_RES) {
				Bundle b = (Bundle) msg.obj;
				int reason = b.getInt("com.ccp.phone.reason");
				InstanceMsg data = (InstanceMsg) b.getSerializable("com.ccp.phone.mediamsg");
				// 与 RLVoiceHelper 写入数据库的状态一致：成功 1，失败 0，语音取消（230007）不变
				if (data == null || reason == 230007) {
					return;
				}
				// Rows are matched by SDK message id, so rows that were given a random local id in
				// addOutMessage are never updated here.
				for (IMessageDetail detail : mMessages) {
					if (data.getMsgId().equals(detail.getMessageId())) {
						detail.setSendStatus(reason == 0 ? 1 : 0);
						// Type 2 rows also get attach state 4 once the send result is known.
						if (detail.getMessageType() == 2) {
							detail.setAttachState(4);
						}
					}
				}
				mAdapter.notifyDataSetChanged();
			}
		}
	};

	@Override
	protected int setLayoutResourseID() {
		return R.layout.chatting;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		mRecipients = intent.getStringExtra("recipients");
		mUserMobile = intent.getStringExtra("user_mobile");
		mContactUser = intent.getStringExtra("contact_user");
		mUnreadNum = intent.getIntExtra("unread_num", 0);
		// Read before loadHistory, which does nothing until this value is positive.
		mThread = SQLiteManager.getInstance().querySessionIdForByContactId(mRecipients);
		showActionbar(true);
		setActionbarTitle(TextUtils.isEmpty(mContactUser) ? mRecipients : mContactUser);

		// Published before the adapter is built. onResume sets it again, because another chat
		// screen may have replaced the static list in the meantime.
		iMessageVoiceList = mMessages;
		mListView = (ListView) findViewById(R.id.chatting_history_lv);
		mAdapter = new ChattingListAdapter(this, mRecipients, mMessages);
		mListView.setAdapter(mAdapter);
		registerForContextMenu(mListView);
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// A page loads only when scrolling stops with the first row visible, so one fling
				// to the top sends a single request.
				if (scrollState == SCROLL_STATE_IDLE && view.getFirstVisiblePosition() == 0) {
					loadHistory();
				}
			}

			@Override
			public void onScroll(AbsListView view, int first, int visible, int total) {
			}
		});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// In multi-select a tap toggles the row and updates the more bar by the number
				// chosen. Otherwise a tap closes the bottom panel and the keyboard.
				if (mAdapter.isChoiceMode()) {
					mAdapter.toggleChoice(mAdapter.getItem(position));
					((ChattingFooterMoreBtnBar) findViewById(R.id.chatting_footer_more_btn_bar))
							.setChattingFooterMoreEnabled(mAdapter.getChoiceSize());
				} else {
					mFooter.hideBottomPanel();
					hideSoftKeyboard();
				}
			}
		});

		mFooter = (CCPChattingFooter2) findViewById(R.id.chatting_bottom_panel);
		mFooter.setOnChattingFooterLinstener(this);
		ChattingFooterMoreBtnBar moreBar = (ChattingFooterMoreBtnBar) findViewById(R.id.chatting_footer_more_btn_bar);
		mMoreHelper = new ChattingMoreBtnBarHelper(this, moreBar, mAdapter, mFooter);
		// Button 1 of the more bar deletes the checked messages. The rows leave mMessages only
		// when the 201034 answer arrives.
		moreBar.setChattingFooterMoreListener(1, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ContactService.getInstance().deleteIMessage(ChattingUI.this, mAdapter.getChoices());
				mMoreHelper.exitChattingMoreMode();
			}
		});

		// Only new-message broadcasts are registered, and handleReceiver further limits them to
		// this contact.
		registerReceiver(new String[]{"com.hisun.rentarix.intent.CASIntent.INTENT_IM_RECIVE"});
		ContactService.getInstance().initIMessageEmoji(this);
		// With mMessages empty, this first call passes time 0 and gets the newest page.
		loadHistory();
		if (mThread > 0) {
			ContactService.getInstance().doSetIMessageTextThreadRead(this, mThread, mRecipients);
			mDraft = SQLiteManager.getInstance().getDraft(mThread);
			if (mDraft != null) {
				// The draft text is put back in the input box; saveDraft on pause compares the box
				// against it.
				mFooter.setLastText(mDraft.getMessageBody());
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Set on every resume, so send results reach this screen's handler and not one registered
		// by an earlier screen.
		RLVoiceHelper.getInstance().setHandler(mHandler);
		iMessageVoiceList = mMessages;
		savePreference(mRecipients);
		// 文件可能已在预览页下载：附件状态按数据库刷新
		for (IMessageDetail detail : mMessages) {
			if (detail.getMessageType() == 2) {
				detail.setAttachState(IMAttachMentManager.getInstance().obtainAttachState(detail.getMessageId()));
			}
		}
		mAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Cleared on pause, so messages from this contact notify normally while the screen is
		// hidden.
		savePreference("");
		MediaPlayTools.getInstance().stop();
		// The draft is saved on every pause, so leaving the screen or the app keeps unsent text.
		saveDraft();
	}

	/** 记下正在聊天的联系人，收到他的消息时只震动不通知 */
	private void savePreference(String contactId) {
		try {
			CCPPreferences.savePreference(CCPPreferenceSettings.SETTING_CHATTING_CONTACTID, contactId, true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 输入框有字就存为草稿（改写原草稿），没字就删掉草稿 */
	private void saveDraft() {
		String text = mFooter.getLastText();
		if (TextUtils.isEmpty(text)) {
			// There is nothing to delete when no session or no stored draft exists.
			if (mThread > 0 && mDraft != null) {
				SQLiteManager.getInstance().delDraft(mThread);
				mDraft = null;
			}
			return;
		}
		// Unchanged text skips the database write.
		if (mDraft != null && text.equals(mDraft.getMessageBody())) {
			return;
		}
		IMessageDetail draft = IMessageDetailFactory.newInstanceIMDraft(0, mThread, 1, mUserMobile, text, 0, null);
		draft.setContactId(mRecipients);
		// Passes 0 when no draft exists yet, otherwise the stored draft's id.
		SQLiteManager.getInstance().updateDraft(mDraft == null ? 0 : mDraft.getId(), mUserMobile, draft, mThread);
		// Writing a draft may create the session, so the thread id and the draft are read back
		// afterwards.
		mThread = SQLiteManager.getInstance().querySessionIdForByContactId(mRecipients);
		mDraft = SQLiteManager.getInstance().getDraft(mThread);
	}

	/** 取更早的一页（第一次取最新的一页） */
	private void loadHistory() {
		// Skipped while a page is pending, after a short page has ended paging, or before any
		// session exists.
		if (mLoading || !mHasMore || mThread <= 0) {
			return;
		}
		mLoading = true;
		// The oldest shown message's receive date is the cursor for the next older page; 0 asks
		// for the newest page.
		long time = mMessages.isEmpty() ? 0 : mMessages.get(0).getReceiveDate();
		ContactService.getInstance().loadIMessageByThread(this, mThread, time);
	}

	@Override
	public void handleReceiver(Intent intent) {
		if ("com.hisun.rentarix.intent.CASIntent.INTENT_IM_RECIVE".equals(intent.getAction())
				&& mRecipients != null && mRecipients.equals(intent.getStringExtra("recipients"))) {
			// The first incoming message may have just created the session.
			if (mThread <= 0) {
				mThread = SQLiteManager.getInstance().querySessionIdForByContactId(mRecipients);
			}
			// The newest shown receive date is the cursor for messages that arrived after it.
			long time = mMessages.isEmpty() ? 0
					: mMessages.get(mMessages.size() - 1).getReceiveDate();
			ContactService.getInstance().loadNewIMessageByThread(this, mThread, time);
		}
	}

	@Override
	protected void onUpdateUI(Document doc) throws Exception {
		String key = doc.getRequestKey();
		if ("101022".equals(key)) {
			mLoading = false;
			List<IMessageDetail> msgs = (List<IMessageDetail>) doc.getDataList();
			boolean first = mMessages.isEmpty();
			// A missing page, or one below PAGE_SIZE, ends history: 25 rows back stops all further
			// loads.
			if (msgs == null || msgs.size() < PAGE_SIZE) {
				mHasMore = false;
			}
			if (msgs != null) {
				mMessages.addAll(0, msgs);
				mAdapter.notifyDataSetChanged();
				// On the first page, the selection scrolls so the unread messages sit at the
				// bottom: 40 rows with 3 unread selects row 37, and 0 unread selects row 39. Later
				// pages select the row that was first before the insert, so the reader keeps their
				// place.
				mListView.setSelection(first ? Math.max(0, msgs.size() - Math.max(1, mUnreadNum)) : msgs.size());
			}
		} else if ("101034".equals(key)) {
			// 查询只带回之后最新的一条：同时到的几条从最新一页按顺序补上
			List<IMessageDetail> msgs = doc.getDataList() == null ? null
					: SQLiteManager.getInstance().queryIMessageList(mThread, PAGE_SIZE, "0");
			if (msgs != null) {
				for (IMessageDetail msg : msgs) {
					// contains() skips messages already shown, so overlap between the page and the
					// list does no harm.
					if (!contains(msg)) {
						mMessages.add(msg);
					}
				}
				mAdapter.notifyDataSetChanged();
				mListView.setSelection(mAdapter.getCount() - 1);
				// The thread is marked read, since the new messages are now on screen.
				ContactService.getInstance().doSetIMessageTextThreadRead(this, mThread, mRecipients);
			}
		} else if ("201028".equals(key)) {
			ImgInfo info = (ImgInfo) doc.getObject();
			// A null ImgInfo from compression means the picked file could not be found.
			if (info == null) {
				ToastUtil.showMessage(R.string.toast_file_nonexist);
			} else {
				sendImage(info);
			}
		} else if ("201034".equals(key)) {
			// removeAll finds the deleted rows through IMessageDetail's equals.
			mMessages.removeAll(doc.getDataList());
			mAdapter.notifyDataSetChanged();
		}
	}

	private boolean contains(IMessageDetail msg) {
		for (IMessageDetail d : mMessages) {
			// Two rows count as the same if their row ids match or their message ids match. A row
			// with a null message id matches only by row id.
			if (d.getId() == msg.getId() || (d.getMessageId() != null && d.getMessageId().equals(msg.getMessageId()))) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void onUpdateUI(SLDResponse response) {
	}

	public ChattingListAdapter getAdapterForce(boolean force) {
		return mAdapter;
	}

	/** 群组的联系人 id 以 g 开头 */
	public boolean isGropChatroom() {
		return mRecipients != null && mRecipients.startsWith("g");
	}

	/** 发出消息带上自己的手机号与名字，对方据此显示 */
	private String buildUserData(String fileName) {
		ConsultInfo me = Global.consultUserInfo();
		UserData userData = UserData.getInstance();
		// UserData is a shared singleton builder, so it is emptied before and after use, keeping
		// fields of one message out of the next.
		userData.release();
		userData.appendUserData("user_mobile", Global.getPhoneNum());
		// Falls back to the user's own phone number when no name is known.
		userData.appendUserData("contact_user", me != null && !TextUtils.isEmpty(me.getName()) ? me.getName() : Global.getPhoneNum());
		if (fileName != null) {
			userData.appendUserData("com.hisun.rentarix.file_name", fileName);
		}
		String data = userData.create();
		userData.release();
		return data;
	}

	/**
	 * 交给 SDK 发送，返回消息 id；SDK 不可用时给本地 id，消息记为发送失败以便重发。
	 */
	private String send(String text, String path, String userData) {
		// Returns null when no Device is available; callers then store the message as failed.
		Device device = RLVoiceHelper.getInstance().getDevice();
		return device == null ? null : device.sendInstanceMessage(mRecipients, text, path, userData);
	}

	/** 存入发件箱并加到列表末尾 */
	private void addOutMessage(IMessageDetail detail, boolean sent) {
		// An unsent message gets a random local id and status 0, so it shows as failed and can be
		// resent.
		if (!sent) {
			detail.setMessageId(UUID.randomUUID().toString());
			detail.setSendStatus(0);
		}
		// The first returned row id becomes the detail's id, which resend and contains() use
		// later.
		List<Long> ids = SQLiteManager.getInstance().insertIMessage(detail, SQLiteManager.IMESSENGER_BOX_TYPE_OUTBOX);
		if (ids != null && !ids.isEmpty()) {
			detail.setId(ids.get(0));
		}
		// The first outgoing message creates the session. There was no earlier history, so paging
		// is switched off.
		if (mThread <= 0) {
			mThread = SQLiteManager.getInstance().querySessionIdForByContactId(mRecipients);
			mHasMore = false;
		}
		detail.setThreadId(mThread);
		mMessages.add(detail);
		mAdapter.notifyDataSetChanged();
		mListView.setSelection(mAdapter.getCount() - 1);
	}

	@Override
	public void OnSendTextMessageRequest(CharSequence text) {
		String message = text.toString();
		// Whitespace-only text is not sent, but non-blank text is sent untrimmed.
		if (TextUtils.isEmpty(message.trim())) {
			return;
		}
		String userData = buildUserData(null);
		String msgId = send(message, null, userData);
		addOutMessage(IMessageDetailFactory.newOutBoxTextIMessage(msgId, mUserMobile, mRecipients, mContactUser, message, userData), msgId != null);
		// Clearing the box and the stored draft stops onPause from saving the sent text again.
		mFooter.setLastText("");
		if (mDraft != null) {
			SQLiteManager.getInstance().delDraft(mThread);
			mDraft = null;
		}
	}

	/** 图片已压缩（201028）：发大图，缩略图记在 imginfo，消息本地路径为 THUMBNAIL://消息id */
	private void sendImage(ImgInfo info) {
		String bigPath = FileOperation.getFileUrlByFileName(FileAccessor.IMESSAGE_IMAGE, info.getBigImgPath());
		String userData = buildUserData(info.getBigImgPath());
		String msgId = send(null, bigPath, userData);
		// The picture needs an id even when unsent, because the thumbnail path and the imginfo row
		// are both keyed by it.
		String localId = msgId != null ? msgId : UUID.randomUUID().toString();
		info.setMsglocalid(localId);
		ImgInfoStorage.getInstance().insertImageInfo(info);
		IMessageDetail detail = IMessageDetailFactory.newOutBoxFileIMessage(localId, mUserMobile, mRecipients, mContactUser,
				info.getBigImgPath(), "THUMBNAIL://" + localId, userData, "jpg");
		detail.setFileSize(String.valueOf(new File(bigPath).length()));
		if (msgId == null) {
			detail.setSendStatus(0);
		}
		// Passes true so addOutMessage keeps localId; the failed status has already been set
		// above.
		addOutMessage(detail, true);
	}

	private void sendFile(String fileName, String filePath) {
		File file = new File(filePath);
		// Missing or empty files are refused before anything is sent or stored.
		if (!file.exists() || file.length() == 0) {
			ToastUtil.showMessage(R.string.choose_uploadfile_invalidate);
			return;
		}
		String userData = buildUserData(fileName);
		String msgId = send(null, filePath, userData);
		// The type is the text after the last dot: report.final.pdf gives pdf, and a name with no
		// dot gives an empty type.
		int dot = fileName.lastIndexOf('.');
		IMessageDetail detail = IMessageDetailFactory.newOutBoxFileIMessage(msgId, mUserMobile, mRecipients, mContactUser,
				fileName, filePath, userData, dot < 0 ? "" : fileName.substring(dot + 1));
		detail.setFileSize(String.valueOf(file.length()));
		detail.setAttachState(msgId == null ? 0 : 6);
		addOutMessage(detail, msgId != null);
	}

	@Override
	public void OnCapabilityClick(int capabilityId) {
		if (capabilityId == R.string.app_panel_pic) {
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");
			startActivityForResult(intent, REQUEST_PICTURE);
		} else if (capabilityId == R.string.app_panel_tackpic) {
			startActivityForResult(new Intent("android.media.action.IMAGE_CAPTURE"), REQUEST_CAMERA);
		} else if (capabilityId == R.string.app_panel_file) {
			CCPAppManager.doStartFileSelectAction(this, REQUEST_FILE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick, or a result with no Intent, is ignored.
		if (resultCode != RESULT_OK || data == null) {
			return;
		}
		try {
			if (requestCode == REQUEST_FILE) {
				sendFile(data.getStringExtra(FileBrowserActivity.FileSelectorFragment.FILE_NAME),
						data.getStringExtra(FileBrowserActivity.FileSelectorFragment.EXTRA_URI));
				return;
			}
			// Camera and gallery results are both first written to a timestamped JPEG in the image
			// folder. That file is then handed to compression, whose answer arrives as 201028.
			File temp = new File(FileAccessor.IMESSAGE_IMAGE, "pick_" + System.currentTimeMillis() + ".jpg");
			temp.getParentFile().mkdirs();
			OutputStream out = new FileOutputStream(temp);
			// The camera's result is the Bitmap in the data extra, saved as JPEG at quality 90.
			if (requestCode == REQUEST_CAMERA) {
				((Bitmap) data.getExtras().get("data")).compress(Bitmap.CompressFormat.JPEG, 90, out);
			} else {
				Uri uri = data.getData();
				InputStream in = getContentResolver().openInputStream(uri);
				byte[] buf = new byte[8192];
				int n;
				// Copies the picked content in 8 KB chunks until read returns -1.
				while ((n = in.read(buf)) != -1) {
					out.write(buf, 0, n);
				}
				in.close();
			}
			out.close();
			ContactService.getInstance().doCompressChattingImage(this, temp.getAbsolutePath());
		} catch (Exception e) {
			// Any failure while reading or writing shows the file-missing toast.
			e.printStackTrace();
			ToastUtil.showMessage(R.string.toast_file_nonexist);
		}
	}

	// ------------------------------------------------ 语音 ------------------------------------------------

	@Override
	public void OnVoiceRcdStartRequest() {
		MediaPlayTools.getInstance().stop();
		// Each recording gets a new amr path in the voice folder for this contact.
		mVoicePath = IMessageHelper.getFilePath(FileAccessor.IMESSAGE_VOICE, mRecipients, "amr");
		try {
			mRecorder = new MediaRecorder();
			mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			mRecorder.setOutputFile(mVoicePath);
			// After 60 s the recorder reports MAX_DURATION_REACHED, and the listener then ends the
			// recording as if the user had let go.
			mRecorder.setMaxDuration(MAX_RECORD_MS);
			mRecorder.setOnInfoListener(new MediaRecorder.OnInfoListener() {
				@Override
				public void onInfo(MediaRecorder mr, int what, int extra) {
					if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
						OnVoiceRcdStopRequest();
					}
				}
			});
			mRecorder.prepare();
			mRecorder.start();
			// The start time is taken after start() and is used to work out the duration on stop.
			mRecordStart = System.currentTimeMillis();
			showRcdHint(R.id.voice_rcd_hint_rcding);
		} catch (Exception e) {
			e.printStackTrace();
			// A failure after the recorder is created releases it and clears mRecorder, so later
			// stop or cancel calls return early.
			releaseRecorder();
		}
	}

	@Override
	public void OnVoiceRcdCancelHint(boolean cancel) {
		if (mRecorder != null) {
			// Only acts while recording, switching between the recording hint and the
			// release-to-cancel hint.
			showRcdHint(cancel ? R.id.voice_rcd_hint_cancel_area : R.id.voice_rcd_hint_rcding);
		}
	}

	@Override
	public void OnVoiceRcdStopRequest() {
		if (mRecorder == null) {
			return;
		}
		// Duration is rounded to the nearest second: 1400 ms gives 1, while 400 ms gives 0 and is
		// rejected as too short.
		int duration = (int) ((System.currentTimeMillis() - mRecordStart + 500) / 1000);
		// The recorder is released before the file is sent, so the recording is finished when the
		// SDK reads it.
		releaseRecorder();
		if (duration < 1) {
			new File(mVoicePath).delete();
			showRcdHint(R.id.voice_rcd_hint_tooshort);
			// The too-short hint stays up for 800 ms, then the window closes.
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					showRcdHint(0);
				}
			}, 800);
			return;
		}
		showRcdHint(0);
		String userData = buildUserData(null);
		String msgId = send(null, mVoicePath, userData);
		IMessageDetail detail = IMessageDetailFactory.newOutBoxVoiceIMessage(msgId, mUserMobile, mRecipients, mContactUser,
				mVoicePath, userData);
		detail.setDuration(duration);
		addOutMessage(detail, msgId != null);
	}

	@Override
	public void OnVoiceRcdCancelRequest() {
		if (mRecorder != null) {
			releaseRecorder();
			new File(mVoicePath).delete();
		}
		showRcdHint(0);
	}

	/**
	 * stop() can throw when nothing was recorded. That is ignored so that release() still runs.
	 */
	private void releaseRecorder() {
		try {
			mRecorder.stop();
		} catch (Exception e) {
		}
		mRecorder.release();
		mRecorder = null;
	}

	/** 录音提示窗：显示 id 对应的一块（录音中/松开取消/太短），0 关闭 */
	private void showRcdHint(int id) {
		// The hint window is built once and reused for every later hint.
		if (mRcdHintWindow == null) {
			mRcdHintView = View.inflate(this, R.layout.voice_rcd_hint_window2, null);
			mRcdHintWindow = new PopupWindow(mRcdHintView, ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		if (id == 0) {
			mRcdHintWindow.dismiss();
			return;
		}
		// Exactly one of the three hint parts is visible at a time.
		int[] parts = {R.id.voice_rcd_hint_rcding, R.id.voice_rcd_hint_cancel_area, R.id.voice_rcd_hint_tooshort};
		for (int part : parts) {
			mRcdHintView.findViewById(part).setVisibility(part == id ? View.VISIBLE : View.GONE);
		}
		// Shown only when not already showing, so switching hints only changes which part is
		// visible.
		if (!mRcdHintWindow.isShowing()) {
			mRcdHintWindow.showAtLocation(mListView, Gravity.CENTER, 0, 0);
		}
	}

	// ------------------------------------------------ 消息操作 ------------------------------------------------

	/** 点了发送失败的图标：确认后重发 */
	public void doResendMsgRetryTips(final IMessageDetail detail, final int position) {
		new CCPAlertBuilder(this).setMessage(getString(R.string.chatting_resend_content))
				.setPositiveButton(R.string.app_ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						resendMessage(detail);
					}
				}).setNegativeButton(R.string.dialog_cancel_button, null).create().show();
	}

	/** 用新的消息 id 再发一次；图片的 imginfo 与本地路径跟着换成新 id */
	private void resendMessage(IMessageDetail detail) {
		String oldId = detail.getMessageId();
		String path = null;
		String fileLocalPath = detail.getFileLocalPath();
		if (detail.getMessageType() == 4 && fileLocalPath != null && fileLocalPath.startsWith("THUMBNAIL://")) {
			path = FileOperation.getFileUrlByFileName(FileAccessor.IMESSAGE_IMAGE,
					ImgInfoStorage.getInstance().getImgInfo(oldId).getBigImgPath());
		} else if (detail.getMessageType() != 1) {
			path = fileLocalPath;
		}
		String msgId = send(path == null ? detail.getMessageBody() : null, path, detail.getUserData());
		// If sending still fails, nothing is changed and the old id stays.
		if (msgId == null) {
			ToastUtil.showMessage(R.string.message_send_fail);
			return;
		}
		// The imginfo row and the thumbnail path move to the new id, because both are looked up by
		// message id.
		if (detail.getMessageType() == 4 && path != null && fileLocalPath.startsWith("THUMBNAIL://")) {
			ImgInfo info = ImgInfoStorage.getInstance().getImgInfo(oldId);
			info.setMsglocalid(msgId);
			ImgInfoStorage.getInstance().updateImageInfo(info);
			detail.setFileLocalPath("THUMBNAIL://" + msgId);
		}
		detail.setMessageId(msgId);
		// Status stays 2 until mHandler receives the result for the new id and sets 1 or 0.
		detail.setSendStatus(2);
		// Stored by row id, since the message id has just changed.
		SQLiteManager.getInstance().changeResendMsg(detail.getId(), detail);
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		// No context menu is shown while several messages are being chosen.
		if (mAdapter.isChoiceMode()) {
			return;
		}
		// The row type at this position builds the menu, so which actions appear depends on the
		// message.
		int position = ((AdapterView.AdapterContextMenuInfo) menuInfo).position;
		((BaseChattingRow) mAdapter.getRow(position)).onCreateRowContextMenu(menu, v, mAdapter.getItem(position));
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		IMessageDetail detail = mAdapter.getItem(((AdapterView.AdapterContextMenuInfo) item.getMenuInfo()).position);
		switch (item.getItemId()) {
		case Global.ChattingContextMenuId.MENUID_COPY:
			ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
			// Copies the message body as plain text with no label.
			cm.setPrimaryClip(ClipData.newPlainText(null, detail.getMessageBody()));
			return true;
		case Global.ChattingContextMenuId.MENUID_RESEND:
			// Resends straight away, without the confirm dialog that a tap on the failed icon
			// shows.
			resendMessage(detail);
			return true;
		case Global.ChattingContextMenuId.MENUID_DELETE:
			List<IMessageDetail> list = new ArrayList<IMessageDetail>();
			list.add(detail);
			ContactService.getInstance().deleteIMessage(this, list);
			return true;
		case Global.ChattingContextMenuId.MENUID_MORE:
			// Enters multi-select with this message already chosen.
			mAdapter.setChoiceMode(detail);
			mMoreHelper.setChoiceChattingMessage(detail);
			return true;
		}
		return super.onContextItemSelected(item);
	}

	@Override
	public void onBackPressed() {
		// Back first leaves multi-select, then closes the bottom panel, and only then leaves the
		// screen.
		if (mMoreHelper.isChattingMoreMode()) {
			mMoreHelper.exitChattingMoreMode();
		} else if (mFooter.isBottomPanelShown()) {
			mFooter.hideBottomPanel();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onActionbarBack(View view) {
		// The action bar's back button finishes the screen directly, skipping the steps in
		// onBackPressed.
		finish();
	}
}
