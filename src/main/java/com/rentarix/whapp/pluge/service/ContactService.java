/*
 * Builds authentication requests and queues them to run in the background. Each public method
 * creates a Resource bound to the caller's UICallback and sets its request key, endpoint URL and a
 * JSON body of header and body fields. It then passes the Resource to addTask, which fixes the
 * resource type, picks a parser for that type and submits it to the shared pool. The methods
 * return before the request runs, and results and errors arrive through the callback.
 */
package com.rentarix.whapp.pluge.service;

import android.text.TextUtils;

import com.hisun.phone.core.voice.model.CCPParameters;
import com.rentarix.whapp.SLDApplication;
import com.rentarix.whapp.pluge.callback.UICallback;
import com.rentarix.whapp.pluge.parser.ParserManager;
import com.rentarix.whapp.pluge.parser.thread.Resource;
import com.rentarix.whapp.pluge.parser.thread.ResourceDelegate;
import com.rentarix.whapp.pluge.parser.thread.ThreadPoolManager;
import com.rentarix.whapp.util.DateUtil;
import com.rentarix.whapp.util.Global;
import com.rentarix.whapp.util.LogUtil;
import com.rentarix.whapp.util.ProtocolUtil;
import com.rentarix.whapp.util.TextUtil;

public class ContactService {
    private static ContactService instance = null;

    private ContactService() {

    }

    public static ContactService getInstance() {
        if (instance == null) {
            instance = new ContactService();
        }
        return instance;
    }

    public void doRegisterVerify(UICallback callback, String mdn, String verifyCode, String userpasswd, int type) {
        Resource res = new Resource(callback);
        res.setRequestKey("101011");
        res.setUrl(Global.getRequestUrl("/ClientAuth"));
        String countyCode = "";
        if (!TextUtil.isEmpty(SLDApplication.getInstance().getCountyCode())) {
            countyCode = "countrycode";
        }
        // Keys and values are parallel arrays, so their order must match. The country-code entry
        // gets the key "countrycode" only when the application has a county code; otherwise its
        // key stays empty.
        String requestJson = ProtocolUtil.buildJSONPacketBody(new String[] { "useragent", "reqtime" }, new Object[] { Global.getUser_Agent(),
                DateUtil.getDateFormat(DateUtil.sequenceFormat) }, new String[] { countyCode, "mobilenum", "smsverifycode",
                "userpasswd", "type" }, new Object[] { SLDApplication.getInstance().getCountyCode(), mdn, verifyCode, userpasswd, type });
        res.setRequestBody(requestJson);
        // RESOURCE_AUTH_REGISTER is non-zero, so Resource.notifyHandlerFinish stamps the response
        // code as "000000".
        addTask(res, ResourceDelegate.RESOURCE_AUTH_REGISTER);
    }

    /**
     * 修改密码
     * 
     * @param callback
     * @param mobile
     *            手机号
     * @param authCode
     *            验证码
     * @param pass
     *            新密码
     * @param type
     *            类型，为1时不发送验证码
     * @return
     */
    public Resource doUpdatePwd(UICallback callback, String mobile, String authCode, String pass, int type) {
        Resource res = new Resource(callback);
        res.setRequestKey("201036");
        res.setUrl(Global.getRequestUrl("/UpdatePwd", mobile));
        CCPParameters headParameters = new CCPParameters();
        headParameters.add("useragent", Global.getUser_Agent());
        headParameters.add("reqtime", DateUtil.getDefaultFormat());
        CCPParameters bodyParameters = new CCPParameters();
        bodyParameters.add("type", String.valueOf(type));
        // Type 1 sends an empty auth value whatever authCode holds, as the method's doc note says.
        if (type == 1) {
            bodyParameters.add("auth", "");
        } else {
            bodyParameters.add("auth", authCode);
        }
        bodyParameters.add("new_pwd", pass);
        String requestJson = ProtocolUtil.buildJSONPacketBody(headParameters, bodyParameters);
        res.setRequestBody(requestJson);
        // Uses RESOURCE_NETWORK, so unlike the register calls the server's own response code is
        // kept.
        addTask(res);
        // Returned after submission; once its run ends it has been released by
        // ThreadPoolManager.complete.
        return res;
    }

    /**
     * Same request key and endpoint as doRegisterVerify, but the header also carries the network
     * name, and the verify code and password are left out when null or empty.
     */
    public void handleRegisterVerify(UICallback callback, String mdn, String verifyCode, String userpasswd, int type) {
        Resource res = new Resource(callback);
        res.setRequestKey("101011");
        res.setUrl(Global.getRequestUrl("/ClientAuth"));
        CCPParameters headParameters = new CCPParameters();
        headParameters.add("useragent", Global.getUser_Agent());
        headParameters.add("network", ProtocolUtil.getNetworkName());
        headParameters.add("reqtime", DateUtil.getDefaultFormat());

        CCPParameters bodyParameters = new CCPParameters();
        bodyParameters.add("countrycode", SLDApplication.getInstance().getCountyCode());
        bodyParameters.add("mobilenum", mdn);
        // 验证码为空时不放入
        if (!TextUtils.isEmpty(verifyCode)) {
            bodyParameters.add("smsverifycode", verifyCode);
        }
        if (!TextUtils.isEmpty(userpasswd)) {
            bodyParameters.add("userpasswd", userpasswd);
        }
        bodyParameters.add("type", type);
        String requestJson = ProtocolUtil.buildJSONPacketBody(headParameters, bodyParameters);
        LogUtil.i("update version:" + res.getRequestKey());
        res.setRequestBody(requestJson);
        addTask(res, ResourceDelegate.RESOURCE_AUTH_REGISTER);
    }

    private void addTask(Resource resource) {
        addTask(resource, ResourceDelegate.RESOURCE_NETWORK);
    }

    /**
     * The type must be set before the parser lookup, which reads it back. Both must be in place
     * before submission, because a pool thread may start run() at once.
     */
    private void addTask(Resource resource, int resourceType) {
        resource.setResourceType(resourceType);
        resource.setParser(ParserManager.getInstance().getAdapterParser(resource.getResourceType()));
        ThreadPoolManager.getInstance().addTask(resource);
    }

}
