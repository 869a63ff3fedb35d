/*
 * Binds a list of InformationLeftBean entries to ListView rows, each showing a remotely loaded
 * picture with the entry's name over it. The list is handed in and read back through setData and
 * getData, so the activity owns it and edits it between calls. getView rebuilds the picture and
 * caption on every bind. A tap on either the row or the picture opens the entry's link through
 * AmcTools when the link is not empty.
 */
package com.quamemex.yiguhui.APage.Informaion.InfoLeft.Adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.quamemex.yiguhui.APage.Informaion.InfoLeft.Bean.InformationLeftBean;
import com.quamemex.yiguhui.Common.Http.HttpConst;
import com.quamemex.yiguhui.Common.Tools.AmcTools;
import com.quamemex.yiguhui.Common.Tools.GetViewHodler;
import com.quamemex.yiguhui.Common.View.ImageView.RecycledImageView;
import com.quamemex.yiguhui.R;

import java.util.List;

public class InformationLeftAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater inflater;
    /**
     * Null until setData is called, and getCount and getItem then report no rows. It is held by
     * reference, so items the activity appends to the list returned by getData appear after
     * notifyDataSetChanged.
     */
    private List<InformationLeftBean> mData;

    public InformationLeftAdapter(Context context) {
        mContext = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mData != null ? mData.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns null for a position at or past the end of the list, or when no list is set.
        return mData != null && position < mData.size() ? mData.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates only when the ListView has no recycled row to reuse. A reused row keeps its old
        // click listener until it is replaced below.
        if (convertView == null)
            convertView = inflater.inflate(R.layout.pagea_information_layoutitem, parent, false);
        final InformationLeftBean bean = mData.get(position);
        if (bean != null) {
            FrameLayout layout = (FrameLayout) GetViewHodler.getAdapterView(convertView, R.id.page_image);
            // Clears the children added when the row was last bound. Without this, a recycled row
            // would stack another picture and caption each time it is shown.
            layout.removeAllViews();
            RecycledImageView imageview = new RecycledImageView(mContext);
            imageview.setClickable(true);
            imageview.setRatio(480, 240);
            // Center crop fills the view's bounds without distorting the picture, cutting off
            // whatever overflows.
            imageview.setScaleType(ImageView.ScaleType.CENTER_CROP);
            layout.addView(imageview);
            // Added after the image, so the FrameLayout draws the caption on top of the picture.
            TextView textView = new TextView(mContext);
            textView.setGravity(Gravity.CENTER);
            textView.setTextColor(ContextCompat.getColor(mContext,R.color.white));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.text_18sp));
            textView.setBackgroundResource(R.color.bgColor_home);
            textView.setText(bean.name);
            layout.addView(textView);
            // The icon field is a path appended to HttpConst.INTANGIBLE. The white_click color is
            // shown while loading and again if loading fails.
            Glide.with(mContext).load(HttpConst.INTANGIBLE+bean.icon)
                    .placeholder(R.color.white_click)
                    .error(R.color.white_click)
                    .into(imageview);
            // The row and the picture get the same handler, because the image is clickable and
            // consumes its own taps, which would otherwise never reach the row.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(bean.link))
                        AmcTools.setWebLink(bean.link);
                }
            });
            imageview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(bean.link))
                        AmcTools.setWebLink(bean.link);
                }
            });
        }
        return convertView;
    }

    public void setData(List<InformationLeftBean> data) {
        mData = data;
    }

    public List<InformationLeftBean> getData() {
        return mData;
    }
}
