/*
 * Supplies the category grid: each tile shows a round icon and the category name, and a tap opens
 * CategoryActivity with that category's categoryId. getCount caps the grid at ten tiles and sets
 * mShowMore, which getView reads. So getCount must run before getView for the tenth tile to show
 * the "more" label and icon. The list given to the constructor is kept by reference, so changes to
 * it show up on the next getCount.
 */
package com.quamemex.yiguhui.CPage.Adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.quamemex.yiguhui.CPage.Bean.StoreData;
import com.quamemex.yiguhui.CPage.Category.CategoryActivity;
import com.quamemex.yiguhui.Common.Http.HttpConst;
import com.quamemex.yiguhui.Common.Tools.AmcTools;
import com.quamemex.yiguhui.Common.Tools.DisplayMetricsTools;
import com.quamemex.yiguhui.Common.Tools.GetViewHodler;
import com.quamemex.yiguhui.Common.View.ImageView.CircleImageView;
import com.quamemex.yiguhui.R;

import java.util.List;

public class HeadViewAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater inflater;
	private List<StoreData.CategoryBean> mList;
	private boolean mShowMore = false;

	public HeadViewAdapter(Context context, List<StoreData.CategoryBean> list) {
		this.mContext = context;
		inflater = LayoutInflater.from(context);
		this.mList = list;
	}

	@Override
	public int getCount() {

		// Shows at most 10 tiles. With 10 or more items mShowMore turns on and the tenth tile
		// (position 9) becomes the "more" entry. getView relies on this flag, and nothing ever
		// turns it back off.
		int size = 10;
		if (mList.size() != 0) {
			if (mList.size() < 10) {
				size = mList.size();
			} else {
				mShowMore = true;
				size = 10;
			}
		} else {
			size = 0;
		}
		return size;
	}

	@Override
	public Object getItem(int position) {
		// Positions inside the list return the bean; any other position returns the boxed Integer
		// 0, not null.
		return mList != null && position < mList.size() ? mList.get(position) : 0;
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so rows cannot be told apart by id.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			// Inflates only when the grid offers no recycled view. Everything below is set again
			// on every call, so a reused tile never keeps an old name, icon or size.
			convertView = inflater.inflate(R.layout.common_gridview_item, parent, false);
		}
		final StoreData.CategoryBean categoryBean = mList.get(position);
		// A fresh listener replaces the one left on a recycled view, so the click always carries
		// this position's categoryId. The tenth tile passes its bean's id even when it is drawn as
		// "more".
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//跳转到具体详情页
				Intent intent = new Intent(mContext, CategoryActivity.class);
				//带过去的值
				intent.putExtra("categoryId", categoryBean.categoryId);
				AmcTools.startActivitySafely(mContext, intent, false);
			}
		});
		// Two tiles' worth of margin is taken off and the rest split five ways. Example: if the
		// screen is 1080 px wide and dp2Px gives 360 px for 120 dp, each icon is (1080 - 360) / 5
		// = 144 px square; integer division drops any remainder.
		int desWidth = (DisplayMetricsTools.getDisplayWidth() - AmcTools.dp2Px(mContext, 120))/5;
		CircleImageView mImg = GetViewHodler.getAdapterView(convertView, R.id.iv_type);
		ViewGroup.LayoutParams lp = mImg.getLayoutParams();
		lp.width = desWidth;
		lp.height = desWidth;
		mImg.setLayoutParams(lp);
		// Position 9 is the tenth tile. A nine-item list never sets mShowMore, so all nine tiles
		// keep their names.
		if (mShowMore && position == 9) {
			GetViewHodler.<TextView>getAdapterView(convertView, R.id.tv_type).setText("更多");
			Glide.with(mContext).load(R.mipmap.icon_more).error(R.mipmap.icon_more).into(mImg);
		}else {
			GetViewHodler.<TextView>getAdapterView(convertView, R.id.tv_type).setText(categoryBean.name);
			// The bean's icon path is appended to a constant prefix from HttpConst; if the load
			// fails, the tile shows the white_click color.
			Glide.with(mContext).load(HttpConst.STORE_STYPE_IMAGE_A + categoryBean.icon).error(R.color.white_click).into(mImg);
		}
		return convertView;
	}
}
