/*
 * Finds child views of a list item by id and caches them in a SparseArray kept as the item's tag,
 * so findViewById runs once per id per item.
 */
package com.quamemex.yiguhui.Common.Tools;

import android.util.SparseArray;
import android.view.View;

/**
 * 列表项的ViewHolder：子View缓存在item的tag里
 */
public class GetViewHodler {

    @SuppressWarnings("unchecked")
    public static <T extends View> T getAdapterView(View view, int id) {
        // The tag must be unset or this holder; any other tag object fails the cast.
        SparseArray<View> holder = (SparseArray<View>) view.getTag();
        if (holder == null) {
            holder = new SparseArray<>();
            view.setTag(holder);
        }
        View child = holder.get(id);
        if (child == null) {
            child = view.findViewById(id);
            holder.put(id, child);
        }
        return (T) child;
    }
}
