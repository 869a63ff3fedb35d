/*
 * View-based wheel data source: builds item and empty-item views, reusing convertView, and lets
 * observers register for data changes.
 */
package com.quamemex.yiguhui.Common.View.wheelview.adapters;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

public interface WheelViewAdapter {
    int getItemsCount();

    View getItem(int index, View convertView, ViewGroup parent);

    void registerDataSetObserver(DataSetObserver observer);

    void unregisterDataSetObserver(DataSetObserver observer);

    View getEmptyItem(View convertView, ViewGroup parent);
}
