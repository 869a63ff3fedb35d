/*
 * Builds a titled list of stores, one row per SiftData entry, each showing an icon, a name and a
 * product count. onCreateView must run after mData is set, because it inflates one row per entry
 * and records how many header children come before those rows. onFillData relies on that count,
 * and on the rows being in data order, to pair the k-th row with entry k. A tap on a row opens the
 * store activity for that entry's id.
 */
package com.quamemex.yiguhui.Common.CommonType.SiftData;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.quamemex.yiguhui.CPage.StoreActivities.StoreActivitiesActivity;
import com.quamemex.yiguhui.Common.CommonType.BaseModelData;
import com.quamemex.yiguhui.Common.Http.HttpConst;
import com.quamemex.yiguhui.Common.Tools.AmcTools;
import com.quamemex.yiguhui.Common.Tools.DisplayMetricsTools;
import com.quamemex.yiguhui.Common.Tools.GetViewHodler;
import com.quamemex.yiguhui.R;

import java.util.List;

public class SiftViewData extends BaseModelData<List<SiftData>> {
    public static final int TYPE = 7;
    private Context mContext;
    private String mTitle;
    /**
     * Number of children the inflated layout had before any rows were added; set only in
     * onCreateView and used by onFillData as the index of the first row.
     */
    private int headerCount;

    public SiftViewData(Context context) {
        mContext = context;
    }

    @Override
    public int getDataType() {
        return TYPE;
    }

    @Override
    public View onCreateView(LayoutInflater mInflater, ViewGroup parent) {
        LinearLayout view = (LinearLayout) mInflater.inflate(R.layout.common_sift, parent, false);
        // Read before any rows are appended, so it counts only the header views from the layout.
        headerCount = view.getChildCount();

        // With null data no rows and no divider are added, leaving just the title and the spacer.
        if (mData != null) {
            for (int i = 0; i != mData.size(); i++) {
                final int finalI = i;
                // The row is inflated against the parent without attaching, then added by hand so
                // that its layout params come from the parent.
                View item = mInflater.inflate(R.layout.common_sift_item, view, false);
                view.addView(item);
                item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Intent intent = new Intent(mContext, StoreActivitiesActivity.class);
                        // The entry's id is looked up at tap time and passed under the
                        // "activityId" extra.
                        intent.putExtra("activityId", mData.get(finalI).id);
                        AmcTools.startActivitySafely(mContext, intent, false);
                    }
                });
            }
            View devider = new View(mContext);
            devider.setBackgroundResource(R.color.interval_line);
            view.addView(devider, LinearLayout.LayoutParams.MATCH_PARENT, 1);
        }

        // A 10 dp spacer always ends the section, with or without data.
        View spacer = new View(mContext);
        spacer.setBackgroundResource(R.color.white_click);
        view.addView(spacer, LinearLayout.LayoutParams.MATCH_PARENT, AmcTools.dp2Px(mContext, 10));
        return view;
    }

    @Override
    public void onFillData(View convertView) {

        if (convertView == null) {
            return;
        }
        ((TextView) GetViewHodler.getAdapterView(convertView, R.id.tv_title)).setText(mTitle);

        if (mData != null && mData.size() > 0) {
            ViewGroup viewGroup = (ViewGroup) convertView;
            ViewGroup itemView;
            int position = 0;
            // Walks every child after the header; the divider and spacer are plain Views and fail
            // the ViewGroup check, so position advances only for row views.
            for (int i = headerCount; i != viewGroup.getChildCount(); i++) {
                if (viewGroup.getChildAt(i) instanceof ViewGroup) {

                    itemView = (ViewGroup) viewGroup.getChildAt(i);
                    // Hides the divider of the last row only; for example, with 3 entries that is
                    // the row where position is 2.
                    if (position == mData.size() - 1) {
                        GetViewHodler.getAdapterView(itemView, R.id.divider).setVisibility(View.GONE);
                    }
                    int columns = 5;
                    int space = 30;
                    // Five square icons fit the width left after 30 dp of margin; on a 1080 px
                    // screen where 30 dp is 90 px, each icon is (1080 - 90) / 5 = 198 px.
                    int width = (DisplayMetricsTools.getDisplayWidth() - AmcTools.dp2Px(mContext, space)) / columns;

                    LinearLayout mLayoutPic = (LinearLayout) GetViewHodler.getAdapterView(itemView, R.id.layout_pic);
                    // Drops the icon from an earlier bind so that a row never shows two images.
                    if (mLayoutPic.getChildCount() != 0) {
                        mLayoutPic.removeAllViews();
                    }
                    ImageView mImg = new ImageView(mContext);
                    // The icon is not clickable, so taps are handled by the row's listener.
                    mImg.setClickable(false);
                    mImg.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    mImg.setLayoutParams(new ViewGroup.LayoutParams(width, width));

                    Glide.with(mContext)
                            .load(HttpConst.STORE_IMAGE + mData.get(position).icon)
                            .placeholder(R.color.white_click)
                            .error(R.color.white_click)
                            .into(mImg);
                    mLayoutPic.addView(mImg);

                    ((TextView) GetViewHodler.getAdapterView(itemView, R.id.title)).setText(mData.get(position).name);
                    ((TextView) GetViewHodler.getAdapterView(itemView, R.id.introduce)).setText("相关产品" + mData.get(position).goodsCount + "款");

                    position++;
                }
            }
        }
    }

    /**
     * Like the product section, the title is only applied on the next onFillData.
     */
    public void setTitle(String title) {
        mTitle = title;
    }
}
