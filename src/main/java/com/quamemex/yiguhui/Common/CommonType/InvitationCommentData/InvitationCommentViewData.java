/*
 * Renders the comment-count header for a post. onCreateView inflates the common_invitation_comment
 * layout, and onFillData writes the reply count and like count from the InvitationCommentBean held
 * in mData. When a like flag is set through setLikeState, the shown like count is one higher than
 * the stored value, so the header can reflect a new like without changing the bean.
 */
package com.quamemex.yiguhui.Common.CommonType.InvitationCommentData;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quamemex.yiguhui.Common.CommonType.BaseModelData;
import com.quamemex.yiguhui.Common.Tools.GetViewHodler;
import com.quamemex.yiguhui.R;

public class InvitationCommentViewData extends BaseModelData<InvitationCommentBean> {
    /**
     * Differs from the 3 and 8 used by the other view data classes here, so getDataType keeps this
     * row kind apart.
     */
    public static final int TYPE = 9;
    private Context mContext;

    public InvitationCommentViewData(Context context) {
        mContext = context;
    }

    @Override
    public int getDataType() {
        return TYPE;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.common_invitation_comment, container, false);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onFillData(View converView) {
        if (converView != null && mData != null) {
            //评论的总数
            ((TextView) GetViewHodler.getAdapterView(converView, R.id.tv_countNum)).setText("共 " + mData.replycount + " 条评论");
            TextView textView = (TextView) GetViewHodler.getAdapterView(converView, R.id.tv_countLike);
            if (mLikeState) {
                // The parentheses make the increment numeric: likecount "12" shows as 赞13, not
                // 赞121. A null or non-numeric likecount throws NumberFormatException.
                textView.setText("赞" + (Integer.parseInt(mData.likecount) + 1));
            } else {
                textView.setText("赞" + mData.likecount);
            }
        }
    }

    /**
     * Only read in onFillData, so call setLikeState before the view is filled.
     */
    private boolean mLikeState = false;

    public void setLikeState(boolean state) {
        this.mLikeState = state;
    }
}
