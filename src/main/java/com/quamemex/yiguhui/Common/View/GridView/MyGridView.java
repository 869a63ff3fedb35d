/*
 * Grid that measures to the full height of all its rows so it can sit inside a scrolling parent,
 * and tells a listener when a touch is released over no cell.
 */
package com.quamemex.yiguhui.Common.View.GridView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

/**
 * 放在列表条目里的GridView：按全部内容的高度测量，不自己滚动；点到空白处(不在任何格子上)时回调监听。
 */
public class MyGridView extends GridView {

    public interface OnTouchBlankPositionListener {
        void onTouchBlank(MotionEvent event);
    }

    private OnTouchBlankPositionListener mTouchBlankListener;

    public MyGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnTouchBlankPositionListener(OnTouchBlankPositionListener listener) {
        mTouchBlankListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 高度给到最大，让GridView把所有行都算进去
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mTouchBlankListener != null && ev.getActionMasked() == MotionEvent.ACTION_UP
                && pointToPosition((int) ev.getX(), (int) ev.getY()) == INVALID_POSITION) {
            // The listener runs before the grid's own handling, and the event is still passed on
            // to it.
            mTouchBlankListener.onTouchBlank(ev);
        }
        return super.onTouchEvent(ev);
    }
}
