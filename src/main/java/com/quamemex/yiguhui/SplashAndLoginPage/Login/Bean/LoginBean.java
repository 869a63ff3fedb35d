/*
 * Plain public-field holder for account details; registration saves one after a successful
 * sign-up.
 */
package com.quamemex.yiguhui.SplashAndLoginPage.Login.Bean;

/**
 *用户登陆时所需信息
*/
public class LoginBean {
    public String name;
    public String sex;
    public String image;
    public String userId;
    public String birthday;
    public String referral;
    public String phone;
}
