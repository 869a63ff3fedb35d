/*
 * Adapts a fixed array to the wheel, with one centred TextView per element made by newText.
 */
package com.quamemex.yiguhui.Common.View.wheelview.adapters;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 数组的滚轮adapter：每项是显示String.valueOf(item)的居中文字。
 */
public class ArrayWheelAdapter<T> implements WheelViewAdapter {
    private final Context mContext;
    private final T[] mItems;

    public ArrayWheelAdapter(Context context, T[] items) {
        mContext = context;
        mItems = items;
    }

    @Override
    public int getItemsCount() {
        // The array is held as passed, so its length is the item count; an empty array gives a
        // wheel with nothing to select.
        return mItems.length;
    }

    @Override
    public View getItem(int index, View convertView, ViewGroup parent) {
        // Reuses convertView only when it is already a TextView; WheelView passes null, so there
        // every call makes a new view.
        TextView text = convertView instanceof TextView ? (TextView) convertView : newText();
        // String.valueOf turns a null element into the text "null".
        text.setText(String.valueOf(mItems[index]));
        return text;
    }

    @Override
    public View getEmptyItem(View convertView, ViewGroup parent) {
        // The empty item is the caller's view as given, or else a blank TextView with the same
        // styling.
        return convertView != null ? convertView : newText();
    }

    // 数组内容固定，没有数据变化需要通知
    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
    }

    private TextView newText() {
        TextView text = new TextView(mContext);
        text.setGravity(Gravity.CENTER);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        text.setTextColor(0xFF333333);
        return text;
    }
}
