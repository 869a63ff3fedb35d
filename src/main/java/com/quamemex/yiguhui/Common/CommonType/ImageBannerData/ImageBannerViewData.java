/*
 * Shows one large banner picture with a row of goods cards below it. onCreateView only inflates
 * the layout; onFillData clears ll_head_image and layout_image_banner_item, then rebuilds both
 * from mData, so repeated fills replace content instead of adding to it. Tapping the banner opens
 * StoreActivitiesActivity with the bean's id as "activityId". Tapping a card's picture opens
 * StoreDetailActivity with that item's id as "goodsId". Each card is a vertical LinearLayout built
 * in code: picture, a two-line name, then a price.
 */
package com.quamemex.yiguhui.Common.CommonType.ImageBannerData;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.quamemex.yiguhui.CPage.StoreActivities.StoreActivitiesActivity;
import com.quamemex.yiguhui.CPage.StoreDetail.StoreDetailActivity;
import com.quamemex.yiguhui.Common.CommonType.BaseModelData;
import com.quamemex.yiguhui.Common.Http.HttpConst;
import com.quamemex.yiguhui.Common.Tools.AmcTools;
import com.quamemex.yiguhui.Common.Tools.DisplayMetricsTools;
import com.quamemex.yiguhui.Common.Tools.GetViewHodler;
import com.quamemex.yiguhui.Common.View.ImageView.RecycledImageView;
import com.quamemex.yiguhui.GAppliaction;
import com.quamemex.yiguhui.R;

/**
 * Description: 图片轮播样式
 */

public class ImageBannerViewData extends BaseModelData<ImageBannerBean> {
    /**
     * Returned by getDataType; HeritageViewData uses 1, so this value tells the two kinds apart.
     */
    public static final int TYPE = 6;
    private Context mContext;

    public ImageBannerViewData(Context context) {
        this.mContext = context;
    }

    @Override
    public int getDataType() {
        return TYPE;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parentView) {
        // No data is bound here; everything is built in onFillData.
        return inflater.inflate(R.layout.common_banner_image, parentView, false);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onFillData(View headerView) {
        if (headerView != null && mData != null) {
            // The local final copy shadows the field, so click handlers use the bean present at
            // fill time even if mData is replaced later.
            final ImageBannerBean mData = this.mData;

            LinearLayout mLayout = (LinearLayout) GetViewHodler.getAdapterView(headerView, R.id.ll_head_image);
            if (mLayout.getChildCount() != 0) {
                mLayout.removeAllViews();
            }

            //头部大图
            RecycledImageView mImage = new RecycledImageView(mContext);
            mImage.setClickable(true);
            // Passes the display width and half of it; for example, a 1080-pixel display gives
            // 1080 and 540, a 2:1 banner.
            mImage.setRatio(DisplayMetricsTools.getDisplayWidth(), DisplayMetricsTools.getDisplayWidth() / 2);
            mImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // The banner URL is HttpConst.STORE_IMAGE followed by the bean's image name, with
            // white_click as both placeholder and error colour.
            Glide.with(mContext).load(HttpConst.STORE_IMAGE + mData.image)
                    .placeholder(R.color.white_click)
                    .error(R.color.white_click)
                    .into(mImage);
            mImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //跳转至商铺活动
                    Intent mIntent = new Intent(GAppliaction.getAppContext(), StoreActivitiesActivity.class);
                    mIntent.putExtra("activityId", mData.id);
                    AmcTools.startActivitySafely(mContext, mIntent, false);
                }
            });
            mLayout.addView(mImage);
            mLayout.setGravity(Gravity.CENTER);

            LinearLayout mScrLayout = (LinearLayout) GetViewHodler.getAdapterView(headerView, R.id.layout_image_banner_item);
            if (mScrLayout.getChildCount() != 0) {
                mScrLayout.removeAllViews();
            }

            // Each card is 1/2.5 of the display width; for example, 1080 pixels gives 432, so
            // about two and a half cards fit across.
            final int width = (int) (DisplayMetricsTools.getDisplayWidth() / 2.5);

            if (mData.content != null && mData.content.size() > 0) {
                for (int i = 0; i < mData.content.size(); i++) {
                    LinearLayout oneLayout = new LinearLayout(mContext);
                    // The card is 70dp taller than wide, which leaves room for the name and price
                    // below the picture.
                    oneLayout.setLayoutParams(new LinearLayout.LayoutParams(width, width + AmcTools.dp2Px(mContext, 70)));
                    oneLayout.setOrientation(LinearLayout.VERTICAL);
                    oneLayout.setGravity(Gravity.CENTER_VERTICAL);
                    // 15 pixels of right padding separate each card from the next.
                    oneLayout.setPadding(0, 0, 15, 0);

                    RecycledImageView image = new RecycledImageView(mContext);
                    image.setClickable(true);
                    // The picture ratio is width to width plus 10dp, so it is a little taller than
                    // it is wide.
                    image.setRatio(width, width + AmcTools.dp2Px(mContext, 10));
                    image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    Glide.with(mContext).load(HttpConst.COMMODITY_IMAGE + mData.content.get(i).icon)
                            .placeholder(R.color.white_click)
                            .error(R.color.white_click)
                            .into(image);
                    final int finalI = i;
                    image.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //跳转至商铺详情
                            Intent mIntent = new Intent(mContext, StoreDetailActivity.class);
                            // Reads the item id from the captured bean when the click happens,
                            // using the index kept at fill time.
                            mIntent.putExtra("goodsId", mData.content.get(finalI).id);
                            AmcTools.startActivitySafely(mContext, mIntent, false);
                        }
                    });
                    oneLayout.addView(image);


                    TextView tvName = new TextView(mContext);
                    tvName.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT));
                    tvName.setTextColor(ContextCompat.getColor(mContext, R.color.common_text_color));
                    tvName.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.text_12sp));
                    tvName.setTypeface(Typeface.SERIF);
                    tvName.setPadding(AmcTools.dp2Px(mContext, 10), AmcTools.dp2Px(mContext, 10), 0, 0);
                    tvName.setIncludeFontPadding(false);
                    // The name is fixed at two lines and cut with an ellipsis at the end, so every
                    // card has the same height.
                    tvName.setLines(2);
                    tvName.setEllipsize(TextUtils.TruncateAt.END);
                    tvName.setText(mData.content.get(i).name);
                    oneLayout.addView(tvName);


                    TextView tvPrice = new TextView(mContext);
                    tvPrice.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT));
                    tvPrice.setTextColor(ContextCompat.getColor(mContext, R.color.common_text_color));
                    tvPrice.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.text_12sp));
                    tvPrice.setTypeface(Typeface.SERIF);
                    tvPrice.setIncludeFontPadding(false);
                    tvPrice.setPadding(AmcTools.dp2Px(mContext, 10), AmcTools.dp2Px(mContext, 2), 0, 0);
                    tvPrice.setText("¥" + mData.content.get(i).price);
                    // This second setTextColor replaces the common_text_color set earlier, so the
                    // price shows in red_btn_common.
                    tvPrice.setTextColor(mContext.getResources().getColor(R.color.red_btn_common));
                    oneLayout.addView(tvPrice);

                    // Cards are added in content order; an empty or null content list leaves the
                    // row empty after the clear.
                    mScrLayout.addView(oneLayout);
                }
            }
        }
    }
}
