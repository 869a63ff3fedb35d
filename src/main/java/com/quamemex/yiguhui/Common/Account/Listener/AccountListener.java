/*
 * Callback that receives the logged-in account once its presence has been confirmed.
 */
package com.quamemex.yiguhui.Common.Account.Listener;

import com.quamemex.yiguhui.Common.Account.AccountInfoBean;

/**
 * 功能：账户登录接口监听，获得当前用户信息确认后调用
 */

public interface AccountListener  {
    public  void getAccountBean(AccountInfoBean accountInfoBean);
}
