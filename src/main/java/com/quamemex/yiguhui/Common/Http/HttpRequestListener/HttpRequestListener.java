/*
 * Callbacks for typed requests, each given the whole BaseBean so doFail can read its status,
 * message or localException.
 */
package com.quamemex.yiguhui.Common.Http.HttpRequestListener;

import com.quamemex.yiguhui.Common.Http.BaseBean.BaseBean;

public interface HttpRequestListener<T> {

    /**
     * 请求错误时调用
     */
    void doFail(BaseBean<T> baseBean);

    /**
     * 请求成功时调用
     */
    void doSuccess(BaseBean<T> baseBean);

}
