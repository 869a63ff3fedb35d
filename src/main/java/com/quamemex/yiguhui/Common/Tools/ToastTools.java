/*
 * Shows short toasts through the application context, so callers need no Context of their own.
 */
package com.quamemex.yiguhui.Common.Tools;

import android.widget.Toast;

import com.quamemex.yiguhui.GAppliaction;

/**
 * 短提示
 */
public class ToastTools {

    public static void textToast(String text) {
        Toast.makeText(GAppliaction.getAppContext(), text, Toast.LENGTH_SHORT).show();
    }
}
