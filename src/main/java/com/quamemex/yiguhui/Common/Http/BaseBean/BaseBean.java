/*
 * Holds one server response: status, message, a single payload or a payload list, the raw response
 * text and any local exception. isSuccess treats only status "1" as success; a null or any other
 * status counts as failure.
 */
package com.quamemex.yiguhui.Common.Http.BaseBean;

import java.util.List;

public class BaseBean<T> {
    public String status;
    public String message;
    public T data;
    public List<T> list;
    public Exception localException;
    public String mRawData;

    public BaseBean() {
    }

    public BaseBean(String status) {
    }

    public List<T> getList() {
        return list;
    }

    public void setList(List<T> list) {
        this.list = list;
    }

    public Exception getLocalException() {
        return localException;
    }

    /**
     * 设置原始数据字符串
     */
    public void setRawData(String rawData) {
        this.mRawData = rawData;
    }

    /**
     * 获取原始数据字符串
     */
    public String getRawData() {
        return mRawData;
    }

    public Boolean isSuccess() {
        if ("1".equals(status)) {
            return true;
        }
        return false;
    }

    public void setLocalException(Exception exception) {
        // Forcing status to "-1" makes isSuccess return false for any bean carrying a local
        // exception.
        this.status = "-1";
        this.localException = exception;
    }


}
