package com.quamemex.yiguhui.Common.View.pickerview.adapter;

/**
 * Wheel view adapter interface
 *
 */
public interface WheelAdapter<T> {

    /**
     * Gets items count
     * @return the count of wheel items
     */
    int getItemsCount();

    /**
     * Gets a wheel item by index.
     *
     * @param index the item index
     * @return the wheel item text or null
     */
    T getItem(int index);

    /**
     * 获取条目对应的索引
     */
    int indexOf(T o);
}
