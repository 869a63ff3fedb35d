/*
 * Moves its first child with the finger when the child cannot scroll further that way, draws a
 * circular progress indicator in the uncovered gap, and on release past the threshold enters the
 * refreshing state and calls the listener. onInterceptTouchEvent only picks the pull direction;
 * once it returns true, onTouchEvent tracks the drag. setOffset is the one place that moves the
 * child and updates the indicator, and dispatchDraw paints the indicator over the children. While
 * refreshing, touches are ignored, so the caller must call setRefreshing(false) before another
 * pull can start.
 */
package com.quamemex.yiguhui.Common.View.RefreshLayout;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v4.widget.CircularProgressDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.quamemex.yiguhui.R;

/**
 * 包住一个列表的刷新布局：列表在顶部时下拉回调onRefresh，在底部时上拉回调onLoad。
 * 回调的index从firstIndex起算，每拉一次前进size：下拉得到firstIndex + size，之后每次上拉再加size。
 */
public class SwipyRefreshLayout extends FrameLayout {

    public interface OnRefreshListener {
        void onRefresh(int index);

        void onLoad(int index);
    }

    private static final float DRAG_RATE = .5f;

    // 布局的srl_direction选定拉动方向，不写时下拉和上拉都开启
    private final SwipyRefreshLayoutDirection mDirection;
    private final CircularProgressDrawable mProgress;
    private final int mTouchSlop;
    private final int mThreshold; // 松手即刷新的距离，也是转圈时的偏移
    private OnRefreshListener mListener;
    private int mFirstIndex;
    /**
     * Step added per pull; firstIndex 0 and size 10 give a refresh of 10, then loads of 20 and 30,
     * until the next refresh resets it to 10.
     */
    private int mSize = 1;
    private int mIndex;
    private boolean mRefreshing;
    private SwipyRefreshLayoutDirection mPull; // 当前的拉动方向：TOP或BOTTOM
    private float mInitialY;
    private float mOffset;

