/*
 * Receives CommonDialog outcomes: confirmed text, cancel click, or back key.
 */
package com.quamemex.yiguhui.Common.Dialog.Listener;

/**
 * 接口监听
 */
public interface PasswordClickListener {

    /**
     * 右边按钮点击
     */
    void ok(String str);

    /**
     * 左边按钮点击
     */
    void cancel();

    void onKeyBackDown();
}
