/*
 * Pager whose getCount reports the real page count of a CircularPagerAdapter, and 0 for any other
 * adapter or none, instead of the looped virtual count.
 */
package com.quamemex.yiguhui.Common.View.ViewPager;

import android.content.Context;
import android.util.AttributeSet;
import android.support.v4.view.ViewPager;

import com.quamemex.yiguhui.Common.View.ViewPager.adapter.CircularPagerAdapter;

/**
 * 循环翻页的ViewPager，配合CircularPagerAdapter使用。
 */
public class CircularViewPager extends ViewPager {

    public CircularViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 真实的页数(不是虚拟的循环页数)，没有adapter时为0。
     */
    public int getCount() {
        return getAdapter() instanceof CircularPagerAdapter ? ((CircularPagerAdapter) getAdapter()).getRealCount() : 0;
    }
}
