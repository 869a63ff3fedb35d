/*
 * Exercises the signed-in user's profile and settings screens under Robolectric. Each change is
 * checked three ways: the text on screen, the record the in-process Server keeps for seed user "1"
 * (read fresh through user1()), and the account AccountInfoBuilder holds in the app. Every test
 * logs in first and opens MainActivity through loggedInMain() or settings(). It moves between
 * screens by clicking and then calling next(), and uses waitForToast wherever a reply comes back
 * from the server. Dialogs are reached through dialog(), which only sees the most recently shown
 * one, so each dialog step must act right after the click that opens it.
 */
package com.quamemex.yiguhui.Account;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.quamemex.yiguhui.AppTestBase;
import com.quamemex.yiguhui.Common.Account.AccountInfoBuilder;
import com.quamemex.yiguhui.Common.Activity.BaseActivity;
import com.quamemex.yiguhui.Common.Http.HttpConst;
import com.quamemex.yiguhui.Common.View.wheelview.WheelView;
import com.quamemex.yiguhui.Common.Web.WebCommonActivity;
import com.quamemex.yiguhui.EPage.Option.OptionBackAcctivity;
import com.quamemex.yiguhui.EPage.Password.AlterLoginPasswordActivity;
import com.quamemex.yiguhui.EPage.Persion.PersionActivity;
import com.quamemex.yiguhui.EPage.Setting.SettingActivity;
import com.quamemex.yiguhui.EPage.Version.VersionUpGradeActivity;
import com.quamemex.yiguhui.MainActivity;
import com.quamemex.yiguhui.R;
import com.quamemex.yiguhui.SplashAndLoginPage.Login.LoginActivity;
import com.quamemex.yiguhui.SplashAndLoginPage.Splash.ScrollSplashActivity;
import com.quamemex.yiguhui.SplashAndLoginPage.Splash.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

import backend.Server;
import backend.Users;

