/*
 * Base for handlers that send a Resource over the network. handleOnceNetwork makes one attempt and
 * handleMoreNetwork retries, and both can wrap the call in the callback's progress display.
 * doRetryNetwork gets an HTTP or HTTPS handler through Connection, based on the URL. It turns any
 * response code other than "000000" into a ServerException and maps transport failures to a
 * ServerException or HandlerException. notifyProgress reports a percentage to the callback and
 * then pauses briefly.
 */
package com.rentarix.whapp.pluge.service;

import android.content.Intent;

import com.rentarix.whapp.SLDApplication;
import com.rentarix.whapp.pluge.callback.UICallback;
import com.rentarix.whapp.pluge.exception.HandlerException;
import com.rentarix.whapp.pluge.exception.ServerException;
import com.rentarix.whapp.pluge.model.Document;
import com.rentarix.whapp.pluge.parser.thread.Resource;

import java.net.SocketTimeoutException;

public abstract class ContactsHandler {
    public static final String RESULT_SUCCESS = "成功";
    public static final String RESULT_FAILED = "失败";
    public static final String RESULT_CANCEL = "取消";

    public static final String SMS_REG_ERROR_CODE = "1010";

    public static final boolean SHOW_PROGRESS = true;

    public static final String TAG = ContactsHandler.class.getName();

    public static final int END_NO = 0x7fff;

    /**
     * Attempt counter for the current call; it lives on the handler and is reset to 1 whenever
     * doRetryNetwork exits.
     */
    int trytimes = 1;

    protected final void sendBroadcast(String action) {
        Intent intent = new Intent(action);
        SLDApplication.getInstance().sendBroadcast(intent);
    }

    /**
     * Trace with resource.getTrytimes() of 3 and retry true: attempts 1 and 2 fail and raise the
     * counter to 2 and then 3. Attempt 3 fails, 3 < 3 is false, and the HandlerException is thrown
     * after three attempts. With the default of 1 only one attempt is made.
     */
    private Document doRetryNetwork(Resource resource, boolean retry) throws HandlerException, ServerException, SocketTimeoutException {
        Document document = null;
        try {
            document = handleNetwork(resource);
            // A null document (a cancelled request) is returned as it is.
            String respCode = document == null ? null : document.getRespCode();
            if (document != null && !respCode.equals("000000")) {
                throw new ServerException(document.getRespDesc(), respCode);
            }

        } catch (HandlerException he) {
            he.printStackTrace();
            // 以"@:"开头表示帐号已在其他设备登录
            if (he.getMessage().startsWith("@:")) {
                throw new ServerException("该帐号已在其他手机激活，如需在本机使用，请重新激活！");
            } else if (resource.isCancelled()) {
                throw new HandlerException("user cancelled, then back immediately." + he.getMessage());
            } else if (retry && trytimes < resource.getTrytimes()) {
                trytimes++;
                return doRetryNetwork(resource, retry);
            } else {
                String err = he.getMessage();
                if (retry) {
                    throw new HandlerException("no set retry." + err);
                } else {
                    throw new HandlerException("try " + trytimes + " times, network maybe disconnect." + err);
                }

            }
        } finally {
            // Runs in every nested call as well, so the counter is back to 1 after the outermost
            // call returns or throws.
            trytimes = 1;
        }
        return document;
    }

    protected final Document handleOnceNetwork(Resource resource) throws HandlerException, ServerException, SocketTimeoutException {
        return handleOnceNetwork(resource, false);
    }

    /**
     * 
     * @param resource
     * @param showProgress
     *            true:在等待的时候显示进度条
     * @return
     * @throws HandlerException
     * @throws ServerException
     * @throws SocketTimeoutException
     */
    protected final Document handleOnceNetwork(Resource resource, boolean showProgress) throws HandlerException, ServerException, SocketTimeoutException {
        UICallback callback = resource.getUICallback();
        try {
            if (showProgress && callback != null) {
                callback.showConnectionProgress(resource.getProgressStyle(), resource.getName());
            }
            // Retry is off, so the first HandlerException ends the call.
            return doRetryNetwork(resource, false);
        } finally {
            if (showProgress && callback != null) {
                callback.closeConnectionProgress();
            }
        }
    }

    protected final Document handleMoreNetwork(Resource resource) throws HandlerException, ServerException, SocketTimeoutException {
        return handleMoreNetwork(resource, false);
    }

    protected final Document handleMoreNetwork(Resource resource, boolean showProgress) throws HandlerException, ServerException, SocketTimeoutException {
        UICallback callback = resource.getUICallback();
        try {
            if (showProgress && callback != null) {
                callback.showConnectionProgress(resource.getProgressStyle(), resource.getName());
            }
            return doRetryNetwork(resource, true);
        } finally {
            if (showProgress && callback != null) {
                callback.closeConnectionProgress();
            }
        }
    }

    private final Document handleNetwork(Resource resource) throws HandlerException, SocketTimeoutException {
        // getRequestProtocol gives 1 for an "https" URL and 0 otherwise, and Connection returns a
        // handler of the matching type.
        ProtocolHandler protocolHandler = Connection.getProtocolHandler(resource.getRequestProtocol());
        return protocolHandler.handle(resource);
    }

    protected final void notifyProgress(UICallback callback, String msgText, int current, int total) {
        if (callback != null) {
            if (current > -1 && total > -1) {
                // Example: 3 of 4 gives 75. A total of 0 reports 100, results above 100 are capped
                // at 100, and a negative current or total reports -1.
                int rate = total == 0 ? 100 : current * 100 / total;
                callback.notifyProgress(msgText, rate > 100 ? 100 : rate);
            } else {
                callback.notifyProgress(msgText, -1);
            }

            try {
                // Pauses the calling thread for 150 ms after each report whenever a callback is
                // given.
                Thread.sleep(150);
            } catch (InterruptedException e) {
            }
        }
    }
}
