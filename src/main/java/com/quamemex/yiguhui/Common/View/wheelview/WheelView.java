/*
 * Draws a vertical picker from adapter item views and moves the selection by touch. onMeasure
 * sizes one row from the adapter's first item. onDraw paints the rows around mCurrentItem, shifted
 * by mOffset. onTouchEvent turns drag distance into whole-row steps through setCurrentItem and
 * keeps the leftover fraction in mOffset. Each index's item view is created once and kept in
 * mItemViews until a new adapter is set, and listeners hear every change of selection, including
 * each step of a drag.
 */
package com.quamemex.yiguhui.Common.View.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;

import com.quamemex.yiguhui.Common.View.wheelview.adapters.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择器：竖直排列adapter给出的条目，中间两条线之间的是选中项；上下拖动换选中项，拖过半行换一项，松手对齐。
 */
public class WheelView extends View {
    private final List<OnWheelChangedListener> mChangedListeners = new ArrayList<>();
    /**
     * Item views keyed by adapter index; each is built once with no convertView and reused on
     * every draw.
     */
    private final SparseArray<View> mItemViews = new SparseArray<>();
    private final Paint mLinePaint = new Paint();
    /**
     * 40dp in pixels; the row height never drops below this, even if the first item measures
     * smaller.
     */
    private final int mMinItemHeight;
    private WheelViewAdapter mAdapter;
    /**
     * Height of one row, set in onMeasure; row positions and drag steps are multiples of it.
     */
    private int mItemHeight;
    private int mVisibleItems = 5;
    private int mCurrentItem;
    private boolean mCyclic;
    private float mOffset; // 拖动中未满一行的偏移，向下为正
    private float mLastY;

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mMinItemHeight = (int) (40 * getResources().getDisplayMetrics().density);
        mItemHeight = mMinItemHeight;
        mLinePaint.setColor(0xFFDDDDDD);
    }

    public void setViewAdapter(WheelViewAdapter adapter) {
        mAdapter = adapter;
        mItemViews.clear();
        // Keeps the old selection if it still fits the new adapter; with no adapter or no items,
        // min gives -1 and max lifts it to 0.
        mCurrentItem = Math.max(0, Math.min(mCurrentItem, itemsCount() - 1));
        requestLayout();
        invalidate();
    }

    public void setVisibleItems(int count) {
        mVisibleItems = count;
        requestLayout();
    }

    public void setCyclic(boolean cyclic) {
        mCyclic = cyclic;
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        mChangedListeners.add(listener);
    }

    public int getCurrentItem() {
        return mCurrentItem;
    }

    /**
     * 循环时越界的位置取模，不循环时限制在首尾之间；选中项变了就通知监听。
     */
    public void setCurrentItem(int index) {
        int count = itemsCount();
        if (count == 0) {
            return;
        }
        // Cyclic wrap keeps negatives positive: with count 5, index -1 becomes (-1 % 5 + 5) % 5 =
        // 4, and 7 becomes 2.
        index = mCyclic ? (index % count + count) % count : Math.max(0, Math.min(index, count - 1));
        // Listeners fire only on a real change and get the old index first, then the new one.
        if (index != mCurrentItem) {
            int old = mCurrentItem;
            mCurrentItem = index;
            for (OnWheelChangedListener listener : mChangedListeners) {
                listener.onChanged(this, old, index);
            }
        }
        invalidate();
    }

    private int itemsCount() {
        return mAdapter == null ? 0 : mAdapter.getItemsCount();
    }

    private View itemView(int index) {
        View view = mItemViews.get(index);
        if (view == null) {
            // Null convertView and parent, so the adapter builds a fresh view for each index.
            view = mAdapter.getItem(index, null, null);
            mItemViews.put(index, view);
        }
        return view;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = 0;
        if (itemsCount() > 0) {
            View item = itemView(0);
            // The first item's natural size sets the wheel's width and, if it is taller than the
            // minimum, the height of every row.
            item.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
            width = item.getMeasuredWidth();
            mItemHeight = Math.max(mMinItemHeight, item.getMeasuredHeight());
        }
        // The desired height is one row per visible item, e.g. 5 rows of 120px ask for 600px;
        // resolveSize then applies the parent's limits.
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(mItemHeight * mVisibleItems, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = itemsCount();
        // Top edge of the centre row, which holds mCurrentItem; the two divider lines go at this
        // edge and one row below it.
        float top = (getHeight() - mItemHeight) / 2f;
        // Draws one row beyond each half of the visible count, so rows sliding in during a drag
        // are already painted: with 5 visible items, i runs from -3 to 3.
        for (int i = -(mVisibleItems / 2 + 1); i <= mVisibleItems / 2 + 1 && count > 0; i++) {
            int index = mCurrentItem + i;
            if (mCyclic) {
                index = (index % count + count) % count;
            } else if (index < 0 || index >= count) {
                continue;
            }
            View item = itemView(index);
            // The cached views are not children of this view, so each is sized to the wheel's
            // width and the row height by hand before drawing.
            item.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(mItemHeight, MeasureSpec.EXACTLY));
            item.layout(0, 0, getWidth(), mItemHeight);
            int save = canvas.save();
            canvas.translate(0, top + i * mItemHeight + mOffset);
            item.draw(canvas);
            canvas.restoreToCount(save);
        }
        canvas.drawLine(0, top, getWidth(), top, mLinePaint);
        canvas.drawLine(0, top + mItemHeight, getWidth(), top + mItemHeight, mLinePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int count = itemsCount();
        if (!isEnabled() || count == 0) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = event.getY();
                if (getParent() != null) {
                    // Stops a scrolling parent from taking over the vertical drag once it has
                    // started.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Adds the raw finger movement since the last event; whole rows are taken out of
                // it below.
                mOffset += event.getY() - mLastY;
                mLastY = event.getY();
                // 向下拖选中上面的项，向上拖选中下面的项
                int steps = Math.round(mOffset / mItemHeight);
                // Math.round switches a row once the drag passes half a row: with 100px rows, an
                // offset of 60 gives one step and 40 gives none. Without cycling the target is
                // clamped to the ends; with cycling it may fall outside the range, and
                // setCurrentItem wraps it.
                int target = mCyclic ? mCurrentItem - steps : Math.max(0, Math.min(mCurrentItem - steps, count - 1));
                // Removes only the rows actually moved, so the content stays under the finger:
                // with 100px rows and offset 60, the target is one row up and the offset becomes
                // -40.
                mOffset -= (mCurrentItem - target) * mItemHeight;
                setCurrentItem(target);
                // At the first or last item a drag further outward is dropped, so the list cannot
                // be pulled past its ends.
                if (!mCyclic && (mCurrentItem == 0 && mOffset > 0 || mCurrentItem == count - 1 && mOffset < 0)) {
                    mOffset = 0;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Releasing snaps the selected row back to the centre, with no fling or animation.
                mOffset = 0;
                break;
        }
        invalidate();
        // Claims the whole gesture, so move and up events keep arriving.
        return true;
    }
}
