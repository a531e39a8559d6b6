/*
 * Public entry point of the payment SDK. init saves the screen type to shared preferences, records
 * the app id and screen type in static fields, and starts statistics collection. startPay then
 * checks its arguments, configures the SDKMain singleton with the app id and transaction id,
 * registers the caller's callback and launches the web pay activity. init must run before
 * startPay, because startPay refuses to proceed while mAppID is empty. All state lives in static
 * fields shared with H5PayHubActivity, which reads mSDKMain for the URL it loads.
 */
package com.fentenix.h5.sdk.main;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.widget.Toast;

import com.fentenix.stat.core.StatManager;
import com.fentenix.stat.model.AppInfo;
import com.fentenix.stat.model.AppPackageInfo;
import com.fentenix.stat.model.EnvInfo;
import com.fentenix.h5.interfaces.callback.CallbackUtil;
import com.fentenix.h5.interfaces.callback.IPayResultCallback;
import com.fentenix.h5.utils.InitManager;
import com.fentenix.h5.utils.LogUtil;
import com.fentenix.h5.utils.PayLog;
import com.fentenix.h5.utils.ToolUtils;

public class FenteNix {
    /**
     * Result codes passed as resultCode to IPayResultCallback. In the shown code, PAY_SUCCESS (as
     * literal 0), PAY_CANCEL and 999 (equal to PAY_FAIL_DEFAULT) are the ones delivered.
     */
    public static final int PAY_SUCCESS = 0;
    public static final int PAY_CANCEL = 2;
    public static final int PAY_ERROR = 3;
    public static final int PAY_SMSING = 8888;
    public static final int PAY_FAIL_DEFAULT = 999;
    public static final int PAY_ERROR_500 = 4210;
    public static final int PAY_ERROR_501 = 4230;
    public static final int PAY_ERROR_502 = 4230;
    public static final int PAY_ERROR_503 = 4240;
    public static final int PAY_ERROR_504 = 4240;
    public static final int PAY_ERROR_505 = 4240;
    public static final int PAY_ERROR_506 = 4240;
    public static final int PAY_ERROR_507 = 4100;
    public static final int PAY_ERROR_508 = 4112;
    public static final int PAY_ERROR_511 = 509;
    public static final int PAY_ERROR_515 = 4101;
    public static final int PAY_ERROR_516 = 4111;
    public static final int PAY_ERROR_518 = 4102;
    public static final int PAY_ERROR_110 = 1010;
    public static final int PAY_ERROR_206 = 2020;
    public static final int PAY_METHOD_ALIPAY = 401;
    public static final int PAY_METHOD_WECHATPAY = 403;
    public static final int PAY_METHOD_BAIDUPAY = 16;
    public static final int PAY_METHOD_SMSPAY = 30;
    public static final int PAY_METHOD_UPPAY = 4;
    public static final int PAY_METHOD_FASTPAY = 6;
    /**
     * Screen type from the last accepted init, LANDSCAPE (0) or PORTRAIT (1). It is handed to
     * SDKMain.getInstance on every startPay.
     */
    public static int mScreenType = 1;
    public static final int LANDSCAPE = 0;
    public static final int PORTRAIT = 1;
    private static int mErrorCode = -110;
    /**
     * Set by startPay. H5PayHubActivity reads its pay URL in onCreate, so that activity may only
     * start after startPay has assigned this.
     */
    public static SDKMain mSDKMain = null;
    public static IPayResultCallback mPayResultCallback = null;
    /**
     * Stays empty until init accepts an app id. startPay treats empty as "init has not run".
     */
    public static String mAppID = "";

    public FenteNix() {
    }

    /**
     * Returns the id from ToolUtils.getAcid, but replaces an empty value or "999" with a fixed
     * Chinese notice. Callers therefore always get non-empty display text.
     */
    public static String getAcid(Context context) {
        String acid = ToolUtils.getAcid(context);
        if (TextUtils.isEmpty(acid) || acid.equals("999")) {
            acid = "您还没有打标";
        }
        return acid;
    }

    public static Activity mActivity = null;

