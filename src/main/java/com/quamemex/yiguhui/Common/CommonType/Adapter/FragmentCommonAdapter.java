/*
 * Works like the item-driven adapter beside it, but getView reuses the recycled convertView when
 * the list supplies one. Each BaseModelData item creates its row through onCreateView and binds it
 * through onFillData. Its getDataType code picks the view type by its index among the
 * constructor's codes. setData replaces the contents in place and notifies the list.
 */
package com.quamemex.yiguhui.Common.CommonType.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.quamemex.yiguhui.Common.CommonType.BaseModelData;

import java.util.ArrayList;
import java.util.List;

public class FragmentCommonAdapter extends BaseAdapter {
    private LayoutInflater inflater;

    private List<BaseModelData> dataList;

    private List<Integer> typeList;

    public FragmentCommonAdapter(Context context, int... itemType) {
        inflater = LayoutInflater.from(context);
        if (itemType != null && itemType.length > 0) {
            typeList = new ArrayList<>();
            for (int i = 0; i != itemType.length; i++) {
                if (typeList.contains(itemType[i])) {}
                typeList.add(itemType[i]);
            }
        }
    }

    @Override
    public int getCount() {
        return dataList != null ? dataList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return dataList != null ? dataList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        if (typeList != null && !typeList.isEmpty()) {
            int type = dataList.get(position).getDataType();
            return typeList.indexOf(type);
        }
        return super.getItemViewType(position);
    }

    @Override
    public int getViewTypeCount() {
        // There is one view type per constructor code, so with codes 3, 7 and 8 the list keeps
        // three recycle pools.
        if (typeList != null && !typeList.isEmpty()) {
            return typeList.size();
        }
        return super.getViewTypeCount();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View v;
        // A row is created only when nothing is recycled. Otherwise the old view is rebound, so
        // onFillData must overwrite every field the previous row set.
        if (convertView == null) {
            v = dataList.get(position).onCreateView(inflater, parent);
        } else {
            v = convertView;
        }
        dataList.get(position).onFillData(v);
        return v;
    }

    public void setData(List<BaseModelData> data) {
        if (dataList == null) {
            dataList = new ArrayList<>();
        }
        dataList.clear();
        // A null data argument makes addAll throw. Later changes to the caller's list show only
        // after another setData call.
        dataList.addAll(data);
        notifyDataSetChanged();
    }


}
