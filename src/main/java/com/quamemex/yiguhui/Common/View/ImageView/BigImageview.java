/*
 * Pan-and-zoom controller for an image in a pager. The six-argument constructor fits the image
 * centred in the page, and onTouch, attached to the target, rebuilds the target's matrix from a
 * saved copy on every move. One finger past the touch slop translates, a second finger switches to
 * scaling about the fingers' midpoint, and a tap without movement fires this object's click
 * listener. On release the matrix snaps back to the fitted one unless it is zoomed above it, and
 * the parent is asked not to intercept while zooming or zoomed in.
 */
package com.quamemex.yiguhui.Common.View.ImageView;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;

/**
 * 看大图：布局里当作普通ImageView；按(目标, 图宽高, 页宽高)构造时是目标的触摸监听，单指拖动、双指缩放目标的矩阵，
 * 轻点一下执行本对象的点击监听。缩到不大于初始(居中适配)时松手复原。
 */
public class BigImageview extends ImageView implements View.OnTouchListener {
    private static final int NONE = 0, DRAG = 1, ZOOM = 2;

    private ImageView mTarget;
    /**
     * mInit is the fitted matrix, mMatrix the live one, and mSaved the snapshot that each gesture
     * step applies its delta to.
     */
    private final Matrix mInit = new Matrix();
    private final Matrix mMatrix = new Matrix();
    private final Matrix mSaved = new Matrix();
    private final PointF mStart = new PointF();
    private final PointF mMid = new PointF();
    private float mMinScale;
    private float mStartDist;
    private int mMode = NONE;
    private boolean mMoved;

    public BigImageview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BigImageview(Context context, ImageView target, int bmpW, int bmpH, int pagerW, int pagerH) {
        super(context);
        mTarget = target;
        // 初始按页面大小居中适配
        mMinScale = Math.min((float) pagerW / bmpW, (float) pagerH / bmpH);
        mInit.setScale(mMinScale, mMinScale);
        mInit.postTranslate((pagerW - bmpW * mMinScale) / 2, (pagerH - bmpH * mMinScale) / 2);
        mMatrix.set(mInit);
        target.setScaleType(ScaleType.MATRIX);
        target.setImageMatrix(mMatrix);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mSaved.set(mMatrix);
                mStart.set(event.getX(), event.getY());
                mMode = DRAG;
                mMoved = false;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                mStartDist = spacing(event);
                mSaved.set(mMatrix);
                mMid.set((event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
                mMode = ZOOM;
                mMoved = true;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mMode == DRAG) {
                    float dx = event.getX() - mStart.x, dy = event.getY() - mStart.y;
                    int slop = ViewConfiguration.get(v.getContext()).getScaledTouchSlop();
                    // Once past the slop the flag stays set, and the translation is measured from
                    // the down point, so the image does not jump by the slop.
                    mMoved |= Math.abs(dx) > slop || Math.abs(dy) > slop;
                    if (mMoved) {
                        mMatrix.set(mSaved);
                        mMatrix.postTranslate(dx, dy);
                    }
                } else if (mMode == ZOOM && event.getPointerCount() > 1 && mStartDist > 0) {
                    float scale = spacing(event) / mStartDist;
                    mMatrix.set(mSaved);
                    // Scale is the ratio of current to starting finger spacing, e.g. fingers 300
                    // px apart after starting 200 px apart give 1.5.
                    mMatrix.postScale(scale, scale, mMid.x, mMid.y);
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // After one of two fingers lifts, the remaining finger does nothing until a new
                // down starts a drag.
                mMode = NONE;
                break;
            case MotionEvent.ACTION_CANCEL:
                mMoved = true;
                // 被ViewPager拿走时不算点击，其余同抬起
            case MotionEvent.ACTION_UP:
                if (!mMoved) {
                    performClick();
                }
                // scale() reads the x scale entry, which equals the zoom because only uniform
                // scales and translations are applied.
                if (scale() <= mMinScale) {
                    mMatrix.set(mInit);
                }
                mMode = NONE;
                break;
        }
        // 放大后拖动归图片，否则横滑仍交给ViewPager翻页
        if (v.getParent() != null) {
            v.getParent().requestDisallowInterceptTouchEvent(mMode == ZOOM || scale() > mMinScale);
        }
        mTarget.setImageMatrix(mMatrix);
        return true;
    }

    private float scale() {
        float[] values = new float[9];
        mMatrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    private static float spacing(MotionEvent event) {
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }
}
