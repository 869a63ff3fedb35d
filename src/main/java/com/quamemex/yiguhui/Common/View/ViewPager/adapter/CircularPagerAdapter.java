/*
 * Presents getRealCount pages as a long loop by mapping each virtual position to that position
 * modulo the real count. Destroyed page views go to a list and are handed back by instantiateItem,
 * and onConfigItem rebinds content on new and reused views alike.
 */
package com.quamemex.yiguhui.Common.View.ViewPager.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 循环翻页的adapter：虚拟页数是真实页数的100000倍(调用方从真实页数*50000处开始，两边都能翻)，
 * 虚拟位置对真实页数取模后交给子类；移出的页面留着复用。
 */
public abstract class CircularPagerAdapter extends PagerAdapter {
    private static final int LOOPS = 100000;
    private final List<View> mRecycled = new ArrayList<>();

    public abstract int getRealCount();

    /** 新建一个空的页面，内容在onConfigItem里设置 */
    protected abstract View onInstantiateItem(ViewGroup container, int position);

    /** 把第position(真实位置)页的内容设到页面上，页面可能是复用的 */
    protected abstract void onConfigItem(View convertView, int position);

    @Override
    public int getCount() {
        // The product fits an int only while the real count is at most 21474.
        return getRealCount() * LOOPS;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Example with 3 real pages: virtual position 150001 maps to 150001 % 3 = 1.
        int real = position % getRealCount();
        View view = mRecycled.isEmpty() ? onInstantiateItem(container, real) : mRecycled.remove(mRecycled.size() - 1);
        onConfigItem(view, real);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        mRecycled.add((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
