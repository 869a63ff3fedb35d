/*
 * Binds RightPageBean posts to rows of the pagee_tribe_right_item layout for the ListView inside
 * RightPage. RightPage supplies and extends the list through setData and getData, then calls
 * notifyDataSetChanged. getView rebuilds each row's picture container with one square ImageView
 * sized from the screen width and fills the article and post-time text. A tap asks
 * AccountInfoBuilder for the current account map, and that callback opens TribeDetailActivity with
 * the post's postId.
 */
package com.quamemex.yiguhui.EPage.Tribe.Page.Right.Adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.quamemex.yiguhui.BPage.TribeDetail.TribeDetailActivity;
import com.quamemex.yiguhui.Common.Account.AccountInfoBuilder;
import com.quamemex.yiguhui.Common.Account.Listener.UserMapListener;
import com.quamemex.yiguhui.Common.Http.HttpConst;
import com.quamemex.yiguhui.Common.Tools.AmcTools;
import com.quamemex.yiguhui.Common.Tools.DisplayMetricsTools;
import com.quamemex.yiguhui.Common.Tools.GetViewHodler;
import com.quamemex.yiguhui.Common.Tools.TimeUtil;
import com.quamemex.yiguhui.EPage.Tribe.Page.Right.Bean.RightPageBean;
import com.quamemex.yiguhui.R;

import java.util.List;
import java.util.Map;

public class RightPageAdapter extends BaseAdapter {

    private Context mContext;

    private LayoutInflater inflater;

    /**
     * Shared by reference with RightPage, which appends later pages to this same list instance.
     */
    private List<RightPageBean> mData;

    public RightPageAdapter(Context context) {
        this.mContext = context;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mData != null ? mData.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // An out-of-range position or a missing list yields a boxed Integer 0 rather than a bean.
        return mData != null && position < mData.size()
                ? mData.get(position)
                : 0;
    }

    @Override
    public long getItemId(int position) {
        // All rows report id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows arrive with the previous post's picture and text, so each branch below
        // overwrites them.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.pagee_tribe_right_item, parent, false);
        }

        // The divider is hidden only on the first row; the else branch restores it when a recycled
        // first row is reused further down.
        if (position == 0) {
            GetViewHodler.getAdapterView(convertView, R.id.divider).setVisibility(View.GONE);
        } else {
            GetViewHodler.getAdapterView(convertView, R.id.divider).setVisibility(View.VISIBLE);
        }

        final RightPageBean rightPageBean = mData.get(position);
        if (rightPageBean != null) {
            // The width is one fifth of the screen width minus a 30 dp margin. For example, a 1080
            // px screen where dp2Px returns 90 gives (1080 - 90) / 5 = 198 px square images.
            final int width = (DisplayMetricsTools.getDisplayWidth() - AmcTools.dp2Px(mContext, 30)) / 5;

            // The container is emptied, and a single fresh ImageView is added on each bind, so it
            // never holds more than one picture and shows only thumimage[0].
            if (rightPageBean.thumimage != null && rightPageBean.thumimage.length > 0) {
                LinearLayout mLayoutPic = GetViewHodler.getAdapterView(convertView, R.id.layout_first_right);

                if (mLayoutPic.getChildCount() != 0) {
                    mLayoutPic.removeAllViews();
                }

                final ImageView mImg = new ImageView(mContext);
                mImg.setClickable(true);
                mImg.setScaleType(ImageView.ScaleType.CENTER_CROP);
                mImg.setLayoutParams(new ViewGroup.LayoutParams(width, width));
                // The white_click colour is shown while the image loads and if it fails, so the
                // square area stays filled.
                Glide.with(mContext).load(HttpConst.POST_IMAGE + rightPageBean.thumimage[0])
                        .placeholder(R.color.white_click)
                        .error(R.color.white_click)
                        .into(mImg);
                mLayoutPic.addView(mImg);
            } else {
                // 复用的item可能还留着上一条的图片
                LinearLayout mLayoutPic = GetViewHodler.getAdapterView(convertView, R.id.layout_first_right);
                mLayoutPic.removeAllViews();
            }

            // An empty article clears the text so a recycled row does not show the previous post's
            // text.
            if (!TextUtils.isEmpty(rightPageBean.article)) {
                TextView mContent = GetViewHodler.getAdapterView(convertView,R.id.right_content);
                mContent.setText(rightPageBean.article);
            } else {
                TextView mContent = GetViewHodler.getAdapterView(convertView,R.id.right_content);
                mContent.setText("");
            }

            if (!TextUtils.isEmpty(rightPageBean.posttime)) {
                TextView mTime = GetViewHodler.getAdapterView(convertView,R.id.right_time);
                // posttime is passed to TimeUtil.getChatTime, and its result is displayed.
                mTime.setText(TimeUtil.getChatTime(rightPageBean.posttime));
            } else {
                TextView mTime = GetViewHodler.getAdapterView(convertView,R.id.right_time);
                mTime.setText("");
            }
        }


        // The listener is replaced on each bind so a reused row opens the post it currently shows;
        // postId is passed only after the account-map callback runs.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //进入详情
                AccountInfoBuilder.getCurrentAccountLineMap(new UserMapListener() {
                    @Override
                    public void doUserMap(Map<String, String> hashMap) {
                        Intent mIntent = new Intent(mContext, TribeDetailActivity.class);
                        mIntent.putExtra("postId",rightPageBean.postId);
                        AmcTools.startActivitySafely(mContext,mIntent,false);
                    }
                });
            }
        });

        return convertView;
    }

    /**
     * 设置数据
     *
     * @param data
     */
    public void setData(List<RightPageBean> data) {
        // Stored without copying; RightPage calls notifyDataSetChanged after each change.
        this.mData = data;
    }

    public List<RightPageBean> getData() {
        // Returns the live list, which RightPage extends with addAll when paging.
        return mData;
    }

}
