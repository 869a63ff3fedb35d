/*
 * Tests the account screens under Robolectric against the backend Server: login from the personal
 * tab, registration and password reset by SMS code, and refusals on bad input. Activities are
 * built directly or reached through next. Forms are filled with type and submitted with the
 * confirm button, and validation messages are read from the latest toast. smsCode reads the code
 * the Users area recorded for a phone, so a test can enter the right code or pick a different one.
 * Results from the register and reset screens are handed back to LoginActivity by hand through its
 * shadow.
 */
package com.quamemex.yiguhui.Account;

import android.app.Activity;
import android.app.AlertDialog;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.quamemex.yiguhui.AppTestBase;
import com.quamemex.yiguhui.Common.Account.AccountInfoBean;
import com.quamemex.yiguhui.Common.Account.AccountInfoBuilder;
import com.quamemex.yiguhui.MainActivity;
import com.quamemex.yiguhui.R;
import com.quamemex.yiguhui.SplashAndLoginPage.Forgot.FindPasswordActivity;
import com.quamemex.yiguhui.SplashAndLoginPage.Login.LoginActivity;
import com.quamemex.yiguhui.SplashAndLoginPage.Register.RegisterActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import backend.Server;
import backend.Users;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginTest extends AppTestBase {

    /**
     * Sets the field's text directly, without simulating key presses.
     */
    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /** Opens the personal tab and gives its view. */
    static View personalTab(MainActivity main) {
        ((FragmentTabHost) main.findViewById(android.R.id.tabhost)).getTabWidget().getChildTabViewAt(3).performClick();
        waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("EFragment") != null);
        View tab = main.getSupportFragmentManager().findFragmentByTag("EFragment").getView();
        // The header row sits inside the list, so this also waits until the list has been filled.
        waitFor(() -> tab.findViewById(R.id.common_persion_title) != null);
        return tab;
    }

    /** The header row (avatar and name) as the list shows it now. */
    static View header(View tab) {
        return tab.findViewById(R.id.lv_content).findViewById(R.id.common_persion_title);
    }

    @Test
    public void loginFromThePersonalTabShowsTheUser() {
        ActivityController<MainActivity> controller = show(MainActivity.class, null);
        MainActivity main = controller.get();
        View tab = personalTab(main);
        assertEquals("请登录", ((TextView) header(tab).findViewById(R.id.tv_name)).getText().toString());
        header(tab).findViewById(R.id.iv_left_pic).performClick();
        // Stops the main screen as leaving it would, so the later restart and resume can refresh
        // the tab.
        controller.pause().stop();
        LoginActivity login = next(main, LoginActivity.class);

        login.findViewById(R.id.confirm_sumbit).performClick();
        // The checks run in order: empty user name, then empty password, then the server's
        // verdict.
        assertEquals("用户名不能为空", ShadowToast.getTextOfLatestToast());
        type(login, R.id.user_name, "13800000001");
        login.findViewById(R.id.confirm_sumbit).performClick();
        assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
        type(login, R.id.user_password, "000000");
        login.findViewById(R.id.confirm_sumbit).performClick();
        // A wrong password keeps the login screen open and stores no account.
        waitForToast("登陆失败");
        assertFalse(login.isFinishing());
        assertNull(AccountInfoBuilder.getCurrentAccountInfo());

        type(login, R.id.user_password, "123456");
        login.findViewById(R.id.confirm_sumbit).performClick();
        // Login closes its screen once the account is saved.
        waitFor(login::isFinishing);
        AccountInfoBean account = AccountInfoBuilder.getCurrentAccountInfo();
        assertEquals("易小谷", account.name);
        assertEquals("user1.png", account.image);
        assertEquals("13800000001", AccountInfoBuilder.getCurrentAccountTelephone());

        // After restart and resume, the header shows the new name and, once Glide has loaded it,
        // the avatar bitmap.
        controller.restart().resume();
        waitFor(() -> "易小谷".equals(((TextView) header(tab).findViewById(R.id.tv_name)).getText().toString()));
        ImageView head = (ImageView) header(tab).findViewById(R.id.iv_left_pic);
        // getCurrent returns the shown layer of a container drawable and the drawable itself
        // otherwise.
        waitFor(() -> head.getDrawable() != null && head.getDrawable().getCurrent() instanceof GlideBitmapDrawable);
    }

    /** The code the stand-in "sent" by SMS to this phone. */
    @SuppressWarnings("unchecked")
    static String smsCode(String phone) throws Exception {
        // Reads the private field codes of Users by reflection; it maps a phone number to a code,
        // and a phone with no entry gives null.
        Field codes = Users.class.getDeclaredField("codes");
        codes.setAccessible(true);
        return ((Map<String, String>) codes.get(Server.get().area(Users.class))).get(phone);
    }

    /** Fills the code, password and repeat fields and submits; toast is the first check expected to fail. */
    private static void submit(Activity a, String code, String password, String again, String toast) {
        type(a, R.id.input_verify_num, code);
        type(a, R.id.input_password, password);
        type(a, R.id.input_password_again, again);
        a.findViewById(R.id.confirm_sumbit).performClick();
        // A null toast skips the check, for a final submit whose outcome the caller waits for.
        if (toast != null) {
            assertEquals(toast, ShadowToast.getTextOfLatestToast());
        }
    }

    /** The code button of a register or forgotten-password screen: sends a code and waits for the reply. */
    private static void sendCode(Activity a, String phone, String toast) {
        type(a, R.id.input_phone_email, phone);
        a.findViewById(R.id.btn_num).performClick();
        // Waits because the reply arrives after the click.
        waitForToast(toast);
    }

    @Test
    public void registerSendsACodeChecksTheFormAndHandsTheAccountBack() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.remind_register).performClick();
        RegisterActivity register = next(login, RegisterActivity.class);
        Button button = (Button) register.findViewById(R.id.btn_num);

        // With no phone entered, the click gives only a toast.
        button.performClick();
        assertEquals("手机号码不能为空", ShadowToast.getTextOfLatestToast());
        sendCode(register, "13900000009", "验证码发送成功");
        // After a code is sent the button counts down 60 seconds: still disabled at 58 s, then
        // enabled at 60 s with its original text.
        assertFalse(button.isEnabled());
        ShadowLooper.idleMainLooper(58, TimeUnit.SECONDS);
        assertFalse(button.isEnabled());
        assertTrue(button.getText().toString().startsWith("获取中"));
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertTrue(button.isEnabled());
        assertEquals("获取验证码", button.getText().toString());

        // Clearing the phone shows that the phone check runs before the code check on submit.
        type(register, R.id.input_phone_email, "");
        submit(register, "", "", "", "手机号码不能为空");
        type(register, R.id.input_phone_email, "13900000009");
        submit(register, "", "", "", "验证码不能为空");
        String code = smsCode("13900000009");
        submit(register, code, "", "", "密码不能为空");
        submit(register, code, "abc123", "", "确认密码不能为空");
        // Submit validates the phone, the code, the password, the repeat, then whether the
        // passwords match.
        submit(register, code, "abc123", "abc124", "两次输入的密码不一致");
        // With every field right but no invite code, submit asks for confirmation first.
        submit(register, code, "abc123", "abc123", null);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(texts(ask.getWindow().getDecorView()).contains("您没有填写邀请码，确定继续注册吗？"));
        // btn_right confirms and sends the registration.
        ask.findViewById(R.id.btn_right).performClick();
        waitFor(register::isFinishing);
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
        AccountInfoBean account = AccountInfoBuilder.getCurrentAccountInfo();
        // Here the phone 13900000009 gives the new user the name 用户0009.
        assertEquals("用户0009", account.name);
        // The user record on the server must carry the same userId the app saved.
        assertEquals(account.userId, Server.get().area(Users.class).user(account.userId).get("userId").getAsString());

        ShadowActivity shadow = shadowOf(register);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        // Delivers the register screen's result to the login screen as the reply to the intent it
        // started for a result.
        shadowOf(login).receiveResult(shadowOf(login).getNextStartedActivityForResult().intent, shadow.getResultCode(), shadow.getResultIntent());
        // The result fills the login form with the new phone and password.
        assertEquals("13900000009", ((TextView) login.findViewById(R.id.user_name)).getText().toString());
        assertEquals("abc123", ((TextView) login.findViewById(R.id.user_password)).getText().toString());
    }

    @Test
    public void forgottenPasswordSetsANewOneThatLogsIn() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.remind_password).performClick();
        FindPasswordActivity find = next(login, FindPasswordActivity.class);
        sendCode(find, "13800000002", "验证码发送成功");
        submit(find, smsCode("13800000002"), "new888", "new888", null);
        waitFor(find::isFinishing);
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());

        ShadowActivity shadow = shadowOf(find);
        shadowOf(login).receiveResult(shadowOf(login).getNextStartedActivityForResult().intent, shadow.getResultCode(), shadow.getResultIntent());
        // The form filled from the reset result logs in with the new password.
        login.findViewById(R.id.confirm_sumbit).performClick();
        waitFor(login::isFinishing);
        assertEquals("影迷阿青", AccountInfoBuilder.getCurrentAccountInfo().name);
    }

    /** Codes go only to new phones (register) or known ones (forgotten); a wrong code changes nothing. */
    @Test
    public void codesAndWrongCodesAreRefused() throws Exception {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        sendCode(register, "13800000001", "该手机号已注册");
        // A refused send leaves the button enabled for another try.
        assertTrue(register.findViewById(R.id.btn_num).isEnabled());
        sendCode(register, "13900000009", "验证码发送成功");
        // With an invite code filled in, submit goes straight to the request without a
        // confirmation dialog.
        type(register, R.id.input_invite, "YGH001");
        // Picks a code sure to differ from the real one: 111111 if the real code is 000000,
        // otherwise 000000.
        submit(register, "000000".equals(smsCode("13900000009")) ? "111111" : "000000", "abc123", "abc123", null);
        waitForToast("注册失败");
        assertFalse(register.isFinishing());
        assertNull(AccountInfoBuilder.getCurrentAccountInfo());

        FindPasswordActivity find = Robolectric.buildActivity(FindPasswordActivity.class).setup().get();
        sendCode(find, "13900000008", "该手机号未注册");
        assertTrue(find.findViewById(R.id.btn_num).isEnabled());
        sendCode(find, "13800000002", "验证码发送成功");
        submit(find, "000000".equals(smsCode("13800000002")) ? "111111" : "000000", "new888", "new888", null);
        waitForToast("验证码错误");
        assertFalse(find.isFinishing());
        // Logging in with the old password shows that the wrong code left it unchanged.
        login("13800000002", "123456");
    }
}
