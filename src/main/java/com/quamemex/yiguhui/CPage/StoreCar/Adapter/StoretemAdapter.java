/*
 * Lists goods from a MasterData list as tiles showing a square picture, name and price; tapping
 * the picture opens the goods detail screen with that item's id. The list is given once in the
 * constructor and is never replaced. It must not be null, since getCount reads its size directly.
 */
package com.quamemex.yiguhui.CPage.StoreCar.Adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.quamemex.yiguhui.CPage.StoreDetail.StoreDetailActivity;
import com.quamemex.yiguhui.Common.CommonType.MasterData.MasterData;
import com.quamemex.yiguhui.Common.Http.HttpConst;
import com.quamemex.yiguhui.Common.Tools.AmcTools;
import com.quamemex.yiguhui.Common.Tools.DisplayMetricsTools;
import com.quamemex.yiguhui.Common.Tools.GetViewHodler;
import com.quamemex.yiguhui.Common.View.ImageView.RecycledImageView;
import com.quamemex.yiguhui.R;

import java.util.List;

public class StoretemAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater inflater;
	private List<MasterData> mData;

	public StoretemAdapter(Context context, List<MasterData> content) {
		mContext = context;
		inflater = LayoutInflater.from(context);
		mData = content;
	}

	@Override
	public int getCount() {

		// Both branches give mData.size(), so an empty list simply yields 0 rows.
		return mData.size() != 0 ? mData.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mData != null && position < mData.size() ? mData.get(position)
				: 0;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.common_master_item, parent, false);
		}
		final MasterData masterData = mData.get(position);
		if (masterData !=null) {
			LinearLayout mLayoutPic = (LinearLayout) GetViewHodler.getAdapterView(convertView, R.id.mater_pic);
			// A recycled tile still holds its last picture, so the old one is cleared before a
			// fresh RecycledImageView is added.
			if (mLayoutPic.getChildCount()!=0) {
				mLayoutPic.removeAllViews();
			}
			RecycledImageView mImg = new RecycledImageView(mContext);
			mImg.setClickable(true);

			// The tile side is a third of the screen width left after 40dp; on a 1080px screen
			// where dp2Px gives 120, that is (1080-120)/3 = 320px, passed as both width and height
			// through setRatio.
			int width =(DisplayMetricsTools.getDisplayWidth()- AmcTools.dp2Px(mContext,40))/3;

			mImg.setRatio(width, width);
			mImg.setScaleType(ImageView.ScaleType.CENTER_CROP);
			Glide.with(mContext).load(HttpConst.COMMODITY_IMAGE + masterData.icon)
					.placeholder(R.color.white_click).error(R.color.white_click)
					.into(mImg);
			mLayoutPic.addView(mImg);
			if (position == 1) {
				((TextView) GetViewHodler.getAdapterView(convertView,R.id.master_title)).setText(masterData.name);
			} else {
				((TextView) GetViewHodler.getAdapterView(convertView,R.id.master_title)).setText(masterData.name);
			}
			((TextView) GetViewHodler.getAdapterView(convertView,R.id.master_money)).setText("¥"+masterData.price);

			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {

				}
			});

			// Only the picture opens the detail screen; the click uses the masterData captured in
			// this bind, so it sends the id of the item shown at that moment.
			mImg.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent mIntent = new Intent(mContext, StoreDetailActivity.class);
					mIntent.putExtra("goodsId", masterData.id);
					AmcTools.startActivitySafely(mContext, mIntent,
							false);
				}
			});
		}

		return convertView;
	}

}
