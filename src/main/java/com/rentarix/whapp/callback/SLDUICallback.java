package com.rentarix.whapp.callback;

import com.rentarix.whapp.thread.task.SLDResponse;

public abstract interface SLDUICallback {

    /***
     * 请求网络响应返回后执行此方法
     * @param response 返回执行结果
     */
    public abstract void onResponse(SLDResponse response);
    
    /***
     * 请求网络过程发生异常后执行此方法
     * @param errorMsg 错误描述
     */
    public abstract void onException(String errorMsg);

}
