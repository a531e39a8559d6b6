/*
 * Handles taps on chat list rows: the ViewHolderTag on the tapped view carries a type that picks
 * between opening an image, playing a voice message, resending, opening a link from the message's
 * user data, or previewing an attachment. Voice playback uses the shared MediaPlayTools instance,
 * and its completion callback can chain into the next unread voice message by calling
 * playVoiceList again. The fields isUnread, isGoOn and clickPosition are shared by onClick and
 * that callback, so a new tap overwrites the state that a pending chain reads.
 */
package com.rentarix.whapp.ui.im;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.rentarix.whapp.io.FileAccessor;
import com.rentarix.whapp.pluge.ui.CCPAppManager;
import com.rentarix.whapp.sqlite.ImgInfoStorage;
import com.rentarix.whapp.sqlite.SQLiteManager;
import com.rentarix.whapp.ui.ChattingUI;
import com.rentarix.whapp.ui.im.adapter.ChattingListAdapter;
import com.rentarix.whapp.ui.preference.CCPPreferences;
import com.rentarix.whapp.util.FileOperation;
import com.rentarix.whapp.util.IMAttachMentManager;
import com.rentarix.whapp.util.MediaPlayTools;
import com.rentarix.whapp.util.UriUtils;

import java.io.File;

public class ChattingListClickListener implements View.OnClickListener {
	private ChattingUI mContext;
	/**
	 * True only when the voice message just started had not been read; the completion callback
	 * looks for a following message only in that case.
	 */
	private boolean isUnread = false;
	private boolean isGoOn = false;
	private int clickPosition = 0;

	public ChattingListClickListener(ChattingUI context, String username) {
		this.mContext = context;
	}

