/*
 * Persists AccountInfoBean rows in a local xUtils SQLite database: it saves or updates one row,
 * fetches the row with the newest lastLoginTime, and finds or deletes a row by userId. Each method
 * opens its own DbUtils handle on the same database name and catches DbException without reporting
 * it, so a failure shows up only as a null result or a call that does nothing.
 */
package com.quamemex.yiguhui.Common.Account;

import com.quamemex.yiguhui.GAppliaction;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

/**
 * 功能：account数据库操作工具类
 */
public class AccountDBUtils {
    private static String dbName = "quamemex_manager.db";

    /**
     * 增加或更新对象
     *
     * @param bean
     */
    public static void saveOrUpdateAccountToDb(AccountInfoBean bean) {
        DbUtils db = DbUtils.create(GAppliaction.getAppContext(), dbName);
        try {
            // Keyed on the @Id userId, so an existing row with that userId is overwritten rather
            // than duplicated.
            db.saveOrUpdate(bean);
        } catch (DbException e) {
        }

    }

    /**
     * 获得最新登录的一个AccountInfoBean对象
     *
     * @return
     */
     static AccountInfoBean getLastLoginAccount() {
        DbUtils db = DbUtils.create(GAppliaction.getAppContext(), dbName);
        // Descending order on lastLoginTime, so findFirst returns the most recently logged-in
        // account.
        com.lidroid.xutils.db.sqlite.Selector selector = com.lidroid.xutils.db.sqlite.Selector.from(
                AccountInfoBean.class).orderBy("lastLoginTime", true);
        try {
            AccountInfoBean bean = db.findFirst(selector);
            if (bean == null) return null;
            return bean;
        } catch (DbException e) {
        }
        return null;
    }

    /**
     * 根据userId查询该用户
     *
     * @param userId
     * @return
     */
     static AccountInfoBean queryAccountByUserId(String userId) {
        DbUtils db = DbUtils.create(GAppliaction.getAppContext(), dbName);
        AccountInfoBean bean = null;
        try {
            // Null when no row matches or the query fails.
            bean = db.findFirst(Selector.from(AccountInfoBean.class).where("userId", "=", userId));

        } catch (DbException e) {
        }
        return bean;
    }

    /**
     * 根据userId删除数据
     *
     * @param userId
     */
     static void deleteAccountByUserId(String userId) {
        DbUtils db = DbUtils.create(GAppliaction.getAppContext(), dbName);
        AccountInfoBean bean = null;
        try {
            bean = db.findFirst(Selector.from(AccountInfoBean.class).where("userId", "=", userId));
            // An unknown userId makes this a no-op.
            if (bean != null) {
                db.delete(bean);
            }
        } catch (DbException e) {
        }
    }
}
