/*
 * Single callback through which a payment's result code, signature string and message reach the
 * caller.
 */
package com.fentenix.h5.interfaces.callback;

public interface IPayResultCallback {
    public void onPayResult(int resultCode, String signvalue, String resultInfo);
}
