/*
 * Lets a background request drive its screen: show or close a progress dialog, post progress
 * updates, then deliver the result Document or an error.
 */
package com.rentarix.whapp.pluge.callback;

import com.rentarix.whapp.pluge.model.Document;

/**
 * 后台请求(Resource)回调界面的接口
 */
public interface UICallback {

	void showConnectionProgress(int progressStyle, String asynTaskName);

	void closeConnectionProgress();

	void notifyProgress(String value, int type);

	void onError(String requestKey, Exception e);

	void onProcess(Document document);
}
