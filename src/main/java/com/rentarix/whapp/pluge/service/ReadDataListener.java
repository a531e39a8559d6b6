/*
 * Receives transfer progress in bytes, plus completion and cancellation events.
 */
package com.rentarix.whapp.pluge.service;

public interface ReadDataListener {

	void notifyByteProgress(int progressBytes, int totalBytes);
	
	void onComplete();
	
	void onCancle();
}
