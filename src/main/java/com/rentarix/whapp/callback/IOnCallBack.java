package com.rentarix.whapp.callback;

/**
 * 回调接口
 */
public interface IOnCallBack {

    /**
     * 所有回调都会最终由此接口暴露给调用者
     * @param objs 回调参数
     */
    void onBack(Object... objs);

}
