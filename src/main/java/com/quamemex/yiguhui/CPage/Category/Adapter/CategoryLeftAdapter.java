/*
 * Backs the left-hand list of categories. Each row shows a LeftBean's name. One row is highlighted
 * with a white background and a visible tag, and every other row gets the white_6e background and
 * a hidden tag. The highlighted row is chosen in one of two modes. In id mode, a row is picked
 * when its categoryId matches the string passed to setLeftData. In position mode, turned on by
 * setChooseColor(pos, true), the row at that index is picked. Neither setter calls
 * notifyDataSetChanged, so the caller has to refresh the list after changing data or selection.
 */
package com.quamemex.yiguhui.CPage.Category.Adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quamemex.yiguhui.CPage.Category.Bean.LeftBean;
import com.quamemex.yiguhui.Common.Tools.GetViewHodler;
import com.quamemex.yiguhui.R;

import java.util.List;

public class CategoryLeftAdapter extends BaseAdapter {

    private List<LeftBean> mData;
    private Context mContext;
    private LayoutInflater inflater;
    // 为true时按位置选中，否则按mChoose选中
    private boolean mChooseState = false;
    /**
     * Only read while mChooseState is true. It is compared directly with getView's position.
     */
    private int mCategoryIdPos;
    private String mChoose;// 默认选中项

    public CategoryLeftAdapter(Context context) {
        this.mContext = context;
        inflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return null != mData ? mData.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // When there is no data or the position is past the end, this returns a boxed Integer 0
        // instead of null, so callers that cast to LeftBean must check the type first.
        return null != mData && position < mData.size() ? mData.get(position) : 0;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {

        // A recycled row keeps the previous row's background and tag visibility, which is why both
        // selection branches below always set both of them.
        if (null == view) {
            view = inflater.inflate(R.layout.pagec_category_left_item, parent, false);
        }
        // Unlike getCount, this reads mData without a null check; the list only asks for positions
        // below getCount, so this runs only after setLeftData has supplied a non-empty list.
        LeftBean bean = mData.get(position);

        if (null != bean) {
            ((TextView) GetViewHodler.getAdapterView(view, R.id.tv_category_left)).setText(bean.name);
            if (!mChooseState) {
                // Example: after setLeftData(list, "12"), only the row with categoryId "12" is
                // white and tagged. A null or empty categoryId never matches, even when mChoose is
                // also empty.
                if (!TextUtils.isEmpty(bean.categoryId) && TextUtils.equals(mChoose, bean.categoryId)) {
                    view.setBackgroundResource(R.color.white);
                    GetViewHodler.getAdapterView(view, R.id.left_tag).setVisibility(View.VISIBLE);
                } else {
                    view.setBackgroundResource(R.color.white_6e);
                    GetViewHodler.getAdapterView(view, R.id.left_tag).setVisibility(View.INVISIBLE);
                }
            } else {
                if (mCategoryIdPos == position) {
                    view.setBackgroundResource(R.color.white);
                    GetViewHodler.getAdapterView(view, R.id.left_tag).setVisibility(View.VISIBLE);
                } else {
                    view.setBackgroundResource(R.color.white_6e);
                    GetViewHodler.getAdapterView(view, R.id.left_tag).setVisibility(View.INVISIBLE);
                }

            }
        }
        return view;
    }

    /**
     * Keeps the list reference as given, and the categoryId to highlight while in id mode.
     */
    public void setLeftData(List<LeftBean> data, String choose) {
        mData = data;
        mChoose = choose;
    }

    /**
     * position is a row position compared against getView's position.
     * choose=true switches highlighting to position mode.
     */
    public void setChooseColor(int position, boolean choose) {
        mCategoryIdPos = position;
        mChooseState = choose;
    }
}
