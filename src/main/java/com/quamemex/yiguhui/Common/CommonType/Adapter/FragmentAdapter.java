/*
 * Lists BaseModelData items, and each item builds and fills its own row view. Until setData runs,
 * the count is zero and getItem returns null. Data-type codes passed to the constructor each
 * become one view type, numbered by their place in typeList. getView inflates a new row on every
 * call and never reuses convertView.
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

public class FragmentAdapter extends BaseAdapter {
    private LayoutInflater inflater;

    private List<BaseModelData> dataList;

    private List<Integer> typeList;

    /**
     * With no codes given, typeList stays null, so BaseAdapter's single-view-type defaults apply.
     */
    public FragmentAdapter(Context context, int... itemType) {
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
            // This maps the item's type code to its index: built with codes 5 and 9, an item of
            // type 9 gets view type 1.
            int type = dataList.get(position).getDataType();
            return typeList.indexOf(type);
        }
        return super.getItemViewType(position);
    }

    @Override
    public int getViewTypeCount() {
        if (typeList != null && !typeList.isEmpty()) {
            return typeList.size();
        }
        return super.getViewTypeCount();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = dataList.get(position).onCreateView(inflater, parent);
        dataList.get(position).onFillData(v);
        return v;
    }

    public void setData(List<BaseModelData> data) {
        if (dataList == null) {
            dataList = new ArrayList<>();
        }
        dataList.clear();
        // The given elements are copied into the adapter's own list, so the caller's list object
        // is not kept. A null argument throws.
        dataList.addAll(data);
        this.notifyDataSetChanged();
    }


}
