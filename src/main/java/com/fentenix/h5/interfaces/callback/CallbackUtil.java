/*
 * Holds one process-wide pay-result callback in a static field. The last setCallback call wins,
 * and getCallback returns null until one is set.
 */
package com.fentenix.h5.interfaces.callback;

public class CallbackUtil {

    private static IPayResultCallback callback;

    public CallbackUtil() {
    }

    public static IPayResultCallback getCallback() {
        return callback;
    }

    public static void setCallback(IPayResultCallback callback) {
        CallbackUtil.callback = callback;
    }
}
