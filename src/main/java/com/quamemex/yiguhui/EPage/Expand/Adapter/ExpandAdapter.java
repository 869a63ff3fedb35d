/*
 * Binds a list of ExpandBean entries to list rows that show a user's name and round avatar. The
 * caller hands in the list through setData, and getCount and getView read that same reference, so
 * no rows appear until it is set and the caller must refresh the view itself after changing it. On
 * each bind the divider is hidden on the first row only, and the avatar is loaded with Glide from
 * the account image base path plus the bean's image field, falling back to the default head icon.
 */
package com.quamemex.yiguhui.EPage.Expand.Adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.quamemex.yiguhui.Common.Http.HttpConst;
import com.quamemex.yiguhui.Common.Tools.GetViewHodler;
import com.quamemex.yiguhui.Common.View.ImageView.CircleImageView;
import com.quamemex.yiguhui.EPage.Expand.Bean.ExpandBean;
import com.quamemex.yiguhui.R;

import java.util.List;

public class ExpandAdapter extends BaseAdapter {
    private Context mContext;
    private List<ExpandBean> mData;
    private LayoutInflater inflater;

    public ExpandAdapter(Context context) {
        this.mContext = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mData != null ? mData.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        if (mData != null && position < mData.size()) {
            return mData.get(position);
        } else {
            // With no list set, or a position past its end, the item is the Integer 0 rather than
            // a bean.
            return 0;
        }
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.pagee_expand_item, parent, false);
        }

        // mData is read without a null check; getView only runs for positions below getCount,
        // which is 0 while no list is set.
        ExpandBean expandBean = mData.get(position);

        // Both branches set the divider, because a recycled row may come from position 0 with the
        // divider hidden.
        if(position == 0){
            GetViewHodler.getAdapterView(convertView, R.id.divider).setVisibility(View.GONE);
        }else{
            GetViewHodler.getAdapterView(convertView, R.id.divider).setVisibility(View.VISIBLE);
        }

        if (expandBean != null) {

            // An empty name clears the text so a recycled row does not keep the previous user's
            // name.
            if (!TextUtils.isEmpty(expandBean.userName)) {
                ((TextView) GetViewHodler.getAdapterView(convertView, R.id.tv_name)).setText(expandBean.userName);
            } else {
                ((TextView) GetViewHodler.getAdapterView(convertView, R.id.tv_name)).setText("");
            }

            if (!TextUtils.isEmpty(expandBean.image)) {

                CircleImageView picIv = (CircleImageView) GetViewHodler.getAdapterView(convertView, R.id.iv_pic);
                    // A failed load shows the same head icon used when the bean has no image.
                    Glide.with(mContext)
                            .load(HttpConst.ACCOUNT_IMAGE + mData.get(position).image)
                            .error(R.mipmap.icon_head)
                            .into(picIv);
            } else {
                // No image: the default head icon, and no earlier load may still fill the view.
                CircleImageView picIv = (CircleImageView) GetViewHodler.getAdapterView(convertView, R.id.iv_pic);
                Glide.clear(picIv);
                picIv.setImageResource(R.mipmap.icon_head);
            }
        }
        return convertView;
    }

    public void setData(List<ExpandBean> data) {
        this.mData = data;
    }

    public List<ExpandBean> getData() {
        return mData;
    }
}
