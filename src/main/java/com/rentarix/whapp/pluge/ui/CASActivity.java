/*
 * Base activity that receives UICallback events and reposts each one as a Message to its own
 * Handler. The handler then shows toasts or passes a successful Document to the subclass's
 * onUpdateUI. Progress messages are routed but draw nothing here. Errors become a toast chosen by
 * exception type and server code. Documents sent through onProcess are released after handling,
 * whatever the outcome.
 */
package com.rentarix.whapp.pluge.ui;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.rentarix.whapp.pluge.callback.UICallback;
import com.rentarix.whapp.pluge.exception.HandlerException;
import com.rentarix.whapp.pluge.exception.ServerException;
import com.rentarix.whapp.pluge.model.Document;
import com.rentarix.whapp.thread.task.SLDResponse;
import com.rentarix.whapp.ui.base.SLDBaseActivity;
import com.rentarix.whapp.util.ErrorMessage;
import com.rentarix.whapp.util.ToastUtil;

public abstract class CASActivity extends SLDBaseActivity implements UICallback {

	public static final String ENTER_ANIMATION = "CCPActivity.OverrideEnterAnimation";
	public static final String EXIT_ANIMATION = "CCPActivity.OverrideExitAnimation";
	
	private static final String TAG = "CASActivity";
	
	@Override
	public void finish() {
		super.finish();
		// The enter and exit animations come from intent extras, and -1 means none was supplied,
		// so the default transition stays. This is called after super.finish() so it applies to
		// this closing transition.
		int enter = getIntent().getIntExtra(ENTER_ANIMATION, -1);
		int exit = getIntent().getIntExtra(EXIT_ANIMATION, -1);
		if (enter != -1) {
			overridePendingTransition(enter, exit);
		}
	}

	@Override
	public void showConnectionProgress(final int style, final String message){
		Message msg = Message.obtain();
		msg.arg1 = style;
		msg.obj = message;
		// 显示进度
		msg.what = 4123;
		handler.sendMessage(msg);
	}

	@Override
	public void closeConnectionProgress(){
		// 关闭进度
		handler.sendEmptyMessage(259);
	}

	@Override
	public void notifyProgress(String message, int curProgress) {
		Message msg = Message.obtain();
		msg.arg1= curProgress;
		msg.obj = message;
		// 更新进度
		msg.what = 4124;
		handler.sendMessage(msg);
	}
	
	@Override
	public void onError(String requestKey, Exception error) {
		Message msg = Message.obtain();
		msg.obj = error;
		
		// HandlerException and ServerException each get their own message code, which
		// handleMessage turns into a toast.
		if(error instanceof HandlerException) {
			msg.what = 4171;
		}else if(error instanceof ServerException) {
			// A server code that is missing or not numeric leaves arg1 at its default value.
			try {
				msg.arg1 = Integer.parseInt(((ServerException)error).getServerCode());
			} catch (NumberFormatException e) {
			}
			msg.what = 4175;
		}else{
			msg.what = 4172;
		}
		
		handler.sendMessage(msg);
	}

	@Override
	public final void onProcess(Document document) {
		Message msg = Message.obtain();
		msg.obj = document;
		// 交由界面更新
		msg.what = 256;
		handler.sendMessage(msg);
	}

	@Override
	public void onUpdateUI(SLDResponse result) {
	}

	protected abstract void onUpdateUI(Document document) throws Exception;

	protected void releaseUIUpdated(Document document){
		if(document != null){
			document.released();
		}
	}

	/**
	 * Created with the activity, so messages are handled on the thread that constructed it. Every
	 * branch is wrapped so no exception escapes handleMessage.
	 */
	private final Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			try{
				String content = "";
				if (msg.what == 4123) {
					int style = msg.arg1;
					String message = (String)msg.obj;
				}else if (msg.what == 259) {
				}else if (msg.what == 4124) {
					String message =(String)msg.obj;
				} else if (msg.what == 256) {
					Document document = null;
					try{
						document = (Document) msg.obj;
						if(document == null){
							return;
						}
						String code = document.getRespCode();
						// Only 000000 counts as success. Any other code shows a toast: the
						// ErrorMessage text for the numeric code if one exists, otherwise the
						// server description (or a default) followed by the code in brackets, as
						// in desc[code].
						if(!code.equals("000000")){
							String rDesc = "无法连接服务器，请稍后重试!";
							if(document.getRespDesc() != null && document.getRespDesc().length() != 0){
								rDesc = document.getRespDesc();
							}
							try{
							    int localCode = Integer.parseInt(document.getRespCode());
                                String message = ErrorMessage.getErrorMessage(localCode);
                                if(!TextUtils.isEmpty(message)) {
                                    ToastUtil.showMessage(message);
                                    return;
                                }
							}catch(NumberFormatException e){
							}
							ToastUtil.showMessage(rDesc +"["+document.getRespCode()+"]");
							return;
						}else{
							onUpdateUI(document);
						}
					}catch(Exception e){
						e.printStackTrace();
						content = "无法连接服务器，请稍后重试!";
					}finally {
						// Runs on every path, including the early returns, so the document is
						// released whether or not the UI was updated.
						releaseUIUpdated(document);
					}
				} else if (msg.what == 4171) {
					content = "无法连接到服务器，请检查你的网络或稍后重试";
				} else if (msg.what == 4170 || msg.what == 4173) {
					content = "无法连接服务器，请稍后重试!";
				} else if (msg.what == 4174) {
					content = (String) msg.obj;
				}else if(msg.what == 4175) {
					//错误文本说明
					if (msg.obj instanceof ServerException) {
						ServerException exception = (ServerException) msg.obj;
						content =exception.getMessage();
					}
					// A mapped message for the numeric server code replaces the exception text.
					// arg1 stays 0 if the code did not parse.
					String errorMsg =ErrorMessage.getErrorMessage(msg.arg1);
					if(!TextUtils.isEmpty(errorMsg)) {
						content =errorMsg;
					}
				}

				if(!TextUtils.isEmpty(content)) {
					ToastUtil.showMessage(content);
				}
				super.handleMessage(msg);
				
			}catch(Exception e){
			}
		}
	};
}
