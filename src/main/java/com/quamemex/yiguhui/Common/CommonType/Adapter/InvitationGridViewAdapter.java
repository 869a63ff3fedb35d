/*
 * Shows a post's pictures as grid cells, each a square image that Glide loads from
 * HttpConst.POST_IMAGE plus a file name in mPicList. The click flag given at construction decides
 * what tapping a picture does: open the detail page for mBean's post, or open BigImageActivity
 * over mBigImage at the tapped index. Each bind clears the cell's container and adds a fresh
 * RecycledImageView, so recycled cells never stack old images.
 */
package com.quamemex.yiguhui.Common.CommonType.Adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.quamemex.yiguhui.BPage.Publish.BigImageActivity;
import com.quamemex.yiguhui.BPage.TribeDetail.TribeDetailActivity;
import com.quamemex.yiguhui.Common.Account.AccountInfoBuilder;
import com.quamemex.yiguhui.Common.Account.Listener.UserMapListener;
import com.quamemex.yiguhui.Common.CommonType.InvitationData.InvitationBean;
import com.quamemex.yiguhui.Common.Http.HttpConst;
import com.quamemex.yiguhui.Common.Tools.AmcTools;
import com.quamemex.yiguhui.Common.Tools.DisplayMetricsTools;
import com.quamemex.yiguhui.Common.Tools.GetViewHodler;
import com.quamemex.yiguhui.Common.Tools.ToastTools;
import com.quamemex.yiguhui.Common.View.ImageView.RecycledImageView;
import com.quamemex.yiguhui.R;

import java.util.Map;

public class InvitationGridViewAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater inflater;
    private String[] mPicList;
    private boolean mClicked;
    private String[] mBigImage;
    private InvitationBean mBean;

    /**
     * list must be non-null, since getCount reads its length directly. bigImage is handed to the
     * big-image page as it is.
     */
    public InvitationGridViewAdapter(Context context, String[] list, InvitationBean bean, boolean click, String[] bigImage) {
        mContext = context;
        inflater = LayoutInflater.from(context);
        mPicList = list;
        mClicked = click;
        mBean = bean;
        mBigImage = bigImage;
    }

    @Override
    public int getCount() {
        return mPicList.length != 0 ? mPicList.length : 0;
    }

    @Override
    public Object getItem(int position) {
        // An out-of-range position yields the Integer 0 instead of a name.
        return mPicList != null && position < mPicList.length ? mPicList[position] : 0;
    }

    @Override
    public long getItemId(int position) {
        // Every cell reports id 0.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.common_invitation_stype_pic, parent, false);
        }

        //添加点击事件
        convertView.setOnClickListener(new View.OnClickListener() {
            // The listener is replaced on every bind, so the toast shows the position this cell
            // currently holds.
            @Override
            public void onClick(View v) {
                ToastTools.textToast("测试 + " + position);
            }
        });

        //获取屏幕高度用来设置view高度
        int mWindowHeight = DisplayMetricsTools.getDisplayHeight();
        //获取view的间距
        int mLeft_Right_Distance = 145;
        //计算view的高度
        int mViewHeight = (mWindowHeight - AmcTools.dp2Px(mContext, mLeft_Right_Distance)) / 3;
        // Only the 1:1 ratio counts: the image is a square as wide as its grid column.
        LinearLayout mPicLayout = (LinearLayout) GetViewHodler.getAdapterView(convertView, R.id.iv_pic);
        // Clearing first keeps a recycled cell from showing the previous position's image next to
        // the new one.
        if (mPicLayout.getChildCount() != 0) {
            mPicLayout.removeAllViews();
        }
        // The square side is a third of (screen height minus dp2Px(145)). With a 1920-pixel height
        // and dp2Px returning 435, each side is (1920 - 435) / 3 = 495 pixels.
        RecycledImageView mImg = new RecycledImageView(mContext);
        mImg.setScaleType(ImageView.ScaleType.CENTER_CROP);
        //控件平分宽高
        mImg.setRatio(mViewHeight, mViewHeight);
        // The white_click color fills the view while loading and when the load fails.
        Glide.with(mContext)
                .load(HttpConst.POST_IMAGE + mPicList[position])
                .placeholder(R.color.white_click)
                .error(R.color.white_click)
                .into(mImg);
        mPicLayout.addView(mImg);
        //添加图片点击事件
        mImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When mClicked is false, the tap opens the post. When it is true, the tap opens
                // the full-size viewer. A null mBean with mClicked false makes the tap do nothing.
                if (!mClicked) {
                    if (mBean != null) {
                        // The detail page opens only after the account lookup calls back. The map
                        // it passes is not read.
                        AccountInfoBuilder.getCurrentAccountLineMap(new UserMapListener() {

                            @Override
                            public void doUserMap(Map<String, String> userMap) {
                                //跳转帖子详情页面
                                Intent mIntent = new Intent(mContext, TribeDetailActivity.class);
                                mIntent.putExtra("postId", mBean.postId);
                                AmcTools.startActivitySafely(mContext, mIntent, false);
                            }
                        });

                    }

                } else {
                    //跳转到大图
                    Intent intent = new Intent();
                    intent.setClass(mContext, BigImageActivity.class);
                    // The tapped index is sent as the start position, which lines up with
                    // mBigImage only when its entries follow mPicList's order.
                    intent.putExtra("imageUrls", mBigImage);
                    intent.putExtra("position", position);
                    intent.putExtra("tag", 1);
                    AmcTools.startActivitySafely(mContext, intent, false);
                }
            }
        });
        return convertView;
    }
}
