/*
 * Shows store activity banners loaded from HttpConst.STORE_IMAGE plus the item's icon. Each banner
 * is a RecycledImageView half as tall as it is wide. Each bind clears the ll_pic container before
 * adding the new image, so a recycled cell holds one banner. Tapping a banner opens
 * StoreActivitiesActivity with the item's id as activityId.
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

import com.bumptech.glide.Glide;
import com.quamemex.yiguhui.CPage.StoreActivities.StoreActivitiesActivity;
import com.quamemex.yiguhui.Common.CommonType.ProductsData.ProductsBean;
import com.quamemex.yiguhui.Common.Http.HttpConst;
import com.quamemex.yiguhui.Common.Tools.AmcTools;
import com.quamemex.yiguhui.Common.Tools.DisplayMetricsTools;
import com.quamemex.yiguhui.Common.Tools.GetViewHodler;
import com.quamemex.yiguhui.Common.View.ImageView.RecycledImageView;
import com.quamemex.yiguhui.GAppliaction;
import com.quamemex.yiguhui.R;

import java.util.List;

public class ProfuctsTopAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater inflater;
    private List<ProductsBean.OnePicInfo> mData;

    /**
     * data is held as given and must be non-null, since getCount calls size on it directly.
     */
    public ProfuctsTopAdapter(Context context, List<ProductsBean.OnePicInfo> data) {
        mContext = context;
        inflater = LayoutInflater.from(context);
        mData = data;
    }

    @Override
    public int getCount() {
        return mData.size() != 0 ? mData.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // An out-of-range position returns the Integer 0.
        return mData != null && position < mData.size() ? mData.get(position) : 0;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.common_production_stype_top_pic, parent, false);
        }
        final ProductsBean.OnePicInfo onePicInfo = mData.get(position);
        // A null entry leaves the view unbound.
        if (onePicInfo != null) {
            LinearLayout mPicLayout = (LinearLayout) GetViewHodler.getAdapterView(convertView, R.id.ll_pic);
            //先移除子控件
            if (mPicLayout.getChildCount() != 0) {
                mPicLayout.removeAllViews();
            }
            // Width is half of (screen width - dp2Px(40)), and height is half of that. A
            // 1080-pixel screen with dp2Px giving 120 yields 480 by 240 pixels.
            RecycledImageView mImg = new RecycledImageView(mContext);
            mImg.setClickable(true);
            //获取屏幕宽度用来设置view宽度
            int mWindowWidth = DisplayMetricsTools.getDisplayWidth();
            //获取view的间距
            int mLeft_Right_Distance = 40;
            //计算view的宽度
            int mViewWidth = (mWindowWidth - AmcTools.dp2Px(mContext, mLeft_Right_Distance)) / 2;

            //计算view的高度
            float mViewHeight = (float) (mViewWidth * 0.5);
            // The int cast truncates the float height, so an odd width of 481 gives a height of
            // 240.
            mImg.setRatio(mViewWidth, (int) mViewHeight);
            mImg.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // The white_click color shows while loading and when the image fails to load.
            Glide.with(mContext)
                    .load(HttpConst.STORE_IMAGE + onePicInfo.icon)
                    .placeholder(R.color.white_click)
                    .error(R.color.white_click)
                    .into(mImg);
            mPicLayout.addView(mImg);

            //给item图片设置点击事件
            mImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //跳转到活动界面
                    Intent intent = new Intent(GAppliaction.getAppContext(), StoreActivitiesActivity.class);
                    intent.putExtra("activityId", onePicInfo.id);
                    // The Intent uses the application context only to name the target component.
                    // The activity is still started from mContext.
                    AmcTools.startActivitySafely(mContext, intent, false);
                }
            });
        }
        return convertView;
    }
}
