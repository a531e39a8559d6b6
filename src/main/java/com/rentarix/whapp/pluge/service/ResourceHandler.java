/*
 * Singleton that runs a Resource according to its resource type. Types 0 and 5 make one network
 * request through handleOnceNetwork. Type 4 makes a request and then calls
 * RLVoiceHelper.registerCCP. Type 1 does local work chosen by request key: loading emoji, building
 * image info, querying, deleting or marking messages read. A resulting Document goes to the
 * resource's notifyHandlerFinish and the callback's onProcess, while failures go to onError. The
 * resource is released once its work ends.
 */
package com.rentarix.whapp.pluge.service;

import android.content.Intent;
import android.database.SQLException;
import android.text.TextUtils;

import com.rentarix.whapp.io.FileAccessor;
import com.rentarix.whapp.pluge.callback.RLVoiceHelper;
import com.rentarix.whapp.pluge.callback.UICallback;
import com.rentarix.whapp.pluge.exception.HandlerException;
import com.rentarix.whapp.pluge.exception.ServerException;
import com.rentarix.whapp.pluge.model.Document;
import com.rentarix.whapp.pluge.parser.thread.ITask;
import com.rentarix.whapp.pluge.parser.thread.Resource;
import com.rentarix.whapp.pluge.ui.CCPAppManager;
import com.rentarix.whapp.sqlite.ImgInfoStorage;
import com.rentarix.whapp.sqlite.SQLiteManager;
import com.rentarix.whapp.ui.im.EmoticonUtil;
import com.rentarix.whapp.ui.im.IMessageDetail;
import com.rentarix.whapp.ui.im.ImgInfo;
import com.rentarix.whapp.util.FileOperation;
import com.rentarix.whapp.util.GenerateUtils;

import java.io.File;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

public class ResourceHandler extends ContactsHandler {

	public static final int END_NO = 32767;
	
	private static ResourceHandler instance;
	public static final String TAG = ResourceHandler.class.getName();

	/**
	 * Creates the instance on the first call and returns that same instance after that.
	 */
	public static ResourceHandler getInstance() {
		if (null == instance) {
			instance = new ResourceHandler();
		}
		return instance;
	}

	private ResourceHandler(){}
	