    public SwipyRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SwipyRefreshLayout);
        mDirection = SwipyRefreshLayoutDirection.getFromInt(a.getInt(R.styleable.SwipyRefreshLayout_srl_direction, 2));
        a.recycle();
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // 64 dp in pixels, e.g. 192 px at density 3.
        mThreshold = (int) (64 * getResources().getDisplayMetrics().density);
        mProgress = new CircularProgressDrawable(context);
        mProgress.setStyle(CircularProgressDrawable.DEFAULT);
        // The callback lets the spinner's animation invalidate this layout.
        mProgress.setCallback(this);
        setWillNotDraw(false);
    }

    public void setColorSchemeResources(int... colorResIds) {
        int[] colors = new int[colorResIds.length];
        for (int i = 0; i < colors.length; i++) {
            colors[i] = getResources().getColor(colorResIds[i]);
        }
        mProgress.setColorSchemeColors(colors);
    }

    public void setFirstIndex(int firstIndex) {
        mFirstIndex = firstIndex;
        // Resetting mIndex as well makes the next pull count from the new start.
        mIndex = firstIndex;
    }

    public void setSize(int size) {
        mSize = size;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mListener = listener;
    }

    /**
     * 代码里开始刷新时在顶部显示转圈，不回调监听；结束时收起。
     */
    public void setRefreshing(boolean refreshing) {
        // mRefreshing is set before setOffset runs, so the arrow is turned off for the spinning
        // state.
        mRefreshing = refreshing;
        if (refreshing) {
            if (mPull == null) {
                mPull = SwipyRefreshLayoutDirection.TOP;
            }
            setOffset(mPull == SwipyRefreshLayoutDirection.TOP ? mThreshold : -mThreshold);
            mProgress.start();
        } else {
            mProgress.stop();
            mPull = null;
            setOffset(0);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!isEnabled() || mRefreshing || getChildCount() == 0) {
            // While refreshing, or with no child, touches go straight to the child and no pull can
            // start.
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mInitialY = ev.getY();
                mPull = null;
                break;
            case MotionEvent.ACTION_MOVE:
                startPull(ev.getY());
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mPull = null;
                break;
        }
        // Intercepting only once a direction is chosen leaves taps and scrolls of the child
        // untouched.
        return mPull != null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isEnabled() || mRefreshing || getChildCount() == 0) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mInitialY = ev.getY();
                mPull = null;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mPull != null || startPull(ev.getY())) {
                    setOffset(pullOffset(ev.getY()));
                }
                break;
            case MotionEvent.ACTION_UP:
                // 松手时按抬起的位置计算，拉过阈值才刷新
                if (mPull != null && Math.abs(pullOffset(ev.getY())) >= mThreshold) {
                    // The offset is half the drag, so the finger must travel twice the threshold,
                    // e.g. 384 px at density 3.
                    pulled();
                } else {
                    // A short pull just collapses back to zero offset.
                    setRefreshing(false);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                setRefreshing(false);
                break;
        }
        return true;
    }

    private boolean startPull(float y) {
        View target = getChildAt(0);
        float dy = y - mInitialY;
        // A down pull needs the drag past the slop, the top direction allowed and a child that
        // cannot scroll up; an up pull mirrors this at the bottom.
        if (dy > mTouchSlop && mDirection != SwipyRefreshLayoutDirection.BOTTOM && !target.canScrollVertically(-1)) {
            mPull = SwipyRefreshLayoutDirection.TOP;
        } else if (dy < -mTouchSlop && mDirection != SwipyRefreshLayoutDirection.TOP && !target.canScrollVertically(1)) {
            mPull = SwipyRefreshLayoutDirection.BOTTOM;
        }
        return mPull != null;
    }

    /** 拉动距离的一半，最多两倍阈值；下拉为正，上拉为负 */
    private float pullOffset(float y) {
        // Example at threshold 192: a 300 px drag gives 150, and an 800 px drag is capped at 384.
        float offset = Math.min(Math.abs(y - mInitialY) * DRAG_RATE, mThreshold * 2);
        boolean rightWay = mPull == SwipyRefreshLayoutDirection.TOP ? y > mInitialY : y < mInitialY;
        if (!rightWay) {
            return 0;
        }
        return mPull == SwipyRefreshLayoutDirection.TOP ? offset : -offset;
    }

    private void pulled() {
        boolean top = mPull == SwipyRefreshLayoutDirection.TOP;
        // A top pull restarts from firstIndex, while a bottom pull builds on the last index.
        mIndex = (top ? mFirstIndex : mIndex) + mSize;
        setRefreshing(true);
        if (mListener != null) {
            if (top) {
                mListener.onRefresh(mIndex);
            } else {
                mListener.onLoad(mIndex);
            }
        }
    }

    private void setOffset(float offset) {
        mOffset = offset;
        if (getChildCount() > 0) {
            getChildAt(0).setTranslationY(offset);
        }
        // 拉动时箭头圈随距离展开
        mProgress.setArrowEnabled(!mRefreshing);
        // The arc grows with the offset up to 0.8 of the circle, which it reaches at the
        // threshold; half the threshold gives 0.4.
        mProgress.setStartEndTrim(0f, Math.min(.8f, Math.abs(offset) / mThreshold * .8f));
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mOffset == 0) {
            return;
        }
        int r = mThreshold / 3;
        // Positive offsets centre the spinner in the top gap and negative ones in the bottom gap,
        // e.g. offset 192 puts it 96 px down with a radius of 64.
        int cy = (int) (mOffset > 0 ? mOffset / 2 : getHeight() + mOffset / 2);
        mProgress.setBounds(getWidth() / 2 - r, cy - r, getWidth() / 2 + r, cy + r);
        mProgress.draw(canvas);
    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        return who == mProgress || super.verifyDrawable(who);
    }
}