	@Override
	public void onClick(View view) {
		// Every clickable row view must carry a ViewHolderTag as its tag, or this cast fails.
		ViewHolderTag viewhHolderTag = (ViewHolderTag) view.getTag();
		IMessageDetail msgDetail = viewhHolderTag.detail;
		clickPosition = viewhHolderTag.position;
		switch (viewhHolderTag.type) {
		case 3:// 点击看图
			if (msgDetail != null) {
				ImgInfo imgInfo = ImgInfoStorage.getInstance().getImgInfo(msgDetail.getMessageId());
				// The viewer opens only when stored image info exists, both stored names are
				// non-empty, and the thumbnail name resolves to a non-empty path whose file
				// exists; otherwise the tap does nothing.
				if (imgInfo!= null 
						&& !TextUtils.isEmpty(imgInfo.getBigImgPath()) 
						&& !TextUtils.isEmpty(imgInfo.getThumbImgPath())
						 && !TextUtils.isEmpty(FileOperation.getFileUrlByFileName(FileAccessor.IMESSAGE_IMAGE, imgInfo.getThumbImgPath()))) {
					File file = new File(FileOperation.getFileUrlByFileName(FileAccessor.IMESSAGE_IMAGE, imgInfo.getThumbImgPath()));
					
					if (file.exists() ) {
						ImageMsgInfoEntry msgInfo = new ImageMsgInfoEntry(msgDetail
								.getMessageId(),
								FileOperation.getFileUrlByFileName(FileAccessor.IMESSAGE_IMAGE, imgInfo.getBigImgPath()),
								FileOperation.getFileUrlByFileName(FileAccessor.IMESSAGE_IMAGE, imgInfo.getThumbImgPath()),
								
								"0", null, "0",
								FileOperation.getFileUrlByFileName(FileAccessor.IMESSAGE_IMAGE, imgInfo.getThumbImgPath()));
						CCPAppManager.startChattingImageViewAction(mContext,
								msgInfo);
					}
				
				}
			}

			break;
		case 2:// 点击播放语音
			playVoiceList(msgDetail, viewhHolderTag, clickPosition);
			break;
		case 4:// 点击重发
			this.mContext.doResendMsgRetryTips(msgDetail, viewhHolderTag.position);
			break;
		case 9:
			if (msgDetail != null
					&& msgDetail.getUserDataMap().containsKey("url")) {

				try {
					String url = (String) msgDetail.getUserDataMap().get("url");
					String title = null;
					boolean isAuth = false;
					boolean isToken = false;
					if(msgDetail.getUserDataMap().containsKey("title")){
						title = (String) msgDetail.getUserDataMap().get("title");
					}
					if (msgDetail.getUserDataMap().containsKey("isAuth")) {
						// A flag counts as set only when its value equals "1" ignoring case; a
						// non-String value throws ClassCastException, which is caught below, and
						// the link is then not opened.
						isAuth = ((String) msgDetail.getUserDataMap().get(
								"isAuth")).equalsIgnoreCase("1");
					}
					if (msgDetail.getUserDataMap().containsKey("isToken")) {
						isToken = ((String) msgDetail.getUserDataMap().get(
								"isToken")).equalsIgnoreCase("1");
					}
					UriUtils.openUrl(mContext, url, title, isAuth, isToken);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;
		case 1:
			if (IMAttachMentManager.getInstance().obtainAttachState(
					viewhHolderTag.detail.getMessageId()) != 6) {
				CCPAppManager.doStartFilePreviewAct(mContext, viewhHolderTag.detail);
			}
			break;
		default:
			break;
		}
	}

	private void playVoiceList(IMessageDetail msgDetail,
			final ViewHolderTag tag, final int position) {
		isUnread = false;
		isGoOn = false;
		if (msgDetail != null) {
			// Any status other than 1 counts as unread: the message is marked read both in the
			// database and on the in-memory object.
			if (msgDetail.getReadStatus() != 1) {
				SQLiteManager.getInstance().setIMessageRead(
						msgDetail.getMessageId());
				msgDetail.setReadStatus(1);
				 isUnread = true;
			}
			MediaPlayTools voiceTools = MediaPlayTools.getInstance();
			final ChattingListAdapter listAdapter = this.mContext.getAdapterForce(false);
			if (voiceTools.isPlaying()) {
				voiceTools.stop();
			}
			voiceTools
					.setOnVoicePlayCompletionListener(new MediaPlayTools.OnVoicePlayCompletionListener() {

						@Override
						public void OnVoicePlayCompletion() {
							// Chaining stops when the message was already read or sits at the last
							// index of ChattingUI.iMessageVoiceList; the adapter's highlight is
							// then cleared with -1.
							if(!isUnread ||(position == ChattingUI.iMessageVoiceList.size()-1)){
								listAdapter.mVoicePosition = -1;
								listAdapter.notifyDataSetChanged();
							}else{
								Log.i("ChattingListClickListener", ""+position);
								Log.i("ChattingListClickListener", ""+ChattingUI.iMessageVoiceList.size());
								// 查找后面第一条未读的语音消息继续播放
								for(int i=position+1;i<ChattingUI.iMessageVoiceList.size();i++){
									// Finds the first later entry of message type 3 with read
									// status 0 or 2. Example: tapped index 1 was unread, index 2
									// has status 1 and index 3 has status 0, so clickPosition
									// becomes 3.
									if(ChattingUI.iMessageVoiceList.get(i).getMessageType() == 3 
											&&(ChattingUI.iMessageVoiceList.get(i).getReadStatus() == 2 ||ChattingUI.iMessageVoiceList.get(i).getReadStatus() == 0)){
										clickPosition = i;
										isGoOn = true;
										Log.i("ChattingListClickListener", "继续播放");
										break;
									}
								}
								if(isGoOn){
									// The recursive call marks the found message read and sets
									// isUnread again, so playback keeps moving through unread
									// voice messages until none follows.
									playVoiceList(ChattingUI.iMessageVoiceList.get(clickPosition), tag, clickPosition);
								}
							}
						}
					});
			final String voicePath = msgDetail.getFileLocalPath();

			boolean isEarpiece = CCPPreferences.getSharedPreferences()
					.getBoolean("settings_voice_play_mode", false);
			voiceTools.playVoice(voicePath, isEarpiece);
			listAdapter.setVoicePosition(clickPosition);
			listAdapter.notifyDataSetChanged();
		}
	}
}
