/*
 * Builds one list row that stacks several posts under a title. onCreateView inflates the container
 * and appends one item view and a 1-pixel divider for each post in mData. It also wires each item,
 * and the blank area of its image grid, to open TribeDetailActivity with that post's postId.
 * onFillData later walks the same children and binds each post's avatar, name, time, text, type,
 * counts and thumbnails. The item count and clickability are fixed at creation, so mData and
 * setIntent must be set before onCreateView; the title and the like, praise and click flags are
 * read at fill time.
 */
package com.quamemex.yiguhui.Common.CommonType.InvitationData;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.quamemex.yiguhui.BPage.TribeDetail.TribeDetailActivity;
import com.quamemex.yiguhui.Common.Account.AccountInfoBuilder;
import com.quamemex.yiguhui.Common.Account.Listener.UserMapListener;
import com.quamemex.yiguhui.Common.CommonType.Adapter.InvitationGridViewAdapter;
import com.quamemex.yiguhui.Common.CommonType.BaseModelData;
import com.quamemex.yiguhui.Common.Http.HttpConst;
import com.quamemex.yiguhui.Common.Tools.AmcTools;
import com.quamemex.yiguhui.Common.Tools.GetViewHodler;
import com.quamemex.yiguhui.Common.Tools.TimeUtil;
import com.quamemex.yiguhui.Common.View.GridView.MyGridView;
import com.quamemex.yiguhui.Common.View.ImageView.CircleImageView;
import com.quamemex.yiguhui.R;

import java.util.List;
import java.util.Map;

public class InvitationViewData extends BaseModelData<List<InvitationBean>> {
    public static final int TYPE = 3;
    private Context mContext;

    public InvitationViewData(Context context) {
        mContext = context;
    }

