/*
 * Builds a list section with an optional network banner on top and two fixed local tiles below.
 * onCreateView inflates the section layout once and appends a 1 px divider. onFillData rebuilds
 * the children of the two containers on every call, so a recycled view never keeps the previous
 * entry's banner or tiles. The PicData held in the inherited mData supplies the banner's image
 * path, its caption and the link that a tap on it opens.
 */
package com.quamemex.yiguhui.Common.CommonType.PicData;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.quamemex.yiguhui.APage.Informaion.InfoLeft.InformationLeftActivity;
import com.quamemex.yiguhui.APage.Informaion.InfoRight.InformationRightActivity;
import com.quamemex.yiguhui.Common.CommonType.BaseModelData;
import com.quamemex.yiguhui.Common.Http.HttpConst;
import com.quamemex.yiguhui.Common.Tools.AmcTools;
import com.quamemex.yiguhui.Common.Tools.DisplayMetricsTools;
import com.quamemex.yiguhui.Common.Tools.GetViewHodler;
import com.quamemex.yiguhui.Common.View.ImageView.RecycledImageView;
import com.quamemex.yiguhui.R;

/**
 * Section type for a PicData entry; which parts appear depends on the fields of mData.
 */
public class PicDataView extends BaseModelData<PicData> {

    private Context mContext;
    /**
     * Type id returned by getDataType; the other section classes use 2 and 7.
     */
    public static final int TYPE = 5;

    public PicDataView(Context context) {
        mContext = context;
    }

    @Override
    public int getDataType() {
        return TYPE;
    }

    @Override
    public View onCreateView(LayoutInflater mInflater, ViewGroup parent) {
        // The section layout must contain a FrameLayout with id layout_top and a LinearLayout with
        // id layout_leftAndRight, because onFillData casts both.
        LinearLayout view = (LinearLayout) mInflater.inflate(R.layout.common_pic, parent, false);
        View devider = new View(mContext);
        devider.setBackgroundResource(R.color.interval_line);
        // Added after the inflated content, so the 1 px divider sits at the bottom of the section.
        view.addView(devider, LinearLayout.LayoutParams.MATCH_PARENT, 1);
        return view;
    }