    /**
     * The screen type is written to preferences first, whatever its value. mAppID and mScreenType
     * change only when the value passes validation.
     */
    public static void init(Activity context, int screenType, String appid) {
        try {
            SharedPreferences.Editor e = context.getSharedPreferences("fentenix_config", 0).edit();
            e.putInt("mark_landscape", screenType);
            // commit writes synchronously. A failure is only logged, and init goes on to
            // validation.
            e.commit();
        } catch (Exception exception) {
            exception.printStackTrace();
            LogUtil.e("SDKApi", "screenType saved to sharedPrefences failed");
        }
        LogUtil.i("SDKApi", "开始调用应用init接口!!");
        // Only values above 1 are rejected, so any screenType up to 1 passes. A rejection shows a
        // toast and leaves the earlier mAppID and mScreenType unchanged.
        if (TextUtils.isEmpty(appid) || screenType > 1) {
            Toast.makeText(context, "please sure appId is not empty or param screenType is 0 or 1", Toast.LENGTH_LONG).show();
        } else {
            mAppID = appid;
            mScreenType = screenType;
            initStat(context, appid, screenType);
        }
    }

    /**
     * Builds the app, package and environment descriptors and hands them to StatManager.init. It
     * then resets the log group and records an init event, and only after that calls
     * StatManager.start.
     */
    public static void initStat(Activity context, String appid, int screenType) {
        // Version labels carried in the statistics AppInfo.
        String xpayVsersion = "3.4.3";
        String h5Version = "h5_sdk_1.0.0";

        //App信息
        AppInfo mAppInfo = new AppInfo(xpayVsersion, h5Version, InitManager.getCacheAcid(context), appid, "phone");
        PackageManager packageManager = context.getPackageManager();
        ApplicationInfo p = null;
        AppPackageInfo mPackageInfo = null;
        try {
            p = packageManager.getApplicationInfo(context.getPackageName(), 0);
            PackageInfo pInfo = packageManager.getPackageInfo(
                    context.getPackageName(), 0);

            String firstinstall = "";

            // firstInstallTime is read only on API levels above 8. On older levels an empty string
            // is sent.
            if (Build.VERSION.SDK_INT > 8) {
                firstinstall = pInfo.firstInstallTime + "";
            }

            // If the package lookup throws, mPackageInfo stays null, and null is what
            // StatManager.init receives.
            mPackageInfo = new AppPackageInfo(p.name, p.packageName, pInfo.versionCode + "", firstinstall, "");

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            LogUtil.e("SDKApi", "statistics package name not found");
        }

        //环境信息
        EnvInfo mEnvInfo = new EnvInfo("N/A", "N/A", "N/A", "N/A", "N/A", "N/A");

        StatManager.init(context, mAppInfo, mPackageInfo, mEnvInfo);

        // The group id is reset before the init event is collected. startPay calls genGroupID
        // before collecting its own event.
        PayLog.resetGroupID();
        PayLog.collect("init", null);

        StatManager.start();
    }

    /**
     * @param activity
     * @param transid          交易号
     * @param callbackListener 支付回调方法
     */
    public static void startPay(Activity activity,
                                String transid, IPayResultCallback callbackListener) {
        // Checks run in this order: init done, activity present, callback present, transid
        // non-empty. The first failure shows a toast and returns without calling back. When the
        // activity is null it only logs, since a toast needs a context.
        if (TextUtils.isEmpty(mAppID)) {
            Toast.makeText(activity, "请先执行init方法", Toast.LENGTH_SHORT).show();
            LogUtil.d("SDKApi", "appid is null ");
        } else {
            if (activity == null) {
                LogUtil.d("SDKApi", "startPay -- activity is null ");
            } else if (callbackListener == null) {
                Toast.makeText(activity, "startPay -- IPayResultCallback is null ", Toast.LENGTH_SHORT).show();
                LogUtil.d("SDKApi", "startPay 回调地址不能为空");
            } else if (TextUtils.isEmpty(transid)) {
                Toast.makeText(activity, "startPay -- transid is null ", Toast.LENGTH_SHORT).show();
                LogUtil.d("SDKApi", "startPay paramUrl 参数不能为空");
            } else {
                LogUtil.d("SDKApi", "transid:" + transid);
                try {
                    LogUtil.i("SDKApi", "开始提交");
                    mPayResultCallback = callbackListener;
                    mActivity = activity;
                    mSDKMain = SDKMain.getInstance(activity, mScreenType);
                    // Must precede onPreCallPayHub, because it builds the pay URL that
                    // H5PayHubActivity loads.
                    mSDKMain.init(mAppID, transid);
                    PayLog.genGroupID();
                    // The activity's listeners report through CallbackUtil. Wrapping the caller's
                    // listener here replaces any callback left from an earlier payment.
                    CallbackUtil.setCallback(new PayResultCallbackProxy(callbackListener));
                    PayLog.collect("call_startpay", null);
                    mSDKMain.onPreCallPayHub();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                    LogUtil.i("SDKApi", "开始支付异常：参数异常");
                    callbackListener.onPayResult(999, "", "系统异常");
                    mPayResultCallback = null;
                }
            }
        }
    }
}
