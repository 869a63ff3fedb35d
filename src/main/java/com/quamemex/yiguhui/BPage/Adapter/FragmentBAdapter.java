/*
 * Binds a list of post beans to rows of the common_invitation_stype layout for a ListView. The
 * owning screen hands in the list with setData and then calls notifyDataSetChanged itself. getView
 * reads that list for each row and fills in the avatar, name, relative time, text, type label,
 * like and reply counts and a picture grid. Tapping a row, or a blank spot in its picture grid,
 * asks AccountInfoBuilder for the current account. It opens TribeDetailActivity with the post's
 * postId only from inside that callback.
 */
package com.quamemex.yiguhui.BPage.Adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.quamemex.yiguhui.BPage.TribeDetail.TribeDetailActivity;
import com.quamemex.yiguhui.Common.Account.AccountInfoBuilder;
import com.quamemex.yiguhui.Common.Account.Listener.UserMapListener;
import com.quamemex.yiguhui.Common.CommonType.Adapter.InvitationGridViewAdapter;
import com.quamemex.yiguhui.Common.CommonType.InvitationData.InvitationBean;
import com.quamemex.yiguhui.Common.Http.HttpConst;
import com.quamemex.yiguhui.Common.Tools.AmcTools;
import com.quamemex.yiguhui.Common.Tools.GetViewHodler;
import com.quamemex.yiguhui.Common.Tools.TimeUtil;
import com.quamemex.yiguhui.Common.View.GridView.MyGridView;
import com.quamemex.yiguhui.Common.View.ImageView.CircleImageView;
import com.quamemex.yiguhui.R;

import java.util.List;
import java.util.Map;

