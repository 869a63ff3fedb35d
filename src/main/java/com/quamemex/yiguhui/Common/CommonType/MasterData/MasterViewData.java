/*
 * Renders a titled grid of MasterData entries. onCreateView inflates the common_master layout.
 * onFillData shows or hides the title area based on mTitle and hands the whole list to a new
 * MasterAdapter on the gridv_pic grid. Each fill builds a fresh adapter, so the grid matches the
 * mData present at that fill, and setTitle must be called before filling to take effect.
 */
package com.quamemex.yiguhui.Common.CommonType.MasterData;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.quamemex.yiguhui.Common.CommonType.Adapter.MasterAdapter;
import com.quamemex.yiguhui.Common.CommonType.BaseModelData;
import com.quamemex.yiguhui.Common.Tools.GetViewHodler;
import com.quamemex.yiguhui.R;

import java.util.List;

/**
 * Differs from the 3 and 9 used by the other view data classes here, which keeps the row kinds
 * apart through getDataType.
 */
public class MasterViewData extends BaseModelData<List<MasterData>> {
    public static final int TYPE = 8;
    private Context mContext;

    @Override
    public int getDataType() {
        return TYPE;
    }

    public MasterViewData(Context context) {
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.common_master, container, false);
    }

    @Override
    public void onFillData(View converView) {
        if (converView != null) {
            // An empty title hides the whole title area; a title shows it again on a reused view.
            if (TextUtils.isEmpty(mTitle)) {
                GetViewHodler.getAdapterView(converView, R.id.layout_title).setVisibility(View.GONE);
            } else {
                GetViewHodler.getAdapterView(converView, R.id.layout_title).setVisibility(View.VISIBLE);
                TextView textView = GetViewHodler.getAdapterView(converView, R.id.tv_title);
                textView.setText(mTitle);
            }
            // A null or empty list empties the grid, so it keeps no earlier adapter.
            if (mData != null && mData.size() > 0) {
                GridView mTopGridView = GetViewHodler.getAdapterView(converView, R.id.gridv_pic);
                mTopGridView.setAdapter(new MasterAdapter(mContext, mData));
            } else {
                ((GridView) GetViewHodler.getAdapterView(converView, R.id.gridv_pic)).setAdapter(null);
            }
        }
    }

    //标题
    private String mTitle;

    /**
     * Only stores the title; it takes effect at the next onFillData.
     */
    public void setTitle(String title) {
        mTitle = title;
    }
}
