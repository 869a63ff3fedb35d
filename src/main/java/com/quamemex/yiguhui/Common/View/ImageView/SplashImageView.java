/*
 * Shows a solid colour filling the view as the splash image and lets callers attach a click
 * listener, which is passed straight to setOnClickListener.
 */
package com.quamemex.yiguhui.Common.View.ImageView;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.widget.ImageView;

/**
 * 闪屏图片。没有闪屏图素材，先用纯色占位铺满。
 */
public class SplashImageView extends ImageView {
    private static final int SPLASH_COLOR = 0xFFC62828;

    public SplashImageView(Context context) {
        super(context);
        setImageDrawable(new ColorDrawable(SPLASH_COLOR));
    }

    /**
     * 点击闪屏图片时的处理(比如打开闪屏图的链接)。
     */
    public void setCustomOnClickListener(OnClickListener listener) {
        setOnClickListener(listener);
    }
}
