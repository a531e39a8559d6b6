/*
 * Sends HTTP requests over HttpURLConnection, driven by a RequestParams holder that collects query
 * parameters, headers, body, method, auth flags and an optional callback. Every public entry point
 * ends in httpRequest. It may fill in token parameters, appends the encoded query string, sets
 * headers and signed auth headers, writes a POST body, then reads the whole response as text. The
 * sync helpers return that text; the asyn variants run the same call on a new thread and report
 * only through the callback. The Authorization and Sig values come from the configured
 * sub-account, by way of getAuthorization and getSig.
 */
package com.rentarix.whapp.util;

import android.text.TextUtils;

import com.hisun.phone.core.voice.token.Base64;
import com.hisun.phone.core.voice.util.VoiceUtil;
import com.rentarix.whapp.pluge.enterprise.CallBack;
import com.rentarix.whapp.pluge.enterprise.EnterpriseConfig;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class RequestUtil {

    /**
     * Used as both the connect timeout and the read timeout, in milliseconds, so one request can
     * block for up to about 60 seconds in total.
     */
    private static final int CLIENT_TIME_OUT = 30 * 1000;

    // 认证授权信息，返回结果：Base64加密编码
    // <AccountSid>:<Timestamp>
    public static String getAuthorization(long timestamp) {
        // For example, sub-account "abc" gives "abc:" plus the timestamp formatted by VoiceUtil,
        // which is then Base64-encoded; getBytes uses the platform default charset.
        String temp = Global.clientInfo()
                .getSubAccount() + ":" + VoiceUtil.formatTimestamp(timestamp);
        return Base64.encode(temp.getBytes());
    }

    // 验证信息，返回结果：MD5加密
    // <AccountSid><Token><Timestamp>
    public static String getSig(long timestamp) {
        // Uses Sub_Account so the Sig header is the same MD5 that RestUrlUtils puts in the ?sig=
        // query of REST URLs.
        String sig = RestUrlUtils.getRequestUrlSig(
                AccountType.Sub_Account, VoiceUtil.formatTimestamp(timestamp));
        return sig;
    }

    // 组装URL及参数
    public static String buildQueryUrlAndParams(String url,
            List<NameValuePair> params) {
        StringBuilder result = new StringBuilder();
        result.append(url);

        // A null or empty list returns the URL unchanged.
        if (params != null && params.size() > 0) {
            // If the URL already carries a query, new pairs are joined with "&" instead of
            // starting a new "?".
            if (url.indexOf("?") > 0) {
                result.append("&");
            } else {
                result.append("?");
            }

            boolean first = true;
            for (NameValuePair item : params) {
                try {
                    // Pairs with a null or empty name or value are dropped; if every pair is
                    // dropped the result still ends in a bare "?".
                    if (item.getName() == null || item.getName().length() <= 0
                            || item.getValue() == null
                            || item.getValue().length() <= 0) {
                        continue;
                    }

                    // first tracks the first pair actually written, not the first in the list, so
                    // skipped leading entries never produce a leading "&".
                    if (first) {
                        first = false;
                        result.append(item.getName() + "="
                                + URLEncoder.encode(item.getValue(), "utf-8"));
                        continue;
                    }
                    result.append("&" + item.getName() + "="
                            + URLEncoder.encode(item.getValue(), "utf-8"));
                } catch (UnsupportedEncodingException e) {
                    // UTF-8 is a charset every Java platform must support, so in practice this
                    // branch does not drop a pair.
                    e.printStackTrace();
                }
            }

        }

        return result.toString();
    }

    public static String httpRequest(RequestParams params) {

        String retValue = null;
        try {
            // token校验：params中缺少user或token时，从Config中获取并添加到params
            if (params.isToken()
                    && (!params.getParams().containsKey("user") || !params
                            .getParams().containsKey("token"))) {
                JSONObject token = EnterpriseConfig.getInstance()
                        .getTokenInfo();
                if (token != null) {
                    if (token.has("user")) {
                        params.setParams("user", token.getString("user"));
                    }
                    if (token.has("word")) {
                        params.setParams("word", token.getString("word"));
                    }
                }
            }

            // Must come after the token step so the added pairs reach the URL; all parameters
            // travel in the query string, for POST as well.
            String urlString = buildQueryUrlAndParams(params.getUrl(),
                    params.getAllParams());
            URL urlConnect = new URL(urlString);

            HttpURLConnection connection = (HttpURLConnection) urlConnect
                    .openConnection();
            connection.setRequestMethod(params.getMethod());
            connection.setConnectTimeout(CLIENT_TIME_OUT);
            connection.setReadTimeout(CLIENT_TIME_OUT);
            connection.setDoInput(true);
            connection.setUseCaches(false);

            // Accept 和Header头的设置
            Map<String, String> headers = params.getHeaders();
            // The JSON defaults apply only when no headers were given; any custom header map
            // replaces both defaults.
            if (headers == null || headers.size() == 0) {
                connection.setRequestProperty("Accept", "application/json");
                connection.setRequestProperty("Content-Type",
                        "application/json;charset=utf-8");
            } else {
                for (String key : headers.keySet()) {
                    connection.setRequestProperty(key, headers.get(key));
                }
            }

            if (params.isAuth()) {
                // Read once so Authorization, Sig and Date share one timestamp; getRequestTime
                // fills it with the current time if unset and keeps that value for later calls.
                long timestamp = params.getRequestTime();
                connection.setRequestProperty("Authorization",
                        getAuthorization(timestamp));
                connection.setRequestProperty("Sig", getSig(timestamp));
                connection.setRequestProperty("Date",
                        DateUtil.toGMTString(timestamp));
            }

            // A body is written only for POST with non-empty postData; postData on a GET is
            // ignored.
            if ("POST".equalsIgnoreCase(params.getMethod())
                    && !TextUtils.isEmpty(params.getPostData())) {
                connection.setDoOutput(true);

                // Content-Length counts UTF-8 bytes, not characters; for example "é" is one
                // character but two bytes.
                byte[] mOutSTR = params.getPostData().getBytes("UTF-8");

                connection.setRequestProperty("Content-Length", ""
                        + mOutSTR.length);
                OutputStream oss = connection.getOutputStream();
                oss.write(mOutSTR);
                oss.close();
            }
            // getOutputStream already opens the connection for POST, and connect then has no
            // further effect.
            connection.connect();

            int status = connection.getResponseCode();

            // Lines are joined without separators, so newlines in the response are lost; bytes are
            // decoded with the default charset.
            BufferedReader reader = new BufferedReader(new InputStreamReader(
                    connection.getInputStream()));
            StringBuilder builder = new StringBuilder();
            String temp = null;

            while ((temp = reader.readLine()) != null) {
                builder.append(temp);
            }
            reader.close();

            // The body is kept only for status 200; any other status leaves retValue null.
            if (status == 200) {
                retValue = builder.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The finally block calls the callback once per request: onComplete with a non-empty
            // body, otherwise onFail, including a 200 with an empty body. It runs on whichever
            // thread called httpRequest.
            CallBack<String> callBack = params.getCallBack();
            if (callBack != null) {
                if (!TextUtil.isEmpty(retValue)) {
                    callBack.onComplete(retValue);
                } else {
                    callBack.onFail();
                }
            }
        }
        return retValue;
    }

    /**
     * Synchronous, with no callback: the caller blocks until the response or a timeout and gets
     * the body or null.
     */
    public static String httpPost(String url, String content,
            Map<String, String> addheaders) {
        RequestParams params = new RequestParams();
        params.setUrl(url);
        params.setPostData(content);
        params.setHeaderMap(addheaders);
        params.setMethod("POST");
        return httpRequest(params);
    }

    public static String httpGet(String url, Map<String, String> addheaders) {
        RequestParams params = new RequestParams();
        params.setUrl(url);
        params.setHeaderMap(addheaders);
        params.setMethod("GET");
        return httpRequest(params);
    }

    /**
     * Returns at once; the callback fires on the new background thread, not the calling thread.
     */
    public static void asynHttpGet(String url,
            final Map<String, String> addheaders, CallBack<String> callBack) {
        final RequestParams params = new RequestParams();
        params.setUrl(url);
        params.setHeaderMap(addheaders);
        params.setMethod("GET");
        params.setCallBack(callBack);
        new Thread(new Runnable() {

            @Override
            public void run() {
                httpRequest(params);
            }
        }).start();
    }

    public static void asynHttpPost(String url, final String content,
            final Map<String, String> addheaders, CallBack<String> callBack) {
        final RequestParams params = new RequestParams();
        params.setUrl(url);
        params.setPostData(content);
        params.setHeaderMap(addheaders);
        params.setMethod("POST");
        params.setCallBack(callBack);
        new Thread(new Runnable() {

            @Override
            public void run() {
                httpRequest(params);
            }
        }).start();
    }

    /**
     * For caller-built params, for example with setAuth or setToken; the return value is
     * discarded, so the callback is the only result channel.
     */
    public static void asynHttpRequest(final RequestParams params) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                httpRequest(params);
            }
        }).start();
    }

    /**
     * A mutable per-request holder with no synchronization; one instance should not be changed
     * while its request is running.
     */
    public static class RequestParams {
        private long requestTime = 0L; // 请求时间戳
        private boolean isAuth = false; // 是否加密验证
        private boolean isToken = false; // 是否token验证
        private String url;
        /**
         * params groups pairs by key, while allParams keeps insertion order across keys for the
         * URL; setParams and removeParams update both so they stay in step.
         */
        private Map<String, List<NameValuePair>> params = new HashMap<String, List<NameValuePair>>();
        private List<NameValuePair> allParams = new ArrayList<NameValuePair>();
        private Map<String, String> headers = new HashMap<String, String>();

        private String postData;
        private String method = "GET";

        /**
         * id is not read by httpRequest.
         */
        private int id;

        private CallBack<String> callBack;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public long getRequestTime() {
            // Filled in lazily, so a reused instance keeps the first timestamp unless
            // setRequestTime resets it.
            if (requestTime <= 0) {
                this.requestTime = System.currentTimeMillis();
            }
            return requestTime;
        }

        public void setRequestTime(long requestTime) {
            this.requestTime = requestTime;
        }

        public boolean isAuth() {
            return isAuth;
        }

        public void setAuth(boolean auth) {
            this.isAuth = auth;
        }

        public boolean isToken() {
            return isToken;
        }

        public void setToken(boolean token) {
            this.isToken = token;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public Map<String, List<NameValuePair>> getParams() {
            return params;
        }

        public List<NameValuePair> getAllParams() {
            return allParams;
        }

        /**
         * Duplicates are kept: setParams("a","1") then setParams("a","2") gives "a=1&a=2" in the
         * query.
         */
        public void setParams(String key, String value) {
            List<NameValuePair> values;
            if (params.containsKey(key)) {
                values = params.get(key);
            } else {
                values = new ArrayList<NameValuePair>();
            }
            NameValuePair pair = new BasicNameValuePair(key, value);
            allParams.add(pair);

            values.add(pair);
            params.put(key, values);
        }

        public void setParams(Map<String, String> values) {
            if (values == null || values.size() <= 0) {
                return;
            }
            for (String key : values.keySet()) {
                setParams(key, values.get(key));
            }
        }

        public void removeParams(String key) {
            if (params.containsKey(key)) {
                List<NameValuePair> ps = params.get(key);
                // removeAll drops every pair in allParams equal to one stored under this key,
                // keeping the list matched to the map.
                allParams.removeAll(ps);
                params.remove(key);
            }
        }

        public Map<String, String> getHeaders() {
            return headers;
        }

        public void setHeader(String key, String value) {
            headers.put(key, value);
        }

        /**
         * Merges into the existing headers and overwrites matching keys; a null or empty map
         * changes nothing.
         */
        public void setHeaderMap(Map<String, String> headerMap) {
            if (headerMap == null || headerMap.size() <= 0) {
                return;
            }
            headers.putAll(headerMap);
        }

        public void removeHeader(String key) {
            headers.remove(key);
        }

        public String getPostData() {
            return postData;
        }

        public void setPostData(String postData) {
            this.postData = postData;
        }

        public String getMethod() {
            return method;
        }

        public void setMethod(String method) {
            this.method = method;
        }

        public CallBack<String> getCallBack() {
            return callBack;
        }

        public void setCallBack(CallBack<String> callBack) {
            this.callBack = callBack;
        }
    }

}
