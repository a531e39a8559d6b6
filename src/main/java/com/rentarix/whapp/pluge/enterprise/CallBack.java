/*
 * Delivers an asynchronous result; onFail carries no error detail.
 */
package com.rentarix.whapp.pluge.enterprise;

/**
 * 异步请求的结果回调
 */
public interface CallBack<T> {

	void onComplete(T result);

	void onFail();
}
