/*
 * Connects login results and UI code to the account table. saveAccountInfo copies a LoginBean into
 * the stored row for that userId, or into a new row, and stamps the current time so that row
 * becomes the newest. Every read goes through getRecentlyAccountInfo, which queries the database
 * again on each call. A user counts as logged in only when that newest row has isLogin set. The
 * listener helpers hand the account or its userId to callers, or open LoginActivity when nobody is
 * logged in.
 */
package com.quamemex.yiguhui.Common.Account;

import android.content.Intent;
import android.text.TextUtils;

import com.quamemex.yiguhui.Common.Account.Listener.AccountListener;
import com.quamemex.yiguhui.Common.Account.Listener.UserAccountListener;
import com.quamemex.yiguhui.Common.Account.Listener.UserMapListener;
import com.quamemex.yiguhui.Common.Tools.AmcTools;
import com.quamemex.yiguhui.GAppliaction;
import com.quamemex.yiguhui.SplashAndLoginPage.Login.Bean.LoginBean;
import com.quamemex.yiguhui.SplashAndLoginPage.Login.LoginActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * 功能：账户信息的存取
 */

public class AccountInfoBuilder {
    /**
     * 获取用户最新的信息
     * @return
     */
    public  static  AccountInfoBean getRecentlyAccountInfo(){
        return AccountDBUtils.getLastLoginAccount();
    }


    /**
     * 设置为未登录
     */
    public  static  void setAccountCancle(AccountInfoBean accountInfoBean){
        // Null is ignored; otherwise the flag is cleared and the row saved, so
        // getCurrentAccountInfo returns null while this row is still the newest.
        if (accountInfoBean != null) {
            accountInfoBean.isLogin=false;
            AccountDBUtils.saveOrUpdateAccountToDb(accountInfoBean);

        }
    }

    /**
     * 存储用户信息
     */
    public static void saveAccountInfo(LoginBean loginBean, boolean mIsLogin) {
        // Queries twice: once to test for an existing row and once to load it for update.
        if (loginBean != null && AccountDBUtils.queryAccountByUserId(loginBean.userId) != null) {
            AccountInfoBean accountInfoBean = AccountDBUtils.queryAccountByUserId(loginBean.userId);
            updateAccount(accountInfoBean, loginBean, mIsLogin);
        } else {
            // With no stored row, or with a null loginBean, a fresh bean is passed on;
            // updateAccount then saves it only when loginBean is non-null.
            AccountInfoBean accountInfoBean = new AccountInfoBean();
            updateAccount(accountInfoBean, loginBean, mIsLogin);
        }


    }

    /**修改用户信息
     *
     * @param accountInfoBean
     * @param loginBean
     */
    public static void updateAccount(AccountInfoBean accountInfoBean, LoginBean loginBean, boolean mIsLogin) {
        if (accountInfoBean != null && loginBean != null) {
            accountInfoBean.userId=loginBean.userId;
            accountInfoBean.name=loginBean.name;
            accountInfoBean.image=loginBean.image;
            accountInfoBean.sex=loginBean.sex;
            accountInfoBean.birthday=loginBean.birthday;
            // Stamping the current time makes this row the one getLastLoginAccount returns next.
            accountInfoBean.lastLoginTime=System.currentTimeMillis();
            accountInfoBean.isLogin=mIsLogin;
            accountInfoBean.telephone = loginBean.phone;
            accountInfoBean.referral=loginBean.referral;
            AccountDBUtils.saveOrUpdateAccountToDb(accountInfoBean);
        }
    }
    /**
     * 获得最新登录的用户信息
     * @return
     */
    public  static AccountInfoBean getCurrentAccountInfo(){
        // Only the newest row is checked, so if it is logged out, an older row whose isLogin is
        // still true is not returned.
        if (getRecentlyAccountInfo()==null||!getRecentlyAccountInfo().isLogin){
            return  null ;
        }else {
            return  getRecentlyAccountInfo();
        }

    }
    /**
     * Calls getAccountBean when someone is logged in and getDefaultAccountBean otherwise; a null
     * listener does nothing.
     */
    public  static  void getCurrentAccountFromUserListener(UserAccountListener listener){
        if (listener!=null){
            if (getCurrentAccountInfo()!=null){
                listener.getAccountBean(
                        getRecentlyAccountInfo());
            }else {
                listener.getDefaultAccountBean();
            }
        }
    }
    /**
     * 将最新登录的用户信息交给监听
     */
    public  static  void getCurrentAccountListener(AccountListener listener){
        // A null listener also falls into the else branch and opens the login screen.
        if (listener!=null&& getCurrentAccountInfo()!=null){
            listener.getAccountBean(
                    getRecentlyAccountInfo());
        }
        else {
            /**
             * 未登录,先跳转到登录界面
             */
            AmcTools.startActivitySafely(GAppliaction.getAppContext(),
                    new Intent(GAppliaction.getAppContext(),
                            LoginActivity.class), false);
        }
    }
    /**
     * 将当前用户的userId放入map交给监听
     */
    public  static  void  getCurrentAccountLineMap(UserMapListener userMapListener){

        if (userMapListener!=null&& getCurrentAccountInfo()!=null){
            // The map holds a single entry under key userId, whose value is empty if the stored
            // userId is empty.
            Map<String, String> map=new HashMap<>();
            map.put("userId",getCurrentAccountId());
            userMapListener.doUserMap(
                    map);
        }
        else {
            /**
             * 未登录,先跳转到登录界面
             */
            AmcTools.startActivitySafely(GAppliaction.getAppContext(),
                    new Intent(GAppliaction.getAppContext(),
                            LoginActivity.class), false);
        }
    }

    public  static String getCurrentAccountId(){
        // Each of these getters returns an empty string, never null, when nobody is logged in or
        // the field is empty; each call queries the database several times.
        return  getCurrentAccountInfo()!=null&&!TextUtils.isEmpty(getRecentlyAccountInfo().userId)?
                getRecentlyAccountInfo().userId:"";
    }
    public  static String getCurrentAccountTelephone(){
        return  getCurrentAccountInfo()!=null&&!TextUtils.isEmpty(getRecentlyAccountInfo().telephone)?
                getRecentlyAccountInfo().telephone:"";
    }
    /**
     * 获取用户名
     */
    public static String getNowLoginAccountUserName() {
        return  getCurrentAccountInfo()!=null&&!TextUtils.isEmpty(getRecentlyAccountInfo().name)?
                getRecentlyAccountInfo().name:"";
    }

    /**
     * 获取用户头像
     */
    public static String getNowLoginAccountUserImage() {
        return  getCurrentAccountInfo()!=null&&!TextUtils.isEmpty(getRecentlyAccountInfo().image)?
                getRecentlyAccountInfo().image:"";
    }

    /**
     * 获取用户性别
     */
    public static String getNowLoginAccountUserSex() {

        return  getCurrentAccountInfo()!=null&&!TextUtils.isEmpty(getRecentlyAccountInfo().sex)?
                getRecentlyAccountInfo().sex:"";
    }
    /**
     * 获取用户生日
     */
    public static String getNowLoginAccountUserBirthday() {
        return  getCurrentAccountInfo()!=null&&!TextUtils.isEmpty(getRecentlyAccountInfo().birthday)?
                getRecentlyAccountInfo().birthday:"";
    }
}