public class FragmentBAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Null until setData is called; getCount reports 0 rows while it is null.
     */
    private List<InvitationBean> mData;
    private LayoutInflater inflater;

    public FragmentBAdapter(Context context) {
        this.mContext = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // With a null list no rows exist, so getView, which indexes mData without a null check, is
        // only reached once a list has been set.
        return mData != null ? mData.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return (mData != null && position < mData.size()) ? mData.get(position) : 0;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Rows are recycled: a text the post leaves empty is cleared, a count set back to 0.
        if (convertView == null) {
            // Inflated only for a fresh row; a recycled row keeps the views and values of whatever
            // post it showed last.
            convertView = inflater.inflate(R.layout.common_invitation_stype, parent, false);
        }
        final InvitationBean invitationBean = mData.get(position);
        if (invitationBean == null) {
            return convertView;
        }
        // The listener is replaced on every bind, so a recycled row opens the post now at this
        // position, not the one it showed before.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //先判断是否登录了，登录了才能进入详情
                AccountInfoBuilder.getCurrentAccountLineMap(new UserMapListener() {
                    @Override
                    public void doUserMap(Map<String, String> userinfoMap) {
                        // Runs only when the account callback fires, so the detail screen opens
                        // after the account lookup rather than directly on the tap.
                        Intent intent = new Intent(mContext, TribeDetailActivity.class);
                        intent.putExtra("postId", invitationBean.postId);
                        AmcTools.startActivitySafely(mContext, intent, false);
                    }
                });
            }
        });
        CircleImageView picIv = (CircleImageView) GetViewHodler.getAdapterView(convertView, R.id.iv_left_pic);
        // The avatar URL is the account image base joined with the bean's avatar path; if loading
        // fails, the default head icon is shown.
        Glide.with(mContext).
                load(HttpConst.ACCOUNT_IMAGE + invitationBean.avatar).
                error(R.mipmap.icon_head).
                into(picIv);
        if (!TextUtils.isEmpty(invitationBean.name)) {
            ((TextView) GetViewHodler.getAdapterView(convertView, R.id.tv_account_name)).setText(invitationBean.name);
        } else {
            ((TextView) GetViewHodler.getAdapterView(convertView, R.id.tv_account_name)).setText("");
        }
        // posttime goes through TimeUtil.getChatTime before display.
        if (!TextUtils.isEmpty(invitationBean.posttime)) {
            ((TextView) GetViewHodler.getAdapterView(convertView, R.id.tv_account_time)).setText(TimeUtil.getChatTime(invitationBean.posttime));
        } else {
            ((TextView) GetViewHodler.getAdapterView(convertView, R.id.tv_account_time)).setText("");
        }
        // An empty article hides the text view instead of clearing it, so the row collapses; the
        // next post with text makes it visible again.
        if (!TextUtils.isEmpty(invitationBean.article)) {
            GetViewHodler.getAdapterView(convertView, R.id.tv_content).setVisibility(View.VISIBLE);
            ((TextView) GetViewHodler.getAdapterView(convertView, R.id.tv_content)).setText(invitationBean.article);
        } else {
            GetViewHodler.getAdapterView(convertView, R.id.tv_content).setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(invitationBean.movietypename)) {
            ((TextView) GetViewHodler.getAdapterView(convertView, R.id.tv_type)).setText(invitationBean.movietypename);
        } else {
            ((TextView) GetViewHodler.getAdapterView(convertView, R.id.tv_type)).setText("");
        }
        GetViewHodler.getAdapterView(convertView, R.id.layout_good).setVisibility(View.VISIBLE);
        // likecount and replycount arrive as strings and are shown exactly as given, with no
        // number parsing.
        if (!TextUtils.isEmpty(invitationBean.likecount)) {
            ((TextView) GetViewHodler.getAdapterView(convertView, R.id.tv_product_num)).setText(invitationBean.likecount);
        } else {
            ((TextView) GetViewHodler.getAdapterView(convertView, R.id.tv_product_num)).setText("0");
        }
        if (!TextUtils.isEmpty(invitationBean.replycount)) {
            ((TextView) GetViewHodler.getAdapterView(convertView, R.id.tv_reply_num)).setText(invitationBean.replycount);
        } else {
            ((TextView) GetViewHodler.getAdapterView(convertView, R.id.tv_reply_num)).setText("0");
        }
        // The picture grid gets both the thumbnail array and the full image array; a post
        // without thumbnails empties it.
        MyGridView mGridView = (MyGridView) GetViewHodler.getAdapterView(convertView, R.id.gridv_pic);
        if (mData.get(position).thumimage != null && mData.get(position).thumimage.length > 0) {
            // A new grid adapter is built on every bind; it receives the thumbnails to display,
            // the whole bean, the flag false and the full-size image array, in that order.
            InvitationGridViewAdapter infoGridViewAdapter = new InvitationGridViewAdapter(mContext, mData.get(position).thumimage,
                    mData.get(position), false, mData.get(position).image);
            mGridView.setAdapter(infoGridViewAdapter);
            //点击图片网格的空白处也进入详情
            mGridView.setOnTouchBlankPositionListener(new MyGridView.OnTouchBlankPositionListener() {
                @Override
                public void onTouchBlank(MotionEvent event) {
                    //先判断是否登录了，登录了才能进入详情
                    AccountInfoBuilder.getCurrentAccountLineMap(new UserMapListener() {
                        @Override
                        public void doUserMap(Map<String, String> userinfoMap) {
                            // Same navigation as the row click: a touch on a blank grid area opens
                            // this post's detail, again only after the account callback.
                            Intent intent = new Intent(mContext, TribeDetailActivity.class);
                            intent.putExtra("postId", invitationBean.postId);
                            AmcTools.startActivitySafely(mContext, intent, false);
                        }
                    });
                }
            });
        } else {
            mGridView.setAdapter(null);
        }
        return convertView;
    }

    /**
     * Only swaps the reference; the ListView redraws only after the caller calls
     * notifyDataSetChanged, as BFragmentOther does after each page.
     */
    public void setData(List<InvitationBean> data) {
        this.mData = data;
    }

    /**
     * Returns the live list, not a copy, so items appended through it show up once the adapter is
     * notified.
     */
    public List<InvitationBean> getData() {
        return this.mData;
    }


}
