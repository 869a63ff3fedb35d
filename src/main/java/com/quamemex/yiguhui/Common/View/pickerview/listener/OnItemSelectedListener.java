/*
 * Scroll callback that reports a selected wheel item by its index.
 */
package com.quamemex.yiguhui.Common.View.pickerview.listener;

/**
 * wheelview滚动监听
 *
 */
public interface OnItemSelectedListener {
    void onItemSelected(int index);
}
