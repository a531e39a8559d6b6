/*
 * Callback that receives a payment's result code, plain text and signature, or a cancel notice.
 */
package com.melvitix.plugin;

public interface PayCompleteInterface {
	public void complete(String resultCode,String plain,String signature);
	void cancel();

}
