/*
 * Binds a list of post beans to rows of pagee_tribe_left_item for a ListView. The owning fragment
 * fills it through setData and reads it back through getData, so it can append further pages to
 * the same list and then call notifyDataSetChanged. Each bind hides the divider on the first row
 * and shows at most one square thumbnail. It also sets the article text and formatted post time,
 * clearing anything left over from a recycled row. Tapping a row waits for the current account map
 * and then opens TribeDetailActivity with the row's post id.
 */
package com.quamemex.yiguhui.EPage.Tribe.Page.Left.Adapter;

import android.annotation.SuppressLint;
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
import com.quamemex.yiguhui.EPage.Tribe.Page.Left.Bean.LeftPageBean;
import com.quamemex.yiguhui.R;

import java.util.List;
import java.util.Map;

public class LeftPageAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private Context mContext;
	private List<LeftPageBean> mData;

	public LeftPageAdapter(Context context) {
		mContext = context;
		inflater = LayoutInflater.from(context);
    }

    @Override
	public int getCount() {
		// Reports zero rows until setData has supplied a list, so the list stays empty before the
		// first load.
		return mData != null ? mData.size() : 0;
    }

    @Override
	public Object getItem(int position) {
		// With no data, or a position past the end, this returns the boxed integer 0 rather than a
		// bean.
		return mData != null && position < mData.size() ? mData.get(position) : 0;
    }

    @Override
	public long getItemId(int position) {
        return 0;
    }

    @SuppressLint({ "InflateParams", "SetTextI18n" })
    @Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A layout is inflated only when no recycled row is given, so every later step must reset
		// each field the row can show.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.pagee_tribe_left_item, parent, false);
        }

		// Both branches set visibility because a recycled row may arrive with either state; only
		// position 0 has no divider.
		if (position == 0) {
			View divider = GetViewHodler.getAdapterView(convertView, R.id.divider);
            divider.setVisibility(View.GONE);

        } else {
			View divider = GetViewHodler.getAdapterView(convertView, R.id.divider);
            divider.setVisibility(View.VISIBLE);

        }

		// getCount is 0 while mData is null, so the list does not reach this line without data.
		final LeftPageBean mLeftPageBean = mData.get(position);

		if (mLeftPageBean != null) {
			// 图片
			final int width = (DisplayMetricsTools.getDisplayWidth() - AmcTools.dp2Px(mContext, 30)) / 5;

			if (mLeftPageBean.thumimage != null && mLeftPageBean.thumimage.length > 0) {

				LinearLayout mLayoutPic = (LinearLayout) GetViewHodler.getAdapterView(convertView, R.id.layout_first_right);
				// 复用的条目可能之前被隐藏
				mLayoutPic.setVisibility(View.VISIBLE);
				// Clears the recycled row's old image so binds do not pile up thumbnails; only
				// thumimage[0] is added back.
				if (mLayoutPic.getChildCount() != 0) {
					mLayoutPic.removeAllViews();
                }
				ImageView mImg = new ImageView(mContext);
				mImg.setClickable(true);
				mImg.setScaleType(ImageView.ScaleType.CENTER_CROP);
				mImg.setLayoutParams(new ViewGroup.LayoutParams(width, width));
				// The URL is HttpConst.POST_IMAGE followed by the first image path; the same
				// colour fills both the loading and the failed state.
				Glide.with(mContext).load(HttpConst.POST_IMAGE + mLeftPageBean.thumimage[0]).placeholder(R.color.white_click).error(R.color.white_click).into(mImg);
				mLayoutPic.addView(mImg);

            } else {
				// Rows without images hide the whole container instead of leaving an empty gap.
				View mLayoutPic = GetViewHodler.getAdapterView(convertView, R.id.layout_first_right);
                mLayoutPic.setVisibility(View.GONE);
            }

			// 内容
			if (!TextUtils.isEmpty(mLeftPageBean.article)) {
				TextView mContent = (TextView) GetViewHodler.getAdapterView(convertView, R.id.right_content);
                mContent.setText(mLeftPageBean.article);
            } else {
				((TextView) GetViewHodler.getAdapterView(convertView, R.id.right_content)).setText("");
            }

			// 时间
			if (!TextUtils.isEmpty(mLeftPageBean.posttime)) {
				TextView mTime = (TextView) GetViewHodler.getAdapterView(convertView, R.id.right_time);
				// posttime is passed raw to TimeUtil.getChatTime, which produces the displayed
				// text.
				mTime.setText(TimeUtil.getChatTime(mLeftPageBean.posttime));
            } else {
				((TextView) GetViewHodler.getAdapterView(convertView, R.id.right_time)).setText("");
            }
        }

		// 点击事件
		convertView.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("InflateParams")
            @Override
			public void onClick(View v) {

				AccountInfoBuilder.getCurrentAccountLineMap(new UserMapListener() {
                    @Override
					public void doUserMap(Map<String, String> map) {
						// The activity starts only inside the account-map callback; the map itself
						// is not used here.
						Intent intent = new Intent(mContext, TribeDetailActivity.class);
						intent.putExtra("postId", mLeftPageBean.postId);
						AmcTools.startActivitySafely(mContext, intent, false);
					}
				});
            }
        });

		return convertView;
    }

	public void setData(List<LeftPageBean> data) {
        // Keeps the caller's list by reference, so later addAll calls on it change what the
        // adapter shows once notified.
        mData = data;
    }

	public List<LeftPageBean> getData() {
        return mData;
    }

}
