/*
 * Backs the cart list: setData hands in the rows, notifyDataSetChanged recounts the checked ones,
 * and getView binds each row's checkbox, delete button, picture, texts and subtotal. A checkbox
 * click updates the bean's state and mCheckedNum together, then calls CheckListener with a flag
 * that is true only when that click makes every row checked. A tap on the delete button passes the
 * row position to DeleteListener. The caller must call setData before the list draws and
 * notifyDataSetChanged after changing rows, because the checked count is only rebuilt there.
 */
package com.quamemex.yiguhui.CPage.StoreCar.Adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.quamemex.yiguhui.CPage.StoreCar.Bean.CarListBean;
import com.quamemex.yiguhui.CPage.StoreDetail.StoreDetailActivity;
import com.quamemex.yiguhui.Common.Http.HttpConst;
import com.quamemex.yiguhui.Common.Tools.AmcTools;
import com.quamemex.yiguhui.Common.Tools.DisplayMetricsTools;
import com.quamemex.yiguhui.Common.Tools.GetViewHodler;
import com.quamemex.yiguhui.R;

import java.math.BigDecimal;
import java.util.List;

/**
 * Cart list adapter. Each row's checkbox writes CarListBean.state, shows the row's delete button
 * while checked and reports the change to CheckListener. mCheckedNum counts the checked rows.
 */
public class StoreCarAdapter extends BaseAdapter {
	private Context mContext;
	private List<CarListBean> mData;
	private LayoutInflater inflater;
	/**
	 * Kept in step with the beans' state flags: it goes up or down by one on each checkbox click
	 * and is recomputed from scratch in notifyDataSetChanged.
	 */
	private int mCheckedNum = 0;//选中的数量
	private CheckListener mCheckListener;
	private DeleteListener mDeleteListener;

	public interface CheckListener {
		void setCheckListener(CarListBean data, boolean state, int position);
	}

	public interface DeleteListener {
		void setDeleteListener(int position);
	}

	public StoreCarAdapter(Context context,StoreCarAdapter.CheckListener checkListener,DeleteListener deleteListener) {
		mContext = context;
		inflater = LayoutInflater.from(context);
		mCheckListener=checkListener;
		mDeleteListener=deleteListener;
	}

	@Override
	public int getCount() {
		return mData != null ? mData.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns the Integer 0 rather than null when there is no list or the position is past its
		// end.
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
			convertView = inflater.inflate(R.layout.pagec_shop_car_item, parent,
					false);
		}

		// The first row hides its divider so the list starts with no line above it; views are
		// recycled, so every other row must set it visible again.
		if (position == 0) {
			GetViewHodler.getAdapterView(convertView, R.id.divider)
					.setVisibility(View.GONE);
		} else {
			GetViewHodler.getAdapterView(convertView, R.id.divider)
					.setVisibility(View.VISIBLE);
		}

		// getView is only reached for positions below getCount, so mData is set here; a null entry
		// leaves the recycled view showing whatever it held before.
		final CarListBean bean = mData.get(position);

