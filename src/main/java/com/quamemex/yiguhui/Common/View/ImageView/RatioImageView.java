/*
 * Sizes an ImageView to keep the width-to-height ratio set through setRatio, fitting inside what
 * the parent's measure specs allow. onMeasure reads each spec's mode and size, treats an
 * UNSPECIFIED side as unbounded, and picks the size by which sides are EXACTLY. Both ratio values
 * are divisors there, so setRatio needs nonzero values before the first measure pass.
 */
package com.quamemex.yiguhui.Common.View.ImageView;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

/**
 * 按给定的比例显示的ImageView
 */
public class RatioImageView extends ImageView {

    private int mWRatio;
    private int mHRatio;

    public RatioImageView(Context context) {
        super(context);
    }

    public RatioImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RatioImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @SuppressLint("NewApi")
    public RatioImageView(Context context, AttributeSet attrs, int defStyle, int defStyle2) {
        super(context, attrs, defStyle, defStyle2);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // An UNSPECIFIED side becomes Integer.MAX_VALUE, so it never limits the fitted size below.
        int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                : MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                : MeasureSpec.getSize(heightMeasureSpec);

        int actualWidth, actualHeight;

        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        if (heightMode == MeasureSpec.EXACTLY && widthMode == MeasureSpec.EXACTLY) {
            // hardcoded
            actualWidth = width;
            actualHeight = height;
        } else if (heightMode == MeasureSpec.EXACTLY) {
            // height fixed.
            if (width > height * mWRatio / mHRatio) {
                actualHeight = height;
                actualWidth = height * mWRatio / mHRatio;
            } else {
                actualWidth = width;
                actualHeight = actualWidth * mHRatio / mWRatio;
            }
        } else if (widthMode == MeasureSpec.EXACTLY) {
            // width fixed
            if (height > width * mHRatio / mWRatio) {
                actualWidth = width;
                actualHeight = width * mHRatio / mWRatio;
            } else {
                actualHeight = height;
                actualWidth = actualHeight * mWRatio / mHRatio;
            }
        } else {
            // both uncertainty
            if (width > (long) height * mWRatio / mHRatio) {
                actualHeight = height;
                actualWidth = (int) ((long) height * mWRatio / mHRatio);
            } else {
                actualWidth = width;
                actualHeight = actualWidth * mHRatio / mWRatio;
            }
        }

        setMeasuredDimension(actualWidth, actualHeight);
    }

    /**
     * The new ratio takes effect on the next measure pass; this method does not request a layout
     * by itself.
     */
    public void setRatio(int w, int h) {
        this.mWRatio = w;
        this.mHRatio = h;
    }

}
