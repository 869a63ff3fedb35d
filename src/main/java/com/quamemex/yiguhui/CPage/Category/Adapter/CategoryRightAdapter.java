/*
 * Backs the grid of right-hand sub-category cells. Each cell shows a RightBean's name and an icon
 * that Glide loads from HttpConst.STORE_STYPE_IMAGE_B plus the bean's icon path. A tap on the icon
 * or on the cell sends that cell's bean to the same setListener callback. setRightData keeps the
 * caller's list by reference: getRightData returns that same list, and setEmpty clears it in place
 * and then refreshes the grid.
 */
package com.quamemex.yiguhui.CPage.Category.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.quamemex.yiguhui.CPage.Category.Bean.RightBean;
import com.quamemex.yiguhui.Common.Http.HttpConst;
import com.quamemex.yiguhui.Common.Tools.AmcTools;
import com.quamemex.yiguhui.Common.Tools.DisplayMetricsTools;
import com.quamemex.yiguhui.Common.Tools.GetViewHodler;
import com.quamemex.yiguhui.Common.View.ImageView.RecycledImageView;
import com.quamemex.yiguhui.R;

import java.util.List;

public class CategoryRightAdapter extends BaseAdapter {
    private List<RightBean> mData;
    private Context mContext;
    private LayoutInflater inflater;
    /**
     * May be null, in which case taps are ignored.
     */
    private setListener mListener;

    public interface setListener {
        void setOnItemGridViewListener(RightBean bean);
    }

    public CategoryRightAdapter(Context context, setListener listener) {
        this.mContext = context;
        inflater = LayoutInflater.from(mContext);
        this.mListener = listener;
    }

    @Override
    public int getCount() {
        return null != mData ? mData.size() : 0;
    }

    @Override
    public Object getItem(int position) {

        // Returns a boxed Integer 0 rather than null when there is no data or the position is out
        // of range.
        return null != mData && position < mData.size() ? mData.get(position) : 0;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (null == view) {
            view = inflater.inflate(R.layout.pagec_category_right_item, parent, false);
        }

        // Read without a null check; the grid only asks for positions below getCount, so mData is
        // set and non-empty here.
        final RightBean bean = mData.get(position);

        if (null != bean) {
            // icon
            LinearLayout layout = (LinearLayout) GetViewHodler.getAdapterView(view, R.id.category_pic);
            // A recycled cell still holds the previous row's image view, so it is removed first;
            // otherwise every reuse would stack one more icon into the container.
            if (0 != layout.getChildCount()) {
                layout.removeAllViews();
            }
            // A new image view is built on every bind instead of reusing the old one.
            RecycledImageView cover = new RecycledImageView(mContext);
            cover.setClickable(true);
            // The square side is a quarter of the screen width minus 30dp. For example, on a
            // 1080px-wide screen at 3x density: 1080 / 4 - 90 = 180px.
            int width = DisplayMetricsTools.getDisplayWidth() / 4 - AmcTools.dp2Px(mContext, 30);
            cover.setRatio(width, width);
            cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Placeholder and error use the same colour, so a failed load looks the same as one
            // still in progress.
            Glide.with(mContext).load(HttpConst.STORE_STYPE_IMAGE_B + bean.icon).
                    placeholder(R.color.white_click).error(R.color.white_click).
                    into(cover);

            layout.addView(cover);
            // setClickable(true) makes the icon consume its own taps, so it needs the same
            // listener as the cell for taps on the picture to reach the callback.
            cover.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mListener != null) {
                        mListener.setOnItemGridViewListener(bean);
                    }
                }
            });

            ((TextView) GetViewHodler.getAdapterView(view, R.id.tv_category_right)).setText(bean.name);

            // 点击item监听事件
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.setOnItemGridViewListener(bean);
                    }
                }
            });
        }
        return view;
    }

    /**
     * Stores the reference only; the caller must call notifyDataSetChanged.
     */
    public void setRightData(List<RightBean> data) {
        mData = data;
    }

    public List<RightBean> getRightData() {
        return mData;
    }

    /**
     * Requires setRightData to have been called with a non-null list. It clears that same list
     * object, so the caller's list is emptied too.
     */
    public void setEmpty() {
        mData.clear();
        notifyDataSetChanged();
    }
}