    @Override
    public void onFillData(View convertView) {
        // With no view or no data there is nothing to bind, and any views from an earlier bind are
        // left as they were.
        if (convertView == null || mData == null) {
            return;
        }

        //顶部图片
        if (!TextUtils.isEmpty(mData.image)) {
            FrameLayout mPicTopLayout = (FrameLayout) GetViewHodler.getAdapterView(convertView, R.id.layout_top);
            // Clearing first keeps a rebound view from stacking a second banner and caption on top
            // of the old ones.
            mPicTopLayout.removeAllViews();
            final RecycledImageView imageview = new RecycledImageView(mContext);
            imageview.setClickable(true);
            // Asks for a 900 by 450 ratio, so the banner is drawn twice as wide as it is tall.
            imageview.setRatio(900, 450);
            imageview.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Joins the INFO_IMAGE prefix and the relative image path; the white_click colour
            // shows while the image loads and if loading fails.
            Glide.with(mContext)
                    .load(HttpConst.INFO_IMAGE + mData.image)
                    .placeholder(R.color.white_click)
                    .error(R.color.white_click)
                    .into(imageview);
            imageview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reads mData.link when the tap happens, not when the listener is set, so it
                    // uses whatever entry the section holds at that moment.
                    AmcTools.setWebLink(mData.link);
                }
            });
            mPicTopLayout.addView(imageview);

            //图片标题
            if (!TextUtils.isEmpty(mData.name)) {
                LinearLayout linearLayout = new LinearLayout(mContext);
                // Caption bar 100 px high across the full width.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 100);
                linearLayout.setLayoutParams(layoutParams);
                // The bar goes into a FrameLayout, so its params are copied into FrameLayout
                // params to carry the bottom gravity that pins it over the lower edge of the
                // banner.
                FrameLayout.LayoutParams frameLayoutParams = new FrameLayout.LayoutParams(layoutParams);
                frameLayoutParams.gravity = Gravity.BOTTOM;
                linearLayout.setLayoutParams(frameLayoutParams);
                linearLayout.setGravity(Gravity.CENTER);
                linearLayout.setBackgroundResource(R.color.s_gray);

                TextView textView = new TextView(mContext);
                textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                textView.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                // getDimensionPixelSize already returns pixels, so the size is set in PX units to
                // avoid scaling it a second time.
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.ebpay_text_size_15));
                textView.setText(mData.name);
                textView.setPadding(0, 10, 0, 10);

                linearLayout.addView(textView);
                // Added after the image, so the caption bar is drawn over the banner.
                mPicTopLayout.addView(linearLayout);
            }
        } else {
            ((FrameLayout) GetViewHodler.getAdapterView(convertView, R.id.layout_top)).removeAllViews();
        }

        //左右图片
        LinearLayout mPicBottomLayout = (LinearLayout) GetViewHodler.getAdapterView(convertView, R.id.layout_leftAndRight);
        // Both tiles are rebuilt from scratch on each bind.
        mPicBottomLayout.removeAllViews();
        // Exactly two tiles: index 0 is the left tile and index 1 is the right tile.
        for (int i = 0; i < 2; i++) {
            final int finalI = i;
            int picSpace = 20;
            int sideSpace = 30;
            // Screen width minus 30 px of side margin and 20 px of gap, split in two; on a 1080 px
            // screen this gives (1080 - 50) / 2 = 515 px wide and (int)(515 / 2.5) = 206 px high.
            int picWidth = (DisplayMetricsTools.getDisplayWidth() - sideSpace - picSpace) / 2;
            int picHeight = (int) (picWidth / 2.5);
            FrameLayout frameLayout = new FrameLayout(mContext);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            frameLayout.setLayoutParams(layoutParams);

            ImageView imageView = new ImageView(mContext);
            imageView.setClickable(true);
            imageView.setLayoutParams(new ViewGroup.LayoutParams(picWidth, picHeight));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Loads bundled mipmap resources rather than a URL, so the tiles do not depend on the
            // data.
            Glide.with(mContext)
                    .load(i == 0 ? R.mipmap.main_left : R.mipmap.main_right)
                    .placeholder(R.color.white_click)
                    .error(R.color.white_click)
                    .into(imageView);
            frameLayout.addView(imageView);

            if (i == 1) {
                imageView.setPadding(0, 0, 0, 0);
            } else {
                // The left tile gets 40 px of right padding (twice picSpace), which opens the gap
                // between the two tiles inside its fixed width.
                imageView.setPadding(0, 0, picSpace * 2, 0);
            }

            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // finalI is captured so that each tile opens its own activity.
                    if (finalI == 0) {
                        AmcTools.startActivitySafely(mContext, new Intent(mContext, InformationLeftActivity.class), false);
                    } else {
                        AmcTools.startActivitySafely(mContext, new Intent(mContext, InformationRightActivity.class), false);
                    }
                }
            });

            LinearLayout linearLayout = new LinearLayout(mContext);
            LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            linearLayout.setLayoutParams(labelParams);
            // The label container also needs FrameLayout params to be centred over the tile.
            FrameLayout.LayoutParams labelFrameParams = new FrameLayout.LayoutParams(labelParams);
            labelFrameParams.gravity = Gravity.CENTER;
            linearLayout.setLayoutParams(labelFrameParams);

            TextView textView = new TextView(mContext);
            textView.setText(i == 0 ? "大美非遗" : "非遗传承");
            // The label has the same size as the image, so its centred text lands in the middle of
            // the tile.
            textView.setLayoutParams(new ViewGroup.LayoutParams(picWidth, picHeight));
            textView.setTextColor(ContextCompat.getColor(mContext, R.color.white));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.ebpay_text_size_15));
            textView.setGravity(Gravity.CENTER);

            linearLayout.addView(textView);
            frameLayout.addView(linearLayout);

            mPicBottomLayout.addView(frameLayout);
        }
    }
}
