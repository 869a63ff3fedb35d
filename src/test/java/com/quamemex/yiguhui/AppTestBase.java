package com.quamemex.yiguhui;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.quamemex.yiguhui.SplashAndLoginPage.Login.LoginActivity;

import com.bumptech.glide.Glide;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.Server;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app under Robolectric against the backend stand-in (stubs/backend), which starts once per test JVM and
 * is seeded anew before each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    static {
        System.setProperty("yiguhui.server", Server.get().baseUrl());
    }

    /**
     * A fresh stand-in state and a fresh Glide: Robolectric drops the looper's messages between tests, so a picture
     * load still running at the end of one would never finish, and a later load of the same picture would wait on it.
     */
    @Before
    public void resetServerAndGlide() throws Exception {
        Server.get().reset();
        Method tearDown = Glide.class.getDeclaredMethod("tearDown");
        tearDown.setAccessible(true);
        tearDown.invoke(null);
    }

    /** Runs the main looper until the condition holds: replies arrive on Volley's threads. */
    public static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out");
    }

    public static void waitForToast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Starts the activity that the given one asked for, as the system would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            intent = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
            fail("expected " + type.getSimpleName() + " but got " + intent);
        }
        return show(type, intent).get();
    }

    /**
     * Builds a screen as a phone shows it: the stand-in holds its replies (they take its lock) until the screen is up.
     * Robolectric runs the looper between onCreate and the first layout, where an in-process reply could overtake the
     * spinner that a list posts on attach, which a network reply never does on a phone.
     */
    public static <T extends Activity> ActivityController<T> show(Class<T> type, Intent intent) {
        synchronized (Server.get()) {
            return Robolectric.buildActivity(type, intent).setup();
        }
    }

    /** Logs in through the login screen, as a user would (seed user "1" by default). */
    public static void login(String phone, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.user_name)).setText(phone);
        ((EditText) login.findViewById(R.id.user_password)).setText(password);
        login.findViewById(R.id.confirm_sumbit).performClick();
        waitFor(login::isFinishing);
    }

    public static void login() {
        login("13800000001", "123456");
    }

    /** The shown text view under root with exactly this text, or null. */
    public static TextView find(View root, String text) {
        if (root instanceof TextView && root.isShown() && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** All texts shown under a view. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view instanceof TextView && view.isShown()) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }
}
