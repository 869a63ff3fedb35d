/*
 * Refuses to intercept a move whose horizontal distance from the down point exceeds its vertical
 * one, so horizontal swipes reach the child instead of starting a pull.
 */
package com.quamemex.yiguhui.Common.View.RefreshLayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 只响应竖直拖动的刷新布局：横向滑动(轮播图、ViewPager)交给子View，不当作下拉或上拉。
 */
public class VerticalSwipeRefreshLayout extends SwipyRefreshLayout {
    private float mDownX;
    private float mDownY;

    public VerticalSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownX = ev.getX();
            mDownY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE
                && Math.abs(ev.getX() - mDownX) > Math.abs(ev.getY() - mDownY)) {
            return false;
        }
        // Down events still reach the parent class, which needs them to record where a pull
        // starts.
        return super.onInterceptTouchEvent(ev);
    }
}
