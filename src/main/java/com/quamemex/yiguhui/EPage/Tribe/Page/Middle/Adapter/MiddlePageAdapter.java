/*
 * Binds a list of MiddlePageBean posts to rows of the pagee_tribe_middle_item layout for a
 * ListView. The list is supplied from outside through setData and read back through getData;
 * getCount and getView read it directly. getView fills a new or recycled row with the poster's
 * avatar, name, reply time, content, first thumbnail and article text, and resets every field so
 * no stale value survives reuse. Tapping a row first asks AccountInfoBuilder for the current
 * account map and, inside that callback, opens TribeDetailActivity with the post's postId.
 */
package com.quamemex.yiguhui.EPage.Tribe.Page.Middle.Adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.quamemex.yiguhui.BPage.TribeDetail.TribeDetailActivity;
import com.quamemex.yiguhui.Common.Account.AccountInfoBuilder;
import com.quamemex.yiguhui.Common.Account.Listener.UserMapListener;
import com.quamemex.yiguhui.Common.Http.HttpConst;
import com.quamemex.yiguhui.Common.Tools.AmcTools;
import com.quamemex.yiguhui.Common.Tools.GetViewHodler;
import com.quamemex.yiguhui.Common.Tools.TimeUtil;
import com.quamemex.yiguhui.Common.View.ImageView.CircleImageView;
import com.quamemex.yiguhui.EPage.Tribe.Page.Middle.Bean.MiddlePageBean;
import com.quamemex.yiguhui.R;

import java.util.List;
import java.util.Map;

public class MiddlePageAdapter extends BaseAdapter {

    private Context mContext;

    private LayoutInflater inflater;

    /**
     * Held by reference as given to setData and null until then, so getCount reports 0 rows before
     * any data arrives.
     */
    private List<MiddlePageBean> mData;

    public MiddlePageAdapter(Context context) {
        this.mContext = context;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mData != null ? mData.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // When the list is missing or the position is past its end, this returns a boxed Integer 0
        // instead of a bean, so a caller casting the result to MiddlePageBean must check the
        // position first.
        return mData != null && position < mData.size()
                ? mData.get(position)
                : 0;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so row ids carry no meaning for this adapter.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A non-null convertView is a recycled row that still shows an earlier post, which is why
        // every field below is rewritten on each call.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.pagee_tribe_middle_item, parent, false);
        }

        // Only the first row hides its divider, so no line is drawn above the top of the list; the
        // else branch is needed because a recycled first row may later sit lower down.
        if (position == 0) {
            GetViewHodler.getAdapterView(convertView, R.id.divider).setVisibility(View.GONE);
        } else {
            GetViewHodler.getAdapterView(convertView, R.id.divider).setVisibility(View.VISIBLE);
        }

        // The position is read without a bounds check because the ListView only asks for positions
        // below getCount.
        final MiddlePageBean middleBean = mData.get(position);
        if (middleBean != null) {
            CircleImageView mHeadImage = GetViewHodler.getAdapterView(convertView, R.id.user_head);

            TextView mName = GetViewHodler.getAdapterView(convertView, R.id.user_name);

            TextView mTime = GetViewHodler.getAdapterView(convertView, R.id.user_time);

            TextView mContent = GetViewHodler.getAdapterView(convertView, R.id.user_content);

            ImageView mLeftImage = GetViewHodler.getAdapterView(convertView, R.id.left_image);

            TextView mRightContent = GetViewHodler.getAdapterView(convertView, R.id.right_content);

            // A non-empty avatar path is appended to HttpConst.ACCOUNT_IMAGE, and icon_head is
            // shown if that load fails; an empty path loads icon_head directly.
            if (!TextUtils.isEmpty(middleBean.avatar)) {
                Glide.with(mContext).load(HttpConst.ACCOUNT_IMAGE + middleBean.avatar)
                        .error(R.mipmap.icon_head)
                        .into(mHeadImage);
            } else {
                Glide.with(mContext).load(R.mipmap.icon_head)
                        .into(mHeadImage);
            }

            // Each text field is set to an empty string when its value is missing; otherwise a
            // recycled row would keep the previous post's text.
            if (!TextUtils.isEmpty(middleBean.name)) {
                mName.setText(middleBean.name);
            } else {
                mName.setText("");
            }

            if (!TextUtils.isEmpty(middleBean.replytime)) {
                // replytime is passed to TimeUtil.getChatTime, and its result is displayed.
                mTime.setText(TimeUtil.getChatTime(middleBean.replytime));
            } else {
                mTime.setText("");
            }

            if (!TextUtils.isEmpty(middleBean.content)) {
                mContent.setText(middleBean.content);
            } else {
                mContent.setText("");
            }

            // Only the first thumbnail is used. The image is hidden when the array is null, has no
            // entries, or its first entry is empty, so a recycled row never shows an old picture.
            if (middleBean.thumimage != null && middleBean.thumimage.length > 0) {
                if (!TextUtils.isEmpty(middleBean.thumimage[0])) {
                    mLeftImage.setVisibility(View.VISIBLE);
                    Glide.with(mContext).load(HttpConst.POST_IMAGE + middleBean.thumimage[0])
                            .into(mLeftImage);
                } else {
                    mLeftImage.setVisibility(View.GONE);
                }
            } else {
                mLeftImage.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(middleBean.article)) {
                mRightContent.setText(middleBean.article);
            } else {
                mRightContent.setText("");
            }

            // The listener is replaced on every bind and captures the final middleBean, so a
            // reused row opens the post it currently shows.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The activity starts only when getCurrentAccountLineMap calls back; the
                    // account map is not read, and postId is the only extra passed on.
                    AccountInfoBuilder.getCurrentAccountLineMap(new UserMapListener() {
                        @Override
                        public void doUserMap(Map<String, String> hashMap) {
                            Intent mIntent = new Intent(mContext, TribeDetailActivity.class);
                            mIntent.putExtra("postId", middleBean.postId);
                            AmcTools.startActivitySafely(mContext, mIntent, false);
                        }
                    });
                }
            });
        }

        return convertView;
    }

    /**
     * 设置数据
     *
     * @param data
     */
    public void setData(List<MiddlePageBean> data) {
        // The reference is stored, not copied; the caller must call notifyDataSetChanged for the
        // ListView to redraw with the new data.
        this.mData = data;
    }

    public List<MiddlePageBean> getData() {
        // Returns the same list instance the adapter renders, so a caller that appends to it
        // changes the rows on the next redraw.
        return mData;
    }

}
