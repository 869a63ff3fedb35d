/*
 * Lists labels from PublicSignBean items as text tags and highlights the one whose movietypeid
 * equals the type id given at construction. setSigeData assigns the list and getSigeData returns
 * the same reference. Until the list is set, the adapter reports no rows.
 */
package com.quamemex.yiguhui.BPage.Publish.Adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quamemex.yiguhui.BPage.Publish.Bean.PublicSignBean;
import com.quamemex.yiguhui.Common.Tools.GetViewHodler;
import com.quamemex.yiguhui.R;

import java.util.List;

public class SigeAdapter extends BaseAdapter {
	
	private LayoutInflater inflater;
	private List<PublicSignBean> mData;
	/**
	 * Type id to highlight. Only the constructor sets it, so highlighting a different tag needs a
	 * new adapter.
	 */
	private String mSignType;
	private Context mContext;
	
	public SigeAdapter(Context context, String signType){
		mContext=context;
		inflater = LayoutInflater.from(context);
		mSignType=signType;
	}

	@Override
	public int getCount() {
		return mData != null?mData.size():0;
	}

	@Override
	public Object getItem(int position) {
		return mData != null && position < mData.size()?mData.get(position):null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if(convertView == null)
			convertView = inflater.inflate(R.layout.pageb_publish_sign,parent,false);
		TextView sigeTv=((TextView)GetViewHodler.getAdapterView(convertView,R.id.tv_sige));
		sigeTv.setText(mData.get(position).name);
		// With no type id, every tag is drawn gray. Each branch sets both background and color, so
		// recycled views never keep an old highlight.
		if (mSignType!=null) {
			// For example, with mSignType "3" and items with ids "1" and "3", only the second gets
			// the red background and white text. A null movietypeid never matches a non-null type.
			if (TextUtils.equals(mSignType,mData.get(position).movietypeid)) {
				sigeTv.setBackgroundResource(R.drawable.bg_layout_shape_red);
				sigeTv.setTextColor(ContextCompat.getColor(mContext, R.color.white));
			} else {
				sigeTv.setBackgroundResource(R.drawable.bg_layout_shape_gray);
				sigeTv.setTextColor(ContextCompat.getColor(mContext, R.color.common_text_click_color));
			}
		} else {
			sigeTv.setBackgroundResource(R.drawable.bg_layout_shape_gray);
			sigeTv.setTextColor(ContextCompat.getColor(mContext, R.color.common_text_click_color));
		}
		return convertView;
	}

	public void setSigeData(List<PublicSignBean> data) {
		this.mData= data;
	}
	
	public List<PublicSignBean> getSigeData() {
		return this.mData;
		
	}
}
