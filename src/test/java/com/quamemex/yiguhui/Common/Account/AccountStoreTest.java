/*
 * Checks the account table helpers in AccountDBUtils through one sequence: two logins, a second
 * login of user 1 with a new name and time, then deletion by user id. The assertions expect
 * getLastLoginAccount to pick the row with the highest lastLoginTime, and a second save of the
 * same userId to replace its name.
 */
package com.quamemex.yiguhui.Common.Account;

import com.quamemex.yiguhui.AppTestBase;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class AccountStoreTest extends AppTestBase {

    private static AccountInfoBean account(String userId, String name, long time) {
        AccountInfoBean bean = new AccountInfoBean();
        bean.userId = userId;
        bean.name = name;
        bean.isLogin = true;
        bean.lastLoginTime = time;
        return bean;
    }

    @Test
    public void newestLoginWinsAndRowsAreFoundAndDeletedByUserId() {
        AccountDBUtils.saveOrUpdateAccountToDb(account("1", "甲", 100));
        AccountDBUtils.saveOrUpdateAccountToDb(account("2", "乙", 200));
        assertEquals("2", AccountDBUtils.getLastLoginAccount().userId);

        // Time 300 beats user 2's 200, so user 1 becomes the newest login again, now under its new
        // name.
        AccountDBUtils.saveOrUpdateAccountToDb(account("1", "甲二", 300));
        assertEquals("甲二", AccountDBUtils.getLastLoginAccount().name);
        assertEquals("乙", AccountDBUtils.queryAccountByUserId("2").name);

        AccountDBUtils.deleteAccountByUserId("1");
        assertNull(AccountDBUtils.queryAccountByUserId("1"));
        assertEquals("2", AccountDBUtils.getLastLoginAccount().userId);
    }
}
