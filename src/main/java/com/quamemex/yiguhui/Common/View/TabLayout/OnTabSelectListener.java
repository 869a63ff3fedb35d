package com.quamemex.yiguhui.Common.View.TabLayout;

/**
 * 页签改变监听器
 */
public interface OnTabSelectListener {
    /**
     * 当前选中的页签的变更事件
     * @param position
     */
    void onTabSelect(int position);

    /**
     * 当前已经是选中页签了，点击事件
     * @param position
     */
    void onTabReselect(int position);
}
