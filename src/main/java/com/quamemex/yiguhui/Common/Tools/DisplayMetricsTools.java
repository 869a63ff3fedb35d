/*
 * Reads screen size and status bar height from the application's resources and turns on
 * translucent status bars. Translucency needs both the GAppliaction.TRANSLUCENT_STATES_ENABLE flag
 * and KitKat or later. When it is on, the two add helpers grow a view's height or top padding by
 * the status bar height so its content clears the bar drawn over it; otherwise they do nothing.
 */
package com.quamemex.yiguhui.Common.Tools;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.quamemex.yiguhui.GAppliaction;

/**
 * 屏幕尺寸与沉浸式状态栏
 */
public class DisplayMetricsTools {

    private static Resources getResources() {
        return GAppliaction.getAppContext().getResources();
    }

    public static int getDisplayWidth() {
        return getResources().getDisplayMetrics().widthPixels;
    }

    public static int getDisplayHeight() {
        return getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * 4.4以上且项目开启时可用沉浸式
     */
    public static boolean isTranslucentStatusCanBeEnable() {
        return GAppliaction.TRANSLUCENT_STATES_ENABLE && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    public static void enableTranslucentStates(Activity activity) {
        if (isTranslucentStatusCanBeEnable()) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * 状态栏高度(px)
     */
    public static int getStatesBarHeight() {
        // Looks up the platform's status_bar_height dimension by name; when it is not found the
        // height is 0.
        int id = getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? getResources().getDimensionPixelSize(id) : 0;
    }

    /**
     * 固定高度的View加上状态栏高度
     */
    public static void addHeightToTargetForTranslucentStateus(View target) {
        if (target == null || !isTranslucentStatusCanBeEnable()) {
            return;
        }
        ViewGroup.LayoutParams params = target.getLayoutParams();
        // Only a positive fixed height changes; MATCH_PARENT and WRAP_CONTENT are negative and are
        // left as they are. A 48px bar with a 72px status bar becomes 120px. Each call adds again,
        // so call it once per view.
        if (params != null && params.height > 0) {
            params.height += getStatesBarHeight();
            target.setLayoutParams(params);
        }
    }

    /**
     * View的顶部内边距加上状态栏高度
     */
    public static void addPaddingHeightToTragetForTranslucentStatus(View target) {
        if (target == null || !isTranslucentStatusCanBeEnable()) {
            return;
        }
        // The top padding grows on every call, so like the height helper this should run once per
        // view.
        target.setPadding(target.getPaddingLeft(), target.getPaddingTop() + getStatesBarHeight(),
                target.getPaddingRight(), target.getPaddingBottom());
    }
}
