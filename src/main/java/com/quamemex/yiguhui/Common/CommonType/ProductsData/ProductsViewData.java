/*
 * Binds a product section made of a title and two grids. onCreateView only inflates the layout.
 * onFillData sets the title and then hands each ProductsBean's content list to one of the two grid
 * adapters, choosing the grid by the bean's type string.
 */
package com.quamemex.yiguhui.Common.CommonType.ProductsData;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.quamemex.yiguhui.Common.CommonType.Adapter.ProfuctsBottomAdapter;
import com.quamemex.yiguhui.Common.CommonType.Adapter.ProfuctsTopAdapter;
import com.quamemex.yiguhui.Common.CommonType.BaseModelData;
import com.quamemex.yiguhui.Common.Tools.GetViewHodler;
import com.quamemex.yiguhui.R;

import java.util.List;

/**
 * Section type whose data is a list of ProductsBean groups.
 */
public class ProductsViewData extends BaseModelData<List<ProductsBean>> {
    public static final int TYPE = 2;
    private Context mContext;
    /**
     * Section title shown by onFillData; until setTitle is called it is null.
     */
    private String mTitle;

    @Override
    public int getDataType() {
        return TYPE;
    }

    public ProductsViewData(Context context) {
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater mInflater, ViewGroup parent) {
        return mInflater.inflate(R.layout.common_production, parent, false);
    }

    @Override
    public void onFillData(View convertView) {
        // Only the view is checked here; mData has to be set before binding, because the loop
        // below iterates it directly.
        if (convertView == null){
            return;
        }

        //标题
        ((TextView) GetViewHodler.getAdapterView(convertView, R.id.tv_typeTitle)).setText(mTitle);

        GridView mTopGridView;
        // Beans of type "activity" fill the top grid and beans of type "goods" fill the bottom
        // grid. Any other type is ignored. If two beans share a type, the later one replaces the
        // earlier grid's adapter.
        for (ProductsBean productsBean : mData) {
            //上面数据 图片
            if (TextUtils.equals(productsBean.type, "activity")) {
                mTopGridView = (GridView) GetViewHodler.getAdapterView(convertView, R.id.gridv_pic_top);
                mTopGridView.setAdapter(new ProfuctsTopAdapter(mContext, productsBean.content));
            } else if (TextUtils.equals(productsBean.type, "goods")) {
                GridView mBottomGridView = (GridView) GetViewHodler.getAdapterView(convertView, R.id.gridv_pic_bottom);
                mBottomGridView.setAdapter(new ProfuctsBottomAdapter(mContext, productsBean.content));
            }
        }

    }

    /**
     * Must be called before onFillData for the title to appear, since the title is only read
     * during binding.
     */
    public void setTitle(String title) {
        mTitle = title;
    }
}
