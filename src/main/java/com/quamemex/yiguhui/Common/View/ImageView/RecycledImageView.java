/*
 * Skips drawing when the shown BitmapDrawable or Glide bitmap drawable holds a recycled bitmap,
 * which leaves the view blank for that frame.
 */
package com.quamemex.yiguhui.Common.View.ImageView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;

/**
 * 列表里反复复用的按比例图片：所显示的Bitmap已被回收(比如被Glide放回了池子)时跳过绘制，不会因画已回收的Bitmap而崩溃。
 */
public class RecycledImageView extends RatioImageView {

    public RecycledImageView(Context context) {
        super(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable d = getDrawable();
        Bitmap bitmap = d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap()
                : d instanceof GlideBitmapDrawable ? ((GlideBitmapDrawable) d).getBitmap() : null;
        // Any other drawable type, or no drawable, yields null here and draws normally through the
        // parent class.
        if (bitmap == null || !bitmap.isRecycled()) {
            super.onDraw(canvas);
        }
    }
}