	public void handleResource(Resource resource) throws ServerException,
			HandlerException, SocketTimeoutException {
		// A null resource fails at once, before any state change.
		if (resource == null)
			throw new NullPointerException("handle resource is null.");

		// RUNNING marks the resource as in progress and OVER as done; every exit path below sets OVER,
		// whether it succeeded or failed.
		resource.setState(ITask.RUNNING);

		Document document = null;

		UICallback callback = resource.getUICallback();
		// On HandlerException the error is reported and the method returns without onProcess.
		// ServerException and SocketTimeoutException propagate to the caller without the OVER
		// state. In every case the finally block releases the resource and closes the progress
		// display.
		if (resource.getResourceType() == 0) {
			try {
				document = handleOnceNetwork(resource, true);
			} catch (HandlerException pe) {
				pe.printStackTrace();
				resource.setState(ITask.OVER);
				if (callback != null) {
					callback.onError(resource.getRequestKey(), pe);
				}
				return;
			} finally {
				resource.released();
				if (callback != null) {
					callback.closeConnectionProgress();
				}
			}
		} else if (resource.getResourceType() == 1) {
			try {
				// A request key that matches none of these branches leaves document null, so only
				// the OVER state and onProcess(null) follow.
				if (resource.getRequestKey() == "101020") {
					EmoticonUtil.initEmoji();
					document = new Document();
				} // 发送图片消息之前需要压缩图片
				else if (resource.getRequestKey() == "201028") {
					// The image at the compress_image_path property becomes an ImgInfo, returned
					// as the document's object.
					String cmpPath = resource
							.getRequestProperties("compress_image_path");
					ImgInfo info = ImgInfoStorage.getInstance().createImgInfo(
							cmpPath);
					document = new Document();
					document.setObject(info);
				}// 获取消息记录
				else if (resource.getRequestKey() == "101022") {
					List<IMessageDetail> msgs = null;
					try {
						// A missing or non-numeric thread_id makes parseLong throw; the inner
						// catch reports it through onError and returns.
						long threadId = Long.parseLong(resource
								.getRequestProperties("thread_id"));
						String receiveTime = resource
								.getRequestProperties("receive_time");
						msgs = SQLiteManager.getInstance()
								.queryIMessageList(threadId,
										40,
										receiveTime);
						document = new Document();
						document.setDataList(msgs);
					} catch (Exception e) {
						e.printStackTrace();
						resource.setState(ITask.OVER);
						if (callback != null) {
							callback.onError(resource.getRequestKey(), e);
						}
						return;
					}
				}// 获取指定时间之后的消息记录
				else if (resource.getRequestKey() == "101034") {
					List<IMessageDetail> msgs = null;
					try {
						long threadId = Long.parseLong(resource
								.getRequestProperties("thread_id"));
						String receiveTime = resource
								.getRequestProperties("receive_time");
						msgs = SQLiteManager.getInstance()
								.queryIMessageListAfter(threadId, receiveTime);
						document = new Document();
						document.setDataList(msgs);
					} catch (Exception e) {
						e.printStackTrace();
						resource.setState(ITask.OVER);
						if (callback != null) {
							callback.onError(resource.getRequestKey(), e);
						}
						return;
					}
				}// 批量删除消息及其本地文件
				else if (resource.getRequestKey() == "201034") {
					// A null list makes the loop throw, and the outer catch reports that
					// exception.
					List<IMessageDetail> msgs = (List<IMessageDetail>) resource.getParams("com.hisun.rentarix.msgs");
					ArrayList<String> pathList = new ArrayList<String>();
					for(IMessageDetail detail:msgs){
						if(detail.getMessageType() != 1){
							if(!TextUtils.isEmpty(detail.getFileLocalPath())){
								if(detail.getFileLocalPath().startsWith("THUMBNAIL://")){
									ImgInfo info = 	ImgInfoStorage.getInstance().getImgInfo(detail.getMessageId());
									if(!TextUtils.isEmpty(FileOperation.getFileUrlByFileName(FileAccessor.IMESSAGE_IMAGE,info.getThumbImgPath())) && (new File(FileOperation.getFileUrlByFileName(FileAccessor.IMESSAGE_IMAGE,info.getThumbImgPath()))).exists()){
										pathList.add(FileOperation.getFileUrlByFileName(FileAccessor.IMESSAGE_IMAGE,info.getBigImgPath()));
										pathList.add(FileOperation.getFileUrlByFileName(FileAccessor.IMESSAGE_IMAGE,info.getThumbImgPath()));
									}
								}else{
									pathList.add(detail.getFileLocalPath());
								}
							}
						}
					}
					// Files are deleted only when the database removed at least one row, so a
					// delete that removes nothing leaves the files in place.
					int rows = SQLiteManager.getInstance().deleteMulitMsgs(msgs);
					if(rows > 0 && !pathList.isEmpty()){
						GenerateUtils.delFiles(pathList);
					}
					document = new Document();
					document.setDataList(msgs);
				}// 将会话标记为已读
				else if (resource.getRequestKey() == "101032") {
					try {
						long threadId = Long.parseLong(resource
								.getRequestProperties("thread_id"));
						String contactId = resource.getRequestProperties("recipients");
						// The thread and session are marked read before the broadcast, so
						// receivers see the updated rows.
						SQLiteManager.getInstance().setIMessageNomalThreadRead(threadId);
						SQLiteManager.getInstance().setVoiceIMessageSpecial(threadId);
						SQLiteManager.getInstance().setIMSessionRead(contactId);
						Intent intent = new Intent(
								"com.hisun.rentarix.intent.CASIntent.INTENT_IM_RECIVE");
						CCPAppManager.getContext().sendBroadcast(intent);
						document = new Document();
					} catch (Exception e) {
						e.printStackTrace();
						resource.setState(ITask.OVER);
						if (callback != null) {
							callback.onError(resource.getRequestKey(), e);
						}
						return;
					}
				}
				
			} catch(Exception e){
				e.printStackTrace();
				resource.setState(ITask.OVER);
				if (callback != null) {
					callback.onError(resource.getRequestKey(), e);
				}
				return;
			} finally {
				resource.released();
			}
			
		}
		else if(resource.getResourceType() == 4){
			// The type 4 and 5 helpers report their own errors and still return a value, so
			// execution continues below even after onError.
			document = handleAccountLogout(resource, callback);
		}else if(resource.getResourceType() == 5){
			document = handleAuthReg(resource, callback);
		}

		// notifyHandlerFinish needs a document, but onProcess is called even when document is
		// null.
		if (document != null)
			resource.notifyHandlerFinish(document);
		resource.setState(ITask.OVER);

		if (callback != null) {
			callback.onProcess(document);
		}

	}


	/**
	 * Like the type 0 path, except that a HandlerException yields null and is not followed by a
	 * return, so handleResource still calls onProcess(null) after onError.
	 */
	private Document handleAuthReg(Resource resource, UICallback callback) throws ServerException, SocketTimeoutException{


		Document document = null;

		try {
			document = handleOnceNetwork(resource, true);
		} catch (HandlerException pe) {
			pe.printStackTrace();
			resource.setState(ITask.OVER);
			if (callback != null) {
				callback.onError(resource.getRequestKey(), pe);
			}
			return null;
		}finally{

			if(resource != null){
				resource.released();
			}

			if (callback != null) {
				callback.closeConnectionProgress();
			}

		}

		return document;
	}


	/**
	 * Shows progress before the request; registerCCP runs only after the request succeeds, and
	 * both HandlerException and SQLException are reported through onError.
	 */
	private Document handleAccountLogout(Resource resource, UICallback callback)
			throws ServerException, SocketTimeoutException {
		Document document = null;
		
		if (callback != null) {
			callback.showConnectionProgress(2, resource.getName());
		}
		
		try {
			document = handleOnceNetwork(resource);
			RLVoiceHelper.getInstance().registerCCP();
		} catch (HandlerException pe) {
			pe.printStackTrace();
			resource.setState(ITask.OVER);
			if (callback != null) {
				callback.onError(resource.getRequestKey(), pe);
			}
			// document is still null here, because handleOnceNetwork threw before assigning it.
			return document;
		} catch(SQLException e){
			e.printStackTrace();
			resource.setState(ITask.OVER);
			if (callback != null) {
				callback.onError(resource.getRequestKey(), e);
			}
			// If the request succeeded and registerCCP threw, the document from the request is
			// returned, and handleResource then passes it on after onError.
			return document;
		}
		
		finally {
			if (resource != null) {
				resource.released();
			}
			
			if (callback != null) {
				callback.closeConnectionProgress();
			}

		}
		return document;
	}

}