import static com.quamemex.yiguhui.Account.LoginTest.header;
import static com.quamemex.yiguhui.Account.LoginTest.personalTab;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SettingsTest extends AppTestBase {

    /**
     * Looks the record up again on every call rather than keeping it, so assertions see what the
     * app's requests have just written to the server.
     */
    private static JsonObject user1() {
        return Server.get().area(Users.class).user("1");
    }

    /**
     * Robolectric keeps only the latest dialog, so this is the one opened by the click just
     * before; an earlier dialog is no longer reachable here.
     */
    private static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** The views under this one that pass the test, in order. */
    private static List<View> views(View view, Predicate<View> test, List<View> out) {
        // A matching view is collected without searching its children, so a matching ViewGroup
        // hides any matches inside it; the same out list is filled and returned, letting callers
        // pass a new list and index the result directly.
        if (test.test(view)) {
            out.add(view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                views(((ViewGroup) view).getChildAt(i), test, out);
            }
        }
        return out;
    }

    private static MainActivity loggedInMain() {
        // Logging in first makes the personal tab show the account; show() holds the server's lock
        // while MainActivity is built, so no reply arrives before the screen is up.
        login();
        return show(MainActivity.class, null).get();
    }

    @Test
    public void profileChangesNameBirthdaySexAndAvatar() throws Exception {
        MainActivity main = loggedInMain();
        header(personalTab(main)).findViewById(R.id.iv_left_pic).performClick();
        PersionActivity persion = next(main, PersionActivity.class);
        TextView name = (TextView) persion.findViewById(R.id.tv_name);
        assertEquals("易小谷", name.getText().toString());

        name.performClick();
        // Confirming an empty name is refused before any request, so the toast is already there
        // and is read without waiting.
        dialog().findViewById(R.id.btn_right).performClick();
        assertEquals("内容不能为空！", ShadowToast.getTextOfLatestToast());
        ((TextView) dialog().findViewById(R.id.et_password)).setText("谷雨");
        // This time the change goes to the server, so the toast only appears once the reply has
        // been handled on the main looper.
        dialog().findViewById(R.id.btn_right).performClick();
        waitForToast("资料修改成功");
        assertEquals("谷雨", user1().get("name").getAsString());
        assertEquals("谷雨", AccountInfoBuilder.getCurrentAccountInfo().name);

        persion.findViewById(R.id.tv_birthday).performClick();
        View picker = dialog().getWindow().getDecorView();
        // The wheel views come back in layout order, taken here as year, month and day.
        List<View> date = views(picker, v -> v instanceof WheelView, new ArrayList<>());
        ((WheelView) date.get(0)).setCurrentItem(1990 - 1900);
        ((WheelView) date.get(1)).setCurrentItem(4);
        ((WheelView) date.get(2)).setCurrentItem(2);
        // The name step left the same success toast as the latest one, so without this reset
        // waitForToast would return at once, before the birthday reply.
        ShadowToast.reset();
        views(picker, v -> v instanceof TextView && "确定".equals(((TextView) v).getText().toString()), new ArrayList<>()).get(0).performClick();
        waitForToast("资料修改成功");
        // The server stores the birthday as the epoch seconds of local midnight in the JVM's
        // default zone, while the app's account keeps the formatted date.
        assertEquals(String.valueOf(LocalDate.of(1990, 5, 3).atStartOfDay(ZoneId.systemDefault()).toEpochSecond()),
                user1().get("birthday").getAsString());
        assertEquals("1990-05-03", AccountInfoBuilder.getCurrentAccountInfo().birthday);

        TextView sex = (TextView) persion.findViewById(R.id.tv_sex);
        assertEquals("男", sex.getText().toString());
        sex.performClick();
        dialog().findViewById(R.id.tv_ok).performClick();
        // Confirming the sex that is already set makes no request; the no-change toast is there at
        // once.
        assertEquals("资料没有变化，无需修改", ShadowToast.getTextOfLatestToast());
        sex.performClick();
        ((WheelView) dialog().findViewById(R.id.vv_type)).setCurrentItem(1);
        dialog().findViewById(R.id.tv_ok).performClick();
        waitForToast("资料修改成功");
        assertEquals("女", sex.getText().toString());
        assertEquals("1", user1().get("sex").getAsString());
        assertEquals("1", AccountInfoBuilder.getCurrentAccountInfo().sex);

        // 头像：从相册选图，系统裁剪后上传
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The app writes the cropped picture to portrait.jpg in this directory, which has to exist
        // first.
        Environment.getExternalStorageDirectory().mkdirs();
        File picture = new File("stubs/backend/static/avatar/user2.png");
        persion.findViewById(R.id.ll_person_head).performClick();
        dialog().findViewById(R.id.tv_layout_choose).performClick();
        // Taking the gallery request off the queue means the next call returns the crop request
        // that follows it.
        Intent gallery = shadowOf(persion).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        // Answers the gallery request as if this file had been picked; the app then starts a crop
        // of the same Uri.
        shadowOf(persion).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        Intent crop = shadowOf(persion).getNextStartedActivityForResult().intent;
        assertEquals(Uri.fromFile(picture), crop.getData());
        Bitmap cropped = Bitmap.createScaledBitmap(BitmapFactory.decodeFile(picture.getPath()), 100, 100, true);
        // The crop result carries its picture as a 100 by 100 bitmap in the "data" extra, which
        // the app saves and uploads.
        shadowOf(persion).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
        waitForToast("头像修改成功");
        String image = user1().get("image").getAsString();
        // The upload gives the user a new image name, and the app's account takes that same name.
        assertNotEquals("user1.png", image);
        assertEquals(image, AccountInfoBuilder.getCurrentAccountInfo().image);
        // The file the app saved must match, byte for byte, what the server now serves under
        // ACCOUNT_IMAGE plus the new name, and must not be empty.
        byte[] portrait = Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), "portrait.jpg").toPath());
        try (InputStream in = new URL(HttpConst.ACCOUNT_IMAGE + image).openStream()) {
            assertArrayEquals(portrait, in.readAllBytes());
            assertTrue(portrait.length > 0);
        }
    }

    private static SettingActivity settings() {
        MainActivity main = loggedInMain();
        personalTab(main).findViewById(R.id.iv_left).performClick();
        return next(main, SettingActivity.class);
    }

    /** Fills the form's fields in order and taps the action bar's right-hand text. */
    private static void send(Activity a, int[] ids, String... values) {
        // Ids and values are paired by index, so values needs at least as many entries as ids; the
        // tap then submits whatever the fields hold.
        for (int i = 0; i < ids.length; i++) {
            ((TextView) a.findViewById(ids[i])).setText(values[i]);
        }
        a.findViewById(R.id.tv_actionbar_layout_right).performClick();
    }

    /**
     * Field ids in the order send() fills them: current password, new password, its confirmation.
     */
    private static final int[] PASSWORD = {R.id.et_password_now, R.id.et_password_new, R.id.et_password_query_new};
    private static final int[] FEEDBACK = {R.id.et_repyle};

    @Test
    public void settingsShowVersionAndCacheChangePasswordTakeFeedbackAndLogOut() throws Exception {
        // A 2048-byte file in the cache directory makes the shown cache size non-zero, so clearing
        // it has a visible effect.
        Files.write(new File(RuntimeEnvironment.getApplication().getCacheDir(), "cached.tmp").toPath(), new byte[2048]);
        SettingActivity settings = settings();
        assertEquals("V 1.0.0", ((TextView) settings.findViewById(R.id.tv_user_alter_version_num)).getText().toString());
        TextView cache = (TextView) settings.findViewById(R.id.tv_user_delete_num);
        assertNotEquals("0B", cache.getText().toString());
        // Clearing goes through a confirm dialog and needs no server reply, so the toast and the
        // "0B" label are checked straight away.
        settings.findViewById(R.id.rl_user_delete_num).performClick();
        dialog().findViewById(R.id.btn_right).performClick();
        assertEquals("缓存清除成功！", ShadowToast.getTextOfLatestToast());
        assertEquals("0B", cache.getText().toString());

        settings.findViewById(R.id.rl_user_alter_version).performClick();
        // The seeded server version equals the app's own, so the check reports no update instead
        // of opening the upgrade screen.
        assertEquals("当前已是最新版本", ShadowToast.getTextOfLatestToast());

        settings.findViewById(R.id.rl_user_password).performClick();
        AlterLoginPasswordActivity password = next(settings, AlterLoginPasswordActivity.class);
        // The seed password is 123456; a successful change closes the form, and the server record
        // then holds the new password as sent.
        send(password, PASSWORD, "123456", "pass789", "pass789");
        waitForToast("密码修改成功");
        assertTrue(password.isFinishing());
        assertEquals("pass789", user1().get("password").getAsString());

        settings.findViewById(R.id.tv_user_option_back).performClick();
        OptionBackAcctivity feedback = next(settings, OptionBackAcctivity.class);
        send(feedback, FEEDBACK, "希望增加夜间模式");
        waitForToast("反馈提交成功，感谢您的意见");
        assertTrue(feedback.isFinishing());

        settings.findViewById(R.id.rl_user_about_us).performClick();
        WebCommonActivity about = next(settings, WebCommonActivity.class);
        assertEquals("关于我们", ((TextView) about.findViewById(R.id.tv_actionbar_middle_title)).getText().toString());
        assertEquals("https://www.company.example/index/index/yghabout", shadowOf((WebView) about.findViewById(R.id.webView)).getLastLoadedUrl());

        settings.findViewById(R.id.rl_user_exit).performClick();
        // Logging out is confirmed in a dialog; it clears the current account, closes settings and
        // starts the login screen.
        dialog().findViewById(R.id.btn_right).performClick();
        waitForToast("退出登录成功");
        assertTrue(settings.isFinishing());
        assertNull(AccountInfoBuilder.getCurrentAccountInfo());
        LoginActivity login = next(settings, LoginActivity.class);
        // Logging in again with the new password shows that the change outlived the logout.
        LoginTest.type(login, R.id.user_name, "13800000001");
        LoginTest.type(login, R.id.user_password, "pass789");
        login.findViewById(R.id.confirm_sumbit).performClick();
        waitFor(login::isFinishing);
    }

    @Test
    public void aNewerVersionOpensTheUpgradeAfterTheSplashAndFromSettings() throws Exception {
        login();
        // Users keeps the current app version in a private JsonObject field, reached by reflection
        // and set to 1.1.0 so that the app's check finds a newer version.
        Field version = Users.class.getDeclaredField("version");
        version.setAccessible(true);
        ((JsonObject) version.get(Server.get().area(Users.class))).addProperty("version", "1.1.0");
        // isUpdate is static and outlives activities in this JVM, so it is cleared before the
        // splash starts.
        BaseActivity.isUpdate = false;
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Moves the main looper's clock on by three seconds so that the splash's delayed step runs
        // and starts the guide screen.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        ScrollSplashActivity guide = next(splash, ScrollSplashActivity.class);
        // The version reply arrives on another thread; the guide starts the upgrade screen only
        // once that reply is handled.
        waitFor(() -> shadowOf(guide).peekNextStartedActivity() != null);
        VersionUpGradeActivity upgrade = next(guide, VersionUpGradeActivity.class);

        // 手机上的浏览器
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        // Robolectric's package manager has no browser, so one is registered with an https VIEW
        // filter for the download intent to resolve to.
        ComponentName browser = new ComponentName("com.android.browser", "com.android.browser.BrowserActivity");
        packages.addActivityIfNotPresent(browser);
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("https");
        packages.addIntentFilterForActivity(browser, web);
        upgrade.findViewById(R.id.btn_dialog_confirm_submit).performClick();
        Intent download = shadowOf(upgrade).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals(HttpConst.GET_VERSION_LINL, download.getDataString());
        assertTrue(upgrade.isFinishing());

        SettingActivity settings = settings();
        settings.findViewById(R.id.rl_user_alter_version).performClick();
        upgrade = next(settings, VersionUpGradeActivity.class);
        // Cancelling closes the upgrade screen without starting anything, unlike confirming above.
        upgrade.findViewById(R.id.btn_dialog_confirm_cancel).performClick();
        assertTrue(upgrade.isFinishing());
        assertNull(shadowOf(upgrade).getNextStartedActivity());
    }

    /** The password form's five checks and the stand-in's refusal of a wrong old password; feedback's length rule. */
    @Test
    public void passwordAndFeedbackFormsRefuseBadInput() {
        SettingActivity settings = settings();
        settings.findViewById(R.id.rl_user_password).performClick();
        AlterLoginPasswordActivity password = next(settings, AlterLoginPasswordActivity.class);
        // Each row holds current, new and confirmation text, then the toast the form must show;
        // all are refused before any request, so toasts are read without waiting.
        String[][] cases = {
                {"", "a1", "a1", "原密码不能为空"}, {"123456", "", "a1", "新密码不能为空"}, {"123456", "a1", "", "确认密码不能为空"},
                {"123456", "a1", "a2", "两次输入的新密码不一致"}, {"123456", "123456", "123456", "新密码不能与原密码相同"}};
        for (String[] c : cases) {
            send(password, PASSWORD, c[0], c[1], c[2]);
            assertEquals(c[3], ShadowToast.getTextOfLatestToast());
        }
        // A wrong current password passes the form's checks, but the server refuses it: the screen
        // stays open and the stored password keeps its seed value.
        send(password, PASSWORD, "654321", "a1", "a1");
        waitForToast("原密码错误");
        assertFalse(password.isFinishing());
        assertEquals("123456", user1().get("password").getAsString());

        settings.findViewById(R.id.tv_user_option_back).performClick();
        OptionBackAcctivity feedback = next(settings, OptionBackAcctivity.class);
        send(feedback, FEEDBACK, "   ");
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        // 1001 characters are refused and 1000 accepted, so 1000 is the longest feedback that is
        // sent.
        send(feedback, FEEDBACK, new String(new char[1001]).replace('\0', '意'));
        assertEquals("输入的内容过长", ShadowToast.getTextOfLatestToast());
        assertFalse(feedback.isFinishing());
        send(feedback, FEEDBACK, new String(new char[1000]).replace('\0', '意'));
        waitForToast("反馈提交成功，感谢您的意见");
    }
}
