/*
 * Fills a grid of product cells, each with a price label and a square image loaded from
 * HttpConst.COMMODITY_IMAGE plus the item's icon. Every bind empties the ll_pic container and adds
 * a new RecycledImageView, so recycled cells show only the current image. Tapping the image first
 * asks AccountInfoBuilder for the current account map. From its callback, StoreDetailActivity
 * opens with the item's id as goodsId.
 */
package com.quamemex.yiguhui.Common.CommonType.Adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.quamemex.yiguhui.CPage.StoreDetail.StoreDetailActivity;
import com.quamemex.yiguhui.Common.Account.AccountInfoBuilder;
import com.quamemex.yiguhui.Common.Account.Listener.UserMapListener;
import com.quamemex.yiguhui.Common.CommonType.ProductsData.ProductsBean;
import com.quamemex.yiguhui.Common.Http.HttpConst;
import com.quamemex.yiguhui.Common.Tools.AmcTools;
import com.quamemex.yiguhui.Common.Tools.DisplayMetricsTools;
import com.quamemex.yiguhui.Common.Tools.GetViewHodler;
import com.quamemex.yiguhui.Common.View.ImageView.RecycledImageView;
import com.quamemex.yiguhui.R;

import java.util.List;
import java.util.Map;

public class ProfuctsBottomAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater inflater;
    private List<ProductsBean.OnePicInfo> mPicList;

    /**
     * data is kept as given and must be non-null, since getCount calls size on it without a check.
     */
    public ProfuctsBottomAdapter(Context context, List<ProductsBean.OnePicInfo> data) {
        mContext = context;
        inflater = LayoutInflater.from(context);
        mPicList = data;
    }

    @Override
    public int getCount() {
        return mPicList.size() != 0 ? mPicList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Positions past the end give the Integer 0 instead of an element.
        return mPicList != null && position < mPicList.size() ? mPicList.get(position) : 0;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.common_production_stype_pic, parent, false);
        }

        final ProductsBean.OnePicInfo onePicInfo = mPicList.get(position);
        // A null entry is left unbound, and the view is returned unchanged.
        if (onePicInfo != null) {
            //设置价格
            ((TextView) GetViewHodler.getAdapterView(convertView, R.id.tv_pic_name)).setText("\u00a5" + onePicInfo.price);
            LinearLayout mPicLayout = (LinearLayout) GetViewHodler.getAdapterView(convertView, R.id.ll_pic);
            if (mPicLayout.getChildCount() != 0) {
                mPicLayout.removeAllViews();
            }
            // The square side is (screen width - dp2Px(40)) / 3. With a 1080-pixel width and dp2Px
            // giving 120, that is 320 pixels.
            RecycledImageView mImg = new RecycledImageView(mContext);
            mImg.setClickable(true);
            //获取屏幕宽度用来设置view宽度
            int mWindowWidth = DisplayMetricsTools.getDisplayWidth();
            //获取view的间距
            int mLeft_Right_Distance = 40;
            //计算view的宽度
            int mViewWidth = (mWindowWidth - AmcTools.dp2Px(mContext, mLeft_Right_Distance)) / 3;

            //控件平分宽高
            mImg.setRatio(mViewWidth, mViewWidth);
            mImg.setScaleType(ImageView.ScaleType.CENTER_CROP);

            // The white_click color is both the loading placeholder and the failure image.
            Glide.with(mContext)
                    .load(HttpConst.COMMODITY_IMAGE + onePicInfo.icon)
                    .placeholder(R.color.white_click)
                    .error(R.color.white_click)
                    .into(mImg);
            mPicLayout.addView(mImg);

            //给item图片设置点击事件
            mImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The detail page opens only when the account lookup calls back. The map it
                    // passes is not read here.
                    AccountInfoBuilder.getCurrentAccountLineMap(new UserMapListener() {
                        @Override
                        public void doUserMap(Map<String, String> userMap) {
                            //跳转到产品详情界面
                            Intent intent = new Intent(mContext, StoreDetailActivity.class);
                            // onePicInfo is captured on each bind, so a recycled cell opens the
                            // product it now shows.
                            intent.putExtra("goodsId", onePicInfo.id);
                            AmcTools.startActivitySafely(mContext, intent, false);
                        }
                    });

                }
            });
        }

        // Only the image carries a click listener, so taps elsewhere in the cell start nothing
        // here.
        return convertView;
    }
}
