/*
 * Wraps the caller's pay callback so that delivering one result also ends the payment, by clearing
 * the shared FenteNix.mPayResultCallback slot right after forwarding.
 */
package com.fentenix.h5.sdk.main;

import com.fentenix.h5.interfaces.callback.IPayResultCallback;

/**
 * 把支付结果转给调用方的回调，回调后这次支付结束
 */
class PayResultCallbackProxy implements IPayResultCallback {

    private final IPayResultCallback callback;

    PayResultCallbackProxy(IPayResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onPayResult(int resultCode, String signvalue, String resultInfo) {
        callback.onPayResult(resultCode, signvalue, resultInfo);
        // Cleared only after the caller's callback returns; if that callback throws, the slot
        // stays set.
        FenteNix.mPayResultCallback = null;
    }
}
