/*
 * One row per account in the User table, read and written by AccountDBUtils.
 */
package com.quamemex.yiguhui.Common.Account;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

/**
 * 功能：账户基础信息类
 */

@Table(name = "User")
public class AccountInfoBean {

    /**
     * Primary key: saving with an existing userId replaces that row.
     */
    @Id
    public String userId;
    public String telephone;
    public String referral;

    public String name;
    public String sex;

    public String image;

    public String birthday;

    public boolean isLogin;
    public  long lastLoginTime;
}
