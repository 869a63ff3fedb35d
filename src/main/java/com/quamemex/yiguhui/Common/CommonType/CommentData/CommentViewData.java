/*
 * Builds a vertical block of comment rows from a list of TribeDetailBean entries, then fills them.
 * onCreateView inflates the container, records how many children it already had, and appends one
 * row per comment with 1-pixel dividers before the first row and after the last. onFillData walks
 * the children after that header and fills each ViewGroup child in list order. Tapping a row
 * reports that comment's userid through the optional listener. onCreateView must run first,
 * because it sets headerCount and creates the rows that onFillData expects.
 */
package com.quamemex.yiguhui.Common.CommonType.CommentData;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.quamemex.yiguhui.BPage.TribeDetail.TribeDetailBean;
import com.quamemex.yiguhui.Common.CommonType.BaseModelData;
import com.quamemex.yiguhui.Common.Http.HttpConst;
import com.quamemex.yiguhui.Common.Tools.GetViewHodler;
import com.quamemex.yiguhui.Common.Tools.TimeUtil;
import com.quamemex.yiguhui.R;

import java.util.List;

public class CommentViewData extends BaseModelData<List<TribeDetailBean>> {

    public static interface CommentViewDataListener{
        void setCommentViewListener(String userid);
    }

    public static final int TYPE = 10;

    private Context mContext;
    /**
     * Children that the layout already holds before any rows are added; onFillData starts counting
     * after them.
     */
    private int headerCount;
    private CommentViewDataListener mListener;

    public CommentViewData(Context context) {
        this.mContext = context;
    }

    @Override
    public int getDataType() {
        return TYPE;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container) {
        LinearLayout view = (LinearLayout) inflater.inflate(R.layout.common_comment, container, false);
        headerCount = view.getChildCount();
        if(mData != null){
            for(int i = 0; i != mData.size(); i++){
                if(i == 0){
                    View divider = new View(mContext);
                    divider.setBackgroundResource(R.color.interval_line);
                    view.addView(divider, ViewGroup.LayoutParams.MATCH_PARENT, 1);
                }
                View item = inflater.inflate(R.layout.common_comment_item, view, false);
                // The click reads mData at click time by this index, so the list should not change
                // under existing rows.
                final int finalI = i;
                item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(mListener!=null)mListener.setCommentViewListener(mData.get(finalI).userid);
                    }
                });
                view.addView(item);
            }
            // Added even when the list is empty, leaving only this bottom divider.
            View divider = new View(mContext);
            divider.setBackgroundResource(R.color.interval_line);
            view.addView(divider, ViewGroup.LayoutParams.MATCH_PARENT, 1);
        }
        return view;
    }

    @Override
    public void onFillData(View converView) {
        // Null view or missing or empty data skips filling, so rows keep their inflated defaults.
        if(converView == null || mData == null || mData.size() <= 0){
            return;
        }

        ViewGroup viewGroup = (ViewGroup) converView;
        int position = 0 ;
        for(int i = headerCount; i != viewGroup.getChildCount(); i++){
            // Dividers are plain Views, so this check skips them and position counts only rows.
            // For example, children divider, row, row, divider fill rows 0 and 1.
            if(viewGroup.getChildAt(i) instanceof ViewGroup){
                ViewGroup itemView = (ViewGroup)viewGroup.getChildAt(i);
                // The last row hides its own underline because the bottom divider follows it.
                if(position == mData.size() - 1){
                    GetViewHodler.getAdapterView(itemView, R.id.horizonal_divider).setVisibility(View.GONE);//最后一条不显示下划线
                }


                // The avatar path is appended to ACCOUNT_IMAGE, and icon_head is shown if loading
                // fails.
                Glide.with(mContext).load(HttpConst.ACCOUNT_IMAGE + mData.get(position).avatar).error(R.mipmap.icon_head).into((ImageView) GetViewHodler.getAdapterView(itemView, R.id.head_image));
                ((TextView)GetViewHodler.getAdapterView(itemView, R.id.left_telephone)).setText(mData.get(position).name);

                TextView tvContent = (TextView)GetViewHodler.getAdapterView(itemView, R.id.left_content);
                if(TextUtils.isEmpty(mData.get(position).replyname)){
                    tvContent.setText(mData.get(position).content);
                }else{
                    // The prefix is 4 characters long, so the span from 4 to 4 plus the name
                    // length colours just the reply name blue. For example, the name "Li" covers 4
                    // to 6. The content follows the name with no separator.
                    SpannableStringBuilder builder = new SpannableStringBuilder("回复: "+mData.get(position).replyname+mData.get(position).content);
                    ForegroundColorSpan span = new ForegroundColorSpan(mContext.getResources().getColor(R.color.blue));
                    builder.setSpan(span, 4, 4+mData.get(position).replyname.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tvContent.setText(builder);
                }
                ((TextView)GetViewHodler.getAdapterView(itemView, R.id.right_data)).setText(TimeUtil.getChatTime(mData.get(position).replytime));

                position++;
            }
        }
    }

    /**
     * With no listener set, taps on rows do nothing.
     */
    public void setListener(CommentViewDataListener listener){mListener = listener;}
}
