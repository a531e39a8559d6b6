/*
 * Process-wide singleton that carries one payment's state. getInstance refreshes the static
 * activity and orientation on every call, and init stores the app id and builds the pay URL.
 * onPreCallPayHub then starts H5PayHubActivity from the stored activity. That activity reads the
 * URL through getStrPayInfo, so init must come before onPreCallPayHub.
 */
package com.fentenix.h5.sdk.main;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;

import com.fentenix.h5.ui.activity.H5PayHubActivity;
import com.fentenix.h5.utils.LogUtil;

import java.net.URLEncoder;

import org.json.JSONObject;

public class SDKMain {

    private final String TAG = SDKMain.class.getSimpleName();
    public static final int OPER_NULL = 0;
    /**
     * Static, so the orientation from the latest getInstance applies to every caller.
     */
    private static int sHorizontalOrVertical;
    private String prevOrderID = "";
    private String curOrderID = "";
    private static Activity sActivity;
    private ProgressDialog progressDialog;
    private static SDKMain sInstance;
    private String appId = "";
    private String strPayInfo = "";
    private String appRespSign;

    public static int getHorizontalOrVertical() {
        return sHorizontalOrVertical;
    }

    // 初始化活动
    public static synchronized SDKMain getInstance(Activity context, int horizontalOrVertical) {
        if (sInstance == null) {
            sInstance = new SDKMain();
        }
        sActivity = context;
        sHorizontalOrVertical = horizontalOrVertical;
        return sInstance;
    }

    public String getAppRespSign() {
        return appRespSign;
    }

    public String getApp_Id() {
        return appId;
    }

    public String getCurOrderID() {
        return this.curOrderID;
    }

    public int getHorOrVer() {
        return sHorizontalOrVertical;
    }

    public String getPrevOrderID() {
        return this.prevOrderID;
    }

    public String getStrPayInfo() {
        return strPayInfo;
    }

    // 初始化支付参数
    public void init(String appId, String transdata) {
        this.appId = appId;
        JSONObject json = new JSONObject();
        try {
            json.put("transid", transdata);
            // Must stay identical to the prefix HubWebViewClient.shouldOverrideUrlLoading watches
            // for. Reaching that URL is what ends the payment with a result.
            json.put("redirecturl", "http://127.0.0.1:88908/demopay/redirecturl");
            json.put("cpurl", "");
        } catch (Exception exception) {
        }
        // URLEncoder.encode without a charset argument uses the platform default encoding.
        String url = "https://web.demopay.example/h5/exbegpay?transdata=" + URLEncoder.encode(json.toString());
        strPayInfo = url;
    }

    public void onPreCallPayHub() {
        Intent hubActivity = new Intent(sActivity, H5PayHubActivity.class);
        // The no-user-action flag is added to the existing flags. It suppresses onUserLeaveHint on
        // the launching activity.
        hubActivity.setFlags(hubActivity.getFlags() | Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        sActivity.startActivity(hubActivity);
    }

    /**
     * Dismisses and forgets only a dialog that is still showing. Any other call does nothing.
     */
    public void prograssBarDismiss() {
        LogUtil.i("", "---this is dismiss prograss---");
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    public void setCurOrderID(String curOrderID) {
        this.curOrderID = curOrderID;
    }

    public void setPrevOrdeID(String prevOrdeID) {
        this.prevOrderID = prevOrdeID;
    }

    /**
     * Creates a new dialog on each call and keeps it for prograssBarDismiss.
     */
    public void showPrograssBar(Activity context, String title, String message) {
        LogUtil.i("", "---this is show prograss---");
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(message);
        progressDialog.show();
    }

}