    @Override
    public int getDataType() {
        return TYPE;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container) {
        //创建最外层容器
        final LinearLayout linearLayout = (LinearLayout) inflater.inflate(R.layout.common_invitation, container, false);
        // Counts the children the layout has before any posts are appended, such as the title
        // area. onFillData starts its walk at this index, so header views are never bound as
        // posts; a layout with one child gives headerCount 1 and the first post at child 1.
        headerCount = linearLayout.getChildCount();
        //添加内容
        if (mData != null) {
            // One item and one divider are added per post, so after this loop the container holds
            // headerCount + 2 × mData.size() children. A null mData leaves only the header.
            for (int i = 0; i != mData.size(); i++) {
                // finalI is the post's position. Both click handlers capture it and look up mData
                // when the click happens, instead of copying the postId now.
                final int finalI = i;
                //    ***  Item**     ***
                final View view = inflater.inflate(R.layout.common_invitation_stype, linearLayout, false);
                linearLayout.addView(view);
                //添加1像素的分隔线
                View divider = new View(mContext);
                divider.setBackgroundResource(R.color.interval_line);
                // The divider is as wide as the container and 1 pixel high.
                linearLayout.addView(divider, ViewGroup.LayoutParams.MATCH_PARENT, 1);
                //  ****  条目点击 *****
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The detail page is opened only inside the account-map callback. The map
                        // itself is ignored, and the Intent carries just the postId string.
                        AccountInfoBuilder.getCurrentAccountLineMap(new UserMapListener() {
                            @Override
                            public void doUserMap(Map<String, String> lineMap) {
                                Intent intent = new Intent(mContext, TribeDetailActivity.class);
                                intent.putExtra("postId", mData.get(finalI).postId);
                                AmcTools.startActivitySafely(mContext, intent, false);
                            }
                        });
                    }
                });
                //  ****** 九宫格空白处添加点击事件 ******
                MyGridView myGridView = view.findViewById(R.id.gridv_pic);
                // A touch on an empty grid cell opens the same detail page as a tap on the item.
                myGridView.setOnTouchBlankPositionListener(new MyGridView.OnTouchBlankPositionListener() {
                    @Override
                    public void onTouchBlank(MotionEvent motionEvent) {
                        AccountInfoBuilder.getCurrentAccountLineMap(new UserMapListener() {
                            @Override
                            public void doUserMap(Map<String, String> lineMap) {
                                Intent intent = new Intent(mContext, TribeDetailActivity.class);
                                intent.putExtra("postId", mData.get(finalI).postId);
                                AmcTools.startActivitySafely(mContext, intent, false);
                            }
                        });
                    }
                });
                // mIntent is read only here, so calling setIntent after the view exists does not
                // change this view. These calls must follow setOnClickListener, because setting a
                // click listener makes a view clickable again. When false, both the item and its
                // grid become non-clickable and non-focusable.
                if (mIntent) {
                    view.setClickable(true);
                    myGridView.setClickable(true);
                } else {
                    view.setClickable(false);
                    view.setFocusable(false);
                    myGridView.setClickable(false);
                    myGridView.setFocusable(false);
                }
            }
        }

        return linearLayout;
    }

    //标题区域的子View数量
    private int headerCount;

    @Override
    public void onFillData(View converView) {
        if (converView != null) {
            // A null or empty title hides the whole title area; a non-empty title only sets the
            // text.
            if (TextUtils.isEmpty(mTitle)) {
                GetViewHodler.getAdapterView(converView, R.id.layout_title).setVisibility(View.GONE);
            } else {
                TextView textView = GetViewHodler.getAdapterView(converView, R.id.tv_title);
                textView.setText(mTitle);
            }
            if (mData != null && mData.size() > 0) {

                ViewGroup viewGroup = (ViewGroup) converView;
                // 遍历填充标题下面的数据
                for (int i = headerCount, index = 0; i != viewGroup.getChildCount(); i++) {
                    if (viewGroup.getChildAt(i) instanceof ViewGroup) {
                        final ViewGroup view = (ViewGroup) viewGroup.getChildAt(i);
                        //设置头像
                        CircleImageView iv_icon = GetViewHodler.getAdapterView(view, R.id.iv_left_pic);
                        // The avatar path is appended to HttpConst.ACCOUNT_IMAGE. If the load
                        // fails, the default head icon is shown.
                        Glide.with(mContext)
                                .load(HttpConst.ACCOUNT_IMAGE + mData.get(index).avatar)
                                .error(R.mipmap.icon_head)
                                .into(iv_icon);
                        //设置名称
                        if (!TextUtils.isEmpty(mData.get(index).name)) {
                            TextView tv_name = GetViewHodler.getAdapterView(view, R.id.tv_account_name);
                            tv_name.setText(mData.get(index).name);
                        }
                        //设置时间
                        if (!TextUtils.isEmpty(mData.get(index).posttime)) {
                            TextView tv_time = GetViewHodler.getAdapterView(view, R.id.tv_account_time);
                            tv_time.setText(TimeUtil.getChatTime(mData.get(index).posttime));
                        }
                        //文字内容
                        if (!TextUtils.isEmpty(mData.get(index).article)) {
                            TextView tv_content = GetViewHodler.getAdapterView(view, R.id.tv_content);
                            tv_content.setText(mData.get(index).article);
                        } else {
                            // Empty text hides the content view.
                            GetViewHodler.getAdapterView(view, R.id.tv_content).setVisibility(View.GONE);
                        }
                        // mShowLike defaults to true, so the like area shows unless
                        // setShowLike(false) was called before filling.
                        if (mShowLike) {
                            GetViewHodler.getAdapterView(view, R.id.layout_like).setVisibility(View.VISIBLE);
                        } else {
                            GetViewHodler.getAdapterView(view, R.id.layout_like).setVisibility(View.GONE);
                        }
                        if (!TextUtils.isEmpty(mData.get(index).movietypename)) {
                            TextView tv_type = GetViewHodler.getAdapterView(view, R.id.tv_type);
                            tv_type.setText(mData.get(index).movietypename);
                        }
                        //点赞
                        if (mShowPraise) {
                            GetViewHodler.getAdapterView(view, R.id.layout_good).setVisibility(View.VISIBLE);
                            if (!TextUtils.isEmpty(mData.get(index).likecount)) {
                                TextView tv_product_num = GetViewHodler.getAdapterView(view, R.id.tv_product_num);
                                tv_product_num.setText(mData.get(index).likecount);
                            }
                        } else {
                            GetViewHodler.getAdapterView(view, R.id.layout_good).setVisibility(View.INVISIBLE);
                        }
                        //评论
                        if (!TextUtils.isEmpty(mData.get(index).replycount)) {
                            TextView tv_reply_num = GetViewHodler.getAdapterView(view, R.id.tv_reply_num);
                            tv_reply_num.setText(mData.get(index).replycount);
                        }

                        // The grid adapter is set only when thumbnails exist. It receives the
                        // thumbnail array, the whole bean, the mClick flag and the full-size image
                        // array.
                        if (mData.get(index).thumimage != null && mData.get(index).thumimage.length > 0) {
                            MyGridView mGridView = GetViewHodler.getAdapterView(view, R.id.gridv_pic);
                            mGridView.setAdapter(new InvitationGridViewAdapter(mContext, mData.get(index).thumimage, mData.get(index), mClick, mData.get(index).image));
                        }
                        // mData must still hold at least as many posts as the item views created;
                        // otherwise mData.get(index) throws IndexOutOfBoundsException.
                        index++;
                    }
                }
            }
        }
    }

    //邀请标题
    private String mTitle;

    public void setTitle(String title) {
        mTitle = title;
    }

    /**
     * Defaults to false, so the praise area stays invisible unless setPraise(true) is called
     * before filling.
     */
    private boolean mShowPraise;

    public void setPraise(boolean show) {
        mShowPraise = show;
    }

    private boolean mShowLike = true;

    public void setShowLike(boolean show) {
        mShowLike = show;
    }

    /**
     * Passed unchanged to every image grid adapter created in onFillData.
     */
    private boolean mClick;

    public void setChangeClicked(boolean click) {
        mClick = click;
    }

    /**
     * Defaults to true and is read only in onCreateView.
     */
    private boolean mIntent = true;

    public void setIntent(boolean intent) {
        mIntent = intent;
    }
}