		if (bean != null) {
			//选中按钮
			final CheckBox mCheckBox = (CheckBox) GetViewHodler.getAdapterView(convertView,R.id.checkbox_left);
			//删除按钮
			final LinearLayout mLayoutDel = (LinearLayout) GetViewHodler.getAdapterView(convertView, R.id.layout_delete);

			//根据状态设置选中还是没选中
			if (bean.state) {//选中状态下
				// A recycled row may still show another bean's check state, so both branches set
				// the checkbox and the delete button explicitly.
				mCheckBox.setChecked(true);
				mLayoutDel.setVisibility(View.VISIBLE);
				mLayoutDel.setEnabled(true);
			} else {//不选中状态下
				mCheckBox.setChecked(false);
				mLayoutDel.setVisibility(View.INVISIBLE);
				mLayoutDel.setEnabled(false);
			}

			//跳转详情
			GetViewHodler.getAdapterView(convertView, R.id.layout_text).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent mIntent = new Intent(mContext,StoreDetailActivity.class);
					// The bean is looked up by position at click time, so the detail screen gets
					// the goodsId of whatever list is current then.
					mIntent.putExtra("goodsId", mData.get(position).goodsId);
					AmcTools.startActivitySafely(mContext, mIntent, false);
				}
			});

			mCheckBox.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mCheckBox.isChecked()) {
						bean.state = true;
						// The count is compared before it is raised: with 3 rows and 2 already
						// checked, mCheckedNum is 2, equal to 3-1, so it becomes 3 and the
						// listener gets true for all checked; otherwise the count grows by one and
						// the listener gets false.
						if (mCheckedNum==mData.size()-1) {
							mCheckedNum=mData.size();
							mCheckBox.setChecked(true);
							mLayoutDel.setVisibility(View.VISIBLE);
							mLayoutDel.setEnabled(true);
							mCheckListener.setCheckListener(bean, true, position);
						} else {
							mCheckedNum++;
							mCheckBox.setChecked(true);
							mLayoutDel.setVisibility(View.VISIBLE);
							mLayoutDel.setEnabled(true);
							mCheckListener.setCheckListener(bean, false, position);
						}
					} else {
						// Unchecking always sends false, since at least this row is now unchecked.
						bean.state = false;
						mCheckedNum--;
						mCheckBox.setChecked(false);
						mLayoutDel.setVisibility(View.INVISIBLE);
						mLayoutDel.setEnabled(false);
						mCheckListener.setCheckListener(bean, false, position);
					}
				}
			});

			mLayoutDel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					mDeleteListener.setDeleteListener(position);
				}
			});

			// The picture side is a fifth of the screen width left after 30dp; on a 1080px screen
			// where dp2Px gives 90, that is (1080-90)/5 = 198px square.
			int width = (DisplayMetricsTools.getDisplayWidth() - AmcTools.dp2Px(mContext, 30)) / 5;

			LinearLayout layout = (LinearLayout) GetViewHodler.getAdapterView(convertView,R.id.layout_pic);
			// The recycled row still holds the previous ImageView, so it is removed before a new
			// one is added.
			layout.removeAllViews();
			ImageView mImg = new ImageView(mContext);
			mImg.setClickable(true);
			mImg.setScaleType(ImageView.ScaleType.CENTER_CROP);
			mImg.setLayoutParams(new ViewGroup.LayoutParams(width,width));
			Glide.with(mContext)
					.load(HttpConst.COMMODITY_IMAGE + bean.icon)
					.placeholder(R.color.white_click)
					.error(R.color.white_click)
					.into(mImg);

			layout.addView(mImg);

			// price and count must be decimal strings for BigDecimal; the product keeps their
			// combined scale, so price 12.50 times count 3 shows 37.50.
			BigDecimal price = new BigDecimal(bean.price);
			BigDecimal quantity = new BigDecimal(bean.count);
			BigDecimal subtotal = price.multiply(quantity);

			((TextView) GetViewHodler.getAdapterView(convertView, R.id.tv_content)).setText(bean.name);//名称
			((TextView) GetViewHodler.getAdapterView(convertView, R.id.tv_goodsCount)).setText("库存：" + bean.goodsCount);
			((TextView) GetViewHodler.getAdapterView(convertView, R.id.tv_money)).setText("¥" + bean.price);//价格
			((TextView) GetViewHodler.getAdapterView(convertView, R.id.tv_num)).setText("×" + bean.count);//数量
			((TextView) GetViewHodler.getAdapterView(convertView, R.id.tv_sum_money)).setText("本仓总计：¥" + subtotal);//总价
		}

		return convertView;
	}

	public void setData(List<CarListBean> data) {
		mData = data;
	}

	@Override
	public void notifyDataSetChanged() {
		// Rows can come checked, be replaced or be deleted, so the checked count is taken anew.
		mCheckedNum = 0;
		if (mData != null) {
			for (CarListBean bean : mData) {
				if (bean.state) {
					mCheckedNum++;
				}
			}
		}
		super.notifyDataSetChanged();
	}

	public List<CarListBean> getData() {
		return mData;
	}
}
