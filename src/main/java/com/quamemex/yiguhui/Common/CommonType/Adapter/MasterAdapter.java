/*
 * Binds a list of MasterData products to rows showing a square image, the name and the price. Each
 * bind clears the image container, adds a new RecycledImageView sized from the screen width, and
 * loads HttpConst.COMMODITY_IMAGE plus the item's icon through Glide. A tap on either the row or
 * the image opens StoreDetailActivity with the item's id as goodsId.
 */
package com.quamemex.yiguhui.Common.CommonType.Adapter;

import android.annotation.SuppressLint;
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
import com.quamemex.yiguhui.Common.CommonType.MasterData.MasterData;
import com.quamemex.yiguhui.Common.Http.HttpConst;
import com.quamemex.yiguhui.Common.Tools.AmcTools;
import com.quamemex.yiguhui.Common.Tools.DisplayMetricsTools;
import com.quamemex.yiguhui.Common.Tools.GetViewHodler;
import com.quamemex.yiguhui.Common.View.ImageView.RecycledImageView;
import com.quamemex.yiguhui.R;

import java.util.List;

public class MasterAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater inflater;
    private List<MasterData> mData;

    /**
     * content is kept as the same list object, not copied. It must be non-null, since getCount
     * calls size on it.
     */
    public MasterAdapter(Context context, List<MasterData> content) {
        mContext = context;
        inflater = LayoutInflater.from(context);
        mData = content;
    }

    @Override
    public int getCount() {
        return mData.size() != 0 ? mData.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Past the end, this returns the Integer 0 rather than null.
        return mData != null && position < mData.size() ? mData.get(position) : 0;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.common_master_item, parent, false);
        }
        final MasterData masterData = mData.get(position);
        // A null entry skips binding, and the view is returned as it was inflated or recycled.
        if (masterData != null) {
            LinearLayout mPicLayout = (LinearLayout) GetViewHodler.getAdapterView(convertView, R.id.mater_pic);
            //先移除子控件
            if (mPicLayout.getChildCount() != 0) {
                mPicLayout.removeAllViews();
            }

            // The side length is a third of (screen width minus dp2Px(40)). A 1080-pixel screen
            // with dp2Px returning 120 gives a square of (1080 - 120) / 3 = 320 pixels.
            final RecycledImageView mImg = new RecycledImageView(mContext);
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
            // The white_click color fills the view while loading and on a failed load.
            Glide.with(mContext)
                    .load(HttpConst.COMMODITY_IMAGE + masterData.icon)
                    .placeholder(R.color.white_click)
                    .error(R.color.white_click)
                    .into(mImg);
            mPicLayout.addView(mImg);
            if (position == 1) {
                ((TextView) GetViewHodler.getAdapterView(convertView, R.id.master_title)).setText(masterData.name);
            } else {
                ((TextView) GetViewHodler.getAdapterView(convertView, R.id.master_title)).setText(masterData.name);
            }
            ((TextView) GetViewHodler.getAdapterView(convertView, R.id.master_money)).setText("\u00a5" + masterData.price);
            //给item设置点击事件
            convertView.setOnClickListener(new View.OnClickListener() {
                // The clickable image takes its own taps, so this row listener only covers taps
                // outside it. That is why both listeners open the same page.
                @Override
                public void onClick(View v) {
                    //跳转到产品详情界面
                    Intent intent = new Intent(mContext, StoreDetailActivity.class);
                    // masterData is final and captured on each bind, so the listener opens the
                    // item shown now, not the one the recycled view first held.
                    intent.putExtra("goodsId", masterData.id);
                    AmcTools.startActivitySafely(mContext, intent, false);
                }
            });
            //给item图片设置点击事件
            mImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //跳转到产品详情界面
                    Intent intent = new Intent(mContext, StoreDetailActivity.class);
                    intent.putExtra("goodsId", masterData.id);
                    AmcTools.startActivitySafely(mContext, intent, false);
                }
            });
        }
        return convertView;
    }
}
