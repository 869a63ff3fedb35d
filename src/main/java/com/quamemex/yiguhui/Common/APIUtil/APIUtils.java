/*
 * Static checks of whether the running platform's SDK level is at least Honeycomb or Ice Cream
 * Sandwich.
 */
package com.quamemex.yiguhui.Common.APIUtil;

import android.os.Build;

/**
 * 系统版本判断
 */
public class APIUtils {

    public static boolean hasHoneycomb() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }

    public static boolean hasICS() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    }
}
