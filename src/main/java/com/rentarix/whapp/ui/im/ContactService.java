/*
 * Lazily created singleton that turns chat and account requests into queued background tasks. Each
 * request method wraps the caller's UICallback in a Resource and gives it a request key plus
 * string properties or a parameter object. It then hands the Resource to addTask, which stamps the
 * resource type, attaches the parser ParserManager returns for that type and queues it on the
 * shared ThreadPoolManager. Each request method here uses resource type 1.
 */
package com.rentarix.whapp.ui.im;

import com.rentarix.whapp.pluge.callback.UICallback;
import com.rentarix.whapp.pluge.parser.ParserManager;
import com.rentarix.whapp.pluge.parser.thread.Resource;
import com.rentarix.whapp.pluge.parser.thread.ThreadPoolManager;

import java.util.List;

/**
 * 该类封装与服务器部分 UI 交互模拟 该类在客户端独立的
 * 
 */
public class ContactService {

	private static ContactService instance;

	private ContactService() {
	}

	public static ContactService getInstance() {
		// The instance is created on the first call and reused afterwards.
		if (instance == null) {
			instance = new ContactService();
		}
		return instance;
	}

	public void doCheckUpdater(UICallback callback) {
	}
	
	/**
	 * 加载指定聊天室的新消息
	 */
	public void loadNewIMessageByThread(UICallback callback,long thread,long time) {
		Resource v = new Resource(callback);
		v.setRequestKey("101034");
		// Numbers are sent as decimal strings, so a time of 42 and a thread of 7 become "42" and
		// "7".
		v.setRequestProperties("receive_time", String.valueOf(time));
		v.setRequestProperties("thread_id", String.valueOf(thread));
		addTask(v, 1);
	}

	/**
	 * 删除聊天信息
	 * @param callback
	 * @param imDetails
	 */
	public void deleteIMessage(UICallback callback,List<IMessageDetail> imDetails) {
		Resource v = new Resource(callback);
		v.setRequestKey("201034");
		// The message list is attached as a parameter object under this key rather than as a
		// string property.
		v.setParams("com.hisun.rentarix.msgs", imDetails);
		addTask(v, 1);
	
	}

	/**
	 * 删除指定聊天室的消息
	 * @param callback
	 * @param threadId
	 */
	public void deleteIMessageByThread(UICallback callback,long threadId) {
		Resource v = new Resource(callback);
		v.setRequestKey("101021");
		v.setRequestProperties("thread_id", String.valueOf(threadId));
		addTask(v, 1);

	}
	

	/**
	 * 加载非新聊天信息列表 参数
	 * 
	 * @param callback
	 *            回调接口
	 * @param thread
	 *            会话ID
	 * @param time
	 *            指定聊天室消息 最后收到消息时间
	 */
	public void loadIMessageByThread(UICallback callback,long thread,long time){
		Resource v = new Resource(callback);
		v.setRequestKey("101022");
		v.setRequestProperties("receive_time", String.valueOf(time));
		v.setRequestProperties("thread_id", String.valueOf(thread));
		addTask(v, 1);
	}

	/**
	 *重置文本信息未读数量
	 * @param callback
	 * @param threadId
	 * @param recipients
	 */
	public void doSetIMessageTextThreadRead(UICallback callback,long threadId,String recipients) {
		Resource v = new Resource(callback);
		v.setRequestKey("101032");
		v.setRequestProperties("thread_id", String.valueOf(threadId));
		v.setRequestProperties("recipients", recipients);
		addTask(v, 1);
	}

	/**
	 * 初始化聊天室表情库
	 * @param callback
	 */
	public void initIMessageEmoji(UICallback callback) {
		Resource v = new Resource(callback);
		v.setRequestKey("101020");
		addTask(v, 1);
	}

	/**
	 * 压缩用户选择的原始图片
	 * @param callback
	 */
	public void doCompressChattingImage(UICallback callback,String compressPath) {
		Resource v = new Resource(callback);
		v.setRequestKey("201028");
		v.setRequestProperties("compress_image_path", compressPath);
		addTask(v, 1);
	}
	
	/**
	 * 执行登出操作
	 * @param callback
	 */
	public void doLogoutRequest(UICallback callback) {
		Resource v = new Resource(callback);
		v.setRequestKey("201026");
		addTask(v,1);
	}


	private void addTask(Resource v) {
		addTask(v, 0);
	}

	private void addTask(Resource v, int i) {
		// The type must be set before the parser lookup, because the parser is chosen from
		// v.getResourceType(); the task is queued only after both are set.
		v.setResourceType(i);
		v.setParser(ParserManager.getInstance().getAdapterParser(
				v.getResourceType()));
		ThreadPoolManager.getInstance().addTask(v);
	}

}
