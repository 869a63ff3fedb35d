/*
 * Feeds a list with information entries, one row per informationRightBean, where each row shows a
 * banner image with the entry's name laid over it. getView reuses the row's FrameLayout by
 * emptying it and then adding a new image view and text view. Glide loads the picture from
 * HttpConst.BOXOFFICE joined with bean.image. Tapping either the row or the image opens bean.link
 * through AmcTools.setWebLink when a link is present. setData only stores the list, so the caller
 * must refresh the list view itself afterwards.
 */
package com.quamemex.yiguhui.APage.Informaion.InfoRight.Adapter;

import android.content.Context;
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
import com.quamemex.yiguhui.APage.Informaion.InfoRight.Bean.informationRightBean;
import com.quamemex.yiguhui.Common.Http.HttpConst;
import com.quamemex.yiguhui.Common.Tools.AmcTools;
import com.quamemex.yiguhui.Common.Tools.GetViewHodler;
import com.quamemex.yiguhui.Common.View.ImageView.RecycledImageView;
import com.quamemex.yiguhui.R;

import java.util.List;

public class InformaionRightAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private Context mContext;
    private List<informationRightBean> mData;

    public InformaionRightAdapter(Context context) {
        mContext = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A list that is still null counts as zero rows, so the adapter can be attached before
        // setData is called.
        return mData != null ? mData.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns null when no list is set or when the position is at or past the end of the list.
        return mData != null && position < mData.size() ? mData.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is; the layout is inflated only when the list supplies no
        // old row.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.pagea_information_layoutitem, parent, false);
        }
        final informationRightBean bean = mData.get(position);
        if (bean != null) {
            FrameLayout pageimage = (FrameLayout) GetViewHodler.getAdapterView(convertView, R.id.page_image);
            // A recycled row still holds the previous item's image and text, so the frame is
            // emptied first; otherwise the children would pile up with each reuse.
            pageimage.removeAllViews();
            RecycledImageView imageview = new RecycledImageView(mContext);
            imageview.setClickable(true);
            imageview.setRatio(480, 240);
            imageview.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // The image is added before the text, and FrameLayout draws later children on top, so
            // the name appears over the picture.
            pageimage.addView(imageview);
            TextView textView = new TextView(mContext);
            textView.setGravity(Gravity.CENTER);
            textView.setTextColor(mContext.getResources().getColor(R.color.white));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.text_18sp));
            textView.setBackgroundResource(R.color.bgColor_home);
            textView.setText(bean.name);
            pageimage.addView(textView);
            // The white_click color is shown while the image loads and stays in place if the load
            // fails.
            Glide.with(mContext).load(HttpConst.BOXOFFICE + bean.image).placeholder(R.color.white_click).error(R.color.white_click).into(imageview);
            // The image view is made clickable and would take taps over its own area, so it needs
            // the same handler as the row.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A null or empty link makes the tap do nothing.
                    if (!TextUtils.isEmpty(bean.link)) {
                        AmcTools.setWebLink(bean.link);
                    }
                }
            });
            imageview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(bean.link)) {
                        AmcTools.setWebLink(bean.link);
                    }
                }
            });
        }
        return convertView;
    }

    /**
     * The list is stored by reference and no change notification is sent here.
     */
    public void setData(List<informationRightBean> data) {
        mData = data;
    }

    public List<informationRightBean> getData() {
        return mData;
    }
}
