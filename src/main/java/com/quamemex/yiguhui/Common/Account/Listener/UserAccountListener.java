/*
 * Adds a fallback callback, invoked instead of getAccountBean when nobody is logged in.
 */
package com.quamemex.yiguhui.Common.Account.Listener;

/**
 * 功能：如果没有获取到用户信息，做一个默认切换
 */

public interface UserAccountListener extends AccountListener {
    public void getDefaultAccountBean();
}
