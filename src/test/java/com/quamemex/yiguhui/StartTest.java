/*
 * Checks the launch path under Robolectric: a first start of the splash leads to the guide, whose
 * last page's button opens the main screen with four tabs and the home tab current, and a second
 * start of the splash is expected to go straight to the main screen, so the two launches must stay
 * in this order.
 */
package com.quamemex.yiguhui;

import android.support.v4.app.FragmentTabHost;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.Button;

import com.quamemex.yiguhui.SplashAndLoginPage.Splash.ScrollSplashActivity;
import com.quamemex.yiguhui.SplashAndLoginPage.Splash.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;

public class StartTest extends AppTestBase {

    private static SplashActivity launch() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Runs main-thread tasks posted with up to three seconds of delay, so a delayed start from
        // the splash fires before the caller looks for the next activity.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        return splash;
    }

    @Test
    public void firstLaunchGoesThroughTheGuideAndTheSecondSkipsIt() {
        ScrollSplashActivity guide = next(launch(), ScrollSplashActivity.class);
        // The pager is taken as the first child of the content view; wrapping it in another layout
        // would break this cast.
        ViewPager pager = (ViewPager) ((ViewGroup) guide.findViewById(android.R.id.content)).getChildAt(0);
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        // The last page is taken as the pager's last child, and its second child is clicked as the
        // button.
        ViewGroup last = (ViewGroup) pager.getChildAt(pager.getChildCount() - 1);
        ((Button) last.getChildAt(1)).performClick();

        MainActivity main = next(guide, MainActivity.class);
        FragmentTabHost tabs = (FragmentTabHost) main.findViewById(android.R.id.tabhost);
        assertEquals(4, tabs.getTabWidget().getTabCount());
        assertEquals(MainActivity.TAB_HOME_TAG, tabs.getCurrentTabTag());

        next(launch(), MainActivity.class);
    }
}
