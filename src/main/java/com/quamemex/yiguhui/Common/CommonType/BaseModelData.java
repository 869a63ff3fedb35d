/*
 * Base for list items that hold a payload, build and fill their own row view, and report the type
 * code adapters turn into view types.
 */
package com.quamemex.yiguhui.Common.CommonType;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseModelData<T> {
    protected T mData;

    public void setData(T data) {
        this.mData = data;
    }

    public abstract View onCreateView(LayoutInflater mInflater, ViewGroup parent);

    public abstract void onFillData(View view);

    public abstract int getDataType();

}
