/*
 * Binds a list of order goods to ListView rows, each showing one square product image, the name,
 * unit price, quantity and a BigDecimal subtotal. The list arrives through setData by reference,
 * not copied, and the caller must call notifyDataSetChanged afterwards. getView reads the list
 * directly, so setData must have been given a non-null list before the ListView asks for any row.
 */
package com.quamemex.yiguhui.CPage.StoreIndent.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.quamemex.yiguhui.CPage.StoreIndent.Bean.StoreIndentBean;
import com.quamemex.yiguhui.Common.Http.HttpConst;
import com.quamemex.yiguhui.Common.Tools.AmcTools;
import com.quamemex.yiguhui.Common.Tools.DisplayMetricsTools;
import com.quamemex.yiguhui.Common.Tools.GetViewHodler;
import com.quamemex.yiguhui.Common.Tools.ToastTools;
import com.quamemex.yiguhui.R;

import java.math.BigDecimal;
import java.util.List;

public class OrderIndentAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater inflater;
    private List<StoreIndentBean.GoodsListBean> mData;

    public OrderIndentAdapter(Context context) {
        mContext = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the adapter can be attached to the ListView before
        // setData is called.
        return mData != null ? mData.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // A missing list or an out-of-range position yields the boxed Integer 0 rather than a
        // goods item, so callers must check the type before casting.
        return mData != null && position < mData.size() ? mData.get(position) : 0;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Rows are recycled, so a reused convertView keeps old content and every view inside it is
        // rebound below.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.pagec_indent_item, parent, false);
        }
        StoreIndentBean.GoodsListBean bean = mData.get(position);
        if (bean != null) {
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ToastTools.textToast(position + "sss");
                }
            });

            // Five images fit across the screen after the margin, e.g. a 1080 px display where
            // dp2Px(mContext, 30) gives 90 makes each image (1080 - 90) / 5 = 198 px square.
            int width = (DisplayMetricsTools.getDisplayWidth() - AmcTools.dp2Px(mContext, 30)) / 5;

            LinearLayout layout = GetViewHodler.getAdapterView(convertView, R.id.layout_pic);
            // Clears the image left by a recycled row, so each row holds exactly one picture.
            layout.removeAllViews();
            ImageView mImg = new ImageView(mContext);
            mImg.setClickable(true);
            mImg.setScaleType(ImageView.ScaleType.CENTER_CROP);
            mImg.setLayoutParams(new ViewGroup.LayoutParams(width, width));
            // The URL is the commodity image base joined with the item's icon, and the same colour
            // shows while loading and on error.
            Glide.with(mContext).load(HttpConst.COMMODITY_IMAGE + bean.icon)
                    .placeholder(R.color.white_click)
                    .error(R.color.white_click)
                    .into(mImg);
            layout.addView(mImg);

            // Price times quantity is done in BigDecimal, so when price and buyCount hold the text
            // 12.50 and 2 the subtotal prints exactly 25.00.
            BigDecimal price = new BigDecimal(bean.price);
            BigDecimal quantity = new BigDecimal(bean.buyCount);
            BigDecimal subtotal = price.multiply(quantity);

            TextView mName = GetViewHodler.getAdapterView(convertView, R.id.tv_store_name);
            mName.setText(bean.name);
            TextView mMoney = GetViewHodler.getAdapterView(convertView, R.id.tv_money);
            mMoney.setText("价格：" + bean.price);
            TextView mNum = GetViewHodler.getAdapterView(convertView, R.id.tv_num);
            mNum.setText("×" + bean.buyCount);
            TextView mSum = GetViewHodler.getAdapterView(convertView, R.id.tv_sum);
            mSum.setText("小计：¥" + subtotal);
        }
        return convertView;
    }

    public void setData(List<StoreIndentBean.GoodsListBean> data) {
        this.mData = data;
    }

    public List<StoreIndentBean.GoodsListBean> getData() {
        return mData;
    }
}
