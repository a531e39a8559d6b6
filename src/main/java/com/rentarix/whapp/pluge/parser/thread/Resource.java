/*
 * Describes one server request and runs it as a pool task. Callers set the URL, request key,
 * headers or JSON body and a parser, then submit it. run() hands the whole object to
 * ResourceHandler and reports any exception to the UICallback's onError. It then calls
 * ThreadPoolManager.complete, which cancels and releases the task. Release clears the properties,
 * params, document, parser and URL, so an instance serves one run and must be fully set up before
 * it is submitted.
 */
package com.rentarix.whapp.pluge.parser.thread;

import android.text.TextUtils;

import com.rentarix.whapp.pluge.callback.UICallback;
import com.rentarix.whapp.pluge.model.Document;
import com.rentarix.whapp.pluge.parser.Parser;
import com.rentarix.whapp.pluge.service.ResourceHandler;
import com.rentarix.whapp.util.LogUtil;

import java.util.HashMap;
import java.util.List;

public class Resource implements ResourceDelegate, ITask {
    /**
     * Key under which setRequestBody stores the request body in requestProperties.
     */
    public static final String Request_Body = "Request-Body";
    public static final int MAX_TRY_TIMES = 3;

    private String url = "";
    private String requestKey = "";
    private int resourceType = 0;
    private HashMap<String, Object> requestProperties;
    private Document document;
    private Parser parser;
    /**
     * Volatile because cancel() may be called from another thread while the request runs;
     * ContactsHandler checks it after a failed attempt so it does not retry.
     */
    private volatile boolean cancelled = false;
    private int progressStyle = 0;
    /**
     * Starts at 0, which matches none of the ITask state codes; only setState changes it, and
     * ThreadPoolManager.cancelTask(String) only cancels tasks in RUNNING.
     */
    private int resRunState = 0;
    private UICallback callbackUpdate;
    private int contentLength = 0;
    /**
     * Attempt limit that ContactsHandler uses in retry mode; with the default of 1 a failed
     * request is not repeated, with 3 it is tried up to three times.
     */
    private int trytimes = 1;
    private HashMap<String, List<?>> params;
    private boolean isForce = false;
    private boolean restRequest = false;

    public Resource() {}

    public Resource(UICallback callback) {
        this.callbackUpdate = callback;
    }

    public Resource(String requestKey) {
        this.requestKey = requestKey;
    }

    public void putDocument(Document document) {
        this.document = document;
    }

    public Document getDocument() {
        return document;
    }

    public HashMap<String, Object> getRequestProperties() {
        return requestProperties;
    }

    /**
     * Returns the entry cast to String, as stored by the String overload and by setRequestBody.
     */
    public String getRequestProperties(String key) {
        return (String) requestProperties.get(key);
    }

    public void setRequestProperties(String key, String value) {
        if (requestProperties == null) {
            requestProperties = new HashMap<String, Object>();
        }
        requestProperties.put(key, value);
    }

    public void setRequestProperties(String key, byte[] value) {
        if (requestProperties == null) {
            requestProperties = new HashMap<String, Object>();
        }
        requestProperties.put(key, value);
    }

    public void setRequestBody(String xml) {
        setRequestProperties(Request_Body, xml);
    }

    public void setParams(String key, List<?> value) {
        if (params == null) {
            params = new HashMap<String, List<?>>();
        }
        params.put(key, value);
    }

    public List<?> getParams(String key) {
        return params == null ? null : params.get(key);
    }

    /**
     * <p>
     * 一次请求，完成之后
     * </p>
     */
    public void notifyHandlerFinish(Document document) {
        // Stamps the finished document with this request's key and content length. For any
        // resource type other than RESOURCE_NETWORK (0) the response code is set to "000000", the
        // value ContactsHandler treats as success. A null document is left alone.
        if (document != null) {
            document.setRequestKey(getRequestKey());
            document.setContentLength(getContentLength());
            if (getResourceType() != 0) {
                document.setRespCode("000000");
            }
        }
    }

    public String getRequestKey() {
        return requestKey;
    }

    public void setRequestKey(String requestKey) {
        this.requestKey = requestKey;
    }

    public int getProgressStyle() {
        return progressStyle;
    }

    public void setProgressStyle(int progressStyle) {
        this.progressStyle = progressStyle;
    }

    @Override
    public void cancel() {
        this.cancelled = true;
    }

    @Override
    public String getName() {
        // Yields names such as "Task_201036"; these never begin with "@Service", so
        // ThreadPoolManager.addTask always records a Resource in its running set.
        return new StringBuilder("Task_").append(getRequestKey()).toString();
    }

    @Override
    public void run() {
        try {
            ResourceHandler.getInstance().handleResource(this);
        } catch (Exception e) {
            e.printStackTrace();
            if (callbackUpdate != null) {
                callbackUpdate.onError(getRequestKey(), e);
            }
        } finally {
            // Runs on success and on failure, so the task leaves the running set and is released
            // even when handleResource throws.
            ThreadPoolManager.getInstance().complete(this);
        }
    }

    @Override
    public int getState() {
        return this.resRunState;
    }

    @Override
    public void released() {
        if (requestProperties != null) {
            requestProperties.clear();
            requestProperties = null;
        }
        if (params != null) {
            params.clear();
            params = null;
        }
        if (document != null) {
            document.released();
            document = null;
        }
        parser = null;
        url = null;
        LogUtil.d("[Resource - released] running finish.");
    }

    public int getResourceType() {
        return resourceType;
    }

    public void setResourceType(int resourceType) {
        this.resourceType = resourceType;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    public void setState(int state) {
        this.resRunState = state;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String getRequestMethod() {
        return "POST";
    }

    @Override
    public int getRequestProtocol() {
        // 1: https, 0: http
        return !TextUtils.isEmpty(getUrl()) && getUrl().startsWith("https") ? 1 : 0;
    }

    public UICallback getUICallback() {
        return callbackUpdate;
    }

    public Parser getParser() {
        return parser;
    }

    public void setParser(Parser parser) {
        this.parser = parser;
    }

    public int getContentLength() {
        return contentLength;
    }

    public void setContentLength(int contentLength) {
        this.contentLength = contentLength;
    }

    public int getTrytimes() {
        return trytimes;
    }

    public void setTrytimes(int trytimes) {
        this.trytimes = trytimes;
    }

    public boolean isForce() {
        return isForce;
    }

    public boolean isRestRequest() {
        return restRequest;
    }

    public void setRestRequest(boolean restRequest) {
        this.restRequest = restRequest;
    }

    public void setForce(boolean isForce) {
        this.isForce = isForce;
    }

}
