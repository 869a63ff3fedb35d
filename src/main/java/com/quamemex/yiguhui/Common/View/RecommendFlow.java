/*
 * Stacks recommendation views vertically with a fixed bottom margin and tells children that
 * implement Reloadable when to load or release content. Visibility is judged against a ScrollView
 * set through setScrollView, which must be set before onResume or the delayed check runs.
 * reloadAndRecyle merges repeated calls into one check 200 ms later that reloads children inside
 * the scrolled window and recycles the rest, while onPause and removeAllViews recycle every
 * Reloadable child.
 */
package com.quamemex.yiguhui.Common.View;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.quamemex.yiguhui.Common.CommonType.BannerData.Reloadable;
import com.quamemex.yiguhui.R;

public class RecommendFlow extends LinearLayout {

    private int mMargin;
    private ScrollView mScrollView;

    public RecommendFlow(Context context) {
        super(context);
        init();
    }

    public RecommendFlow(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @SuppressLint("NewApi")
    public RecommendFlow(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    @SuppressLint("NewApi")
    public RecommendFlow(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        // The divider size is read once here and becomes each added child's bottom margin.
        mMargin = getContext().getResources().getDimensionPixelSize(R.dimen.recommend_item_divider);
        setOrientation(VERTICAL);
    }

    public void addRecommend(View recommend) {
        // Adding the view first lets the parent supply default layout params when it has none, so
        // the margin can then be set on them.
        addView(recommend);
        ViewGroup.LayoutParams params = recommend.getLayoutParams();
        if (params instanceof MarginLayoutParams) {
            MarginLayoutParams mp = (MarginLayoutParams) params;
            mp.bottomMargin = mMargin;
        }
        if (recommend instanceof Reloadable) {
            Reloadable reloadable = (Reloadable) recommend;
            // A newly added Reloadable reloads at once, whether or not it is on screen yet.
            reloadable.onReload();
        }
    }

    @Override
    public void removeAllViews() {
        for (int i = 0; i != getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof Reloadable) {
                Reloadable reloadable = (Reloadable) child;
                // Children are released while still attached, before the base class detaches them.
                reloadable.onRecyle();
            }
        }
        super.removeAllViews();
    }

    public void onPause() {
        for (int i = 0; i != getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof Reloadable) {
                Reloadable reloadable = (Reloadable) child;
                reloadable.onRecyle();
            }
        }
    }

    public void onResume() {
        // The visible window in scroll coordinates: with scrollY 500, height 800 and no padding it
        // spans 500 to 1300, so a child from 1200 to 1600 overlaps it and reloads.
        int top = mScrollView.getScrollY() + mScrollView.getPaddingTop();
        int bottom = mScrollView.getScrollY() + mScrollView.getHeight() - mScrollView.getPaddingBottom();
        for (int i = 0; i != getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof Reloadable) {
                if (child.getBottom() > top && child.getTop() < bottom) {
                    Reloadable reloadable = (Reloadable) child;
                    reloadable.onReload();
                }
            }
        }
    }

    private class ReloadableManageRunnable implements Runnable {

        @Override
        public void run() {
            // Unlike onResume, this check skips children that are not VISIBLE and recycles
            // Reloadable ones outside the window.
            int count = getChildCount();
            int top = mScrollView.getScrollY() + mScrollView.getPaddingTop();
            int bottom = mScrollView.getScrollY() + mScrollView.getHeight() - mScrollView.getPaddingBottom();
            for (int i = 0; i != count; i++) {
                View child = getChildAt(i);
                if (child.getVisibility() == VISIBLE) {
                    if (child instanceof Reloadable) {
                        Reloadable reloadable = (Reloadable) child;
                        if (child.getBottom() > top && child.getTop() < bottom) {
                            reloadable.onReload();
                        } else {
                            reloadable.onRecyle();
                        }
                    }
                }
            }
        }
    }

    /**
     * A single shared instance lets reloadAndRecyle cancel a pending run with removeCallbacks.
     */
    private ReloadableManageRunnable mReloadableManageRunnable = new ReloadableManageRunnable();
    public void setScrollView(ScrollView scrollView) {
        mScrollView = scrollView;
    }

    public void reloadAndRecyle() {
        // Removing the pending check before reposting means a burst of calls gives one run, 200 ms
        // after the last call.
        removeCallbacks(mReloadableManageRunnable);
        postDelayed(mReloadableManageRunnable, 200);
    }
}
