/*
 * Shows a list of delivery addresses, one row each with the receiver name, phone, address and a
 * checkbox that is checked for the default address. Row actions never change the data here; they
 * pass the row position to one of the three listeners given to the constructor. Checking a
 * non-default box goes to the alter listener, tapping the right-hand area goes to the delete
 * listener unless the address is the default, and tapping anywhere else in the row goes to the
 * view listener. The list comes in through setData, and the caller must call notifyDataSetChanged
 * itself.
 */
package com.quamemex.yiguhui.CPage.Address.Adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.quamemex.yiguhui.CPage.Address.Bean.AddressBean;
import com.quamemex.yiguhui.Common.Tools.GetViewHodler;
import com.quamemex.yiguhui.Common.Tools.ToastTools;
import com.quamemex.yiguhui.R;

import java.util.List;

public class AddressAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater inflater;
	private List<AddressBean> mData;
	
	private AddressDeleteListener mDeleteListener;
	private AddressAlterListener  mAlterListener;
	private ViewListener mViewListener;
	
	/**
	 * Each listener is called directly from click handlers, so all three must be non-null before
	 * any row can be clicked.
	 */
	public AddressAdapter(Context context,AddressDeleteListener deleteListener,AddressAlterListener alterlistener,ViewListener mViewListener){
		this.mContext = context;
		this.inflater = LayoutInflater.from(mContext);
		this.mDeleteListener = deleteListener;
		this.mAlterListener = alterlistener;
		this.mViewListener = mViewListener;
	}
	
	@Override
	public int getCount() {
		// Until setData gives a list, the adapter reports zero rows, so getView is not asked for
		// any.
		return mData != null ? mData.size() : 0 ;
	}

	@Override
	public Object getItem(int position) {
		// Missing data or a position past the end yields the boxed Integer 0, not a bean, so a
		// caller that casts the result must check its type first.
		return (mData != null && position < mData.size()) ? mData.get(position) : 0 ;
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled convertView keeps whatever an earlier row left on it. That is why every
		// visibility, text, check state and listener below is set again on each bind.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.pagec_address_item, parent, false);
		}
		// The divider is hidden only on row 0, so lines appear only between rows.
		if (position == 0) {
			GetViewHodler.getAdapterView(convertView, R.id.divider).setVisibility(View.GONE);
		}else{
			GetViewHodler.getAdapterView(convertView, R.id.divider).setVisibility(View.VISIBLE);
		}
		
		final AddressBean addressBean = mData.get(position);
		
		if (addressBean != null) {
		    ((TextView)GetViewHodler.getAdapterView(convertView, R.id.tv_name)).setText("收货人："+addressBean.name);
		    ((TextView)GetViewHodler.getAdapterView(convertView, R.id.tv_telephone)).setText(addressBean.phone);
		    ((TextView)GetViewHodler.getAdapterView(convertView, R.id.tv_address)).setText(addressBean.address);
		    
		    final CheckBox mCheckBox = ((CheckBox)GetViewHodler.getAdapterView(convertView, R.id.checkbox_left));
		    // Only a value of exactly "1" counts as default. Only non-default rows get a checkbox
		    // listener that reports the position to the alter listener; a reused row drops its old one.
		    if (TextUtils.equals(addressBean.isdefault, "1")) {
		    	mCheckBox.setChecked(true);
		    	mCheckBox.setOnClickListener(null);
			}else{
				mCheckBox.setChecked(false);
				mCheckBox.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mAlterListener.setAlterAddressItem(position);
					}
				});
			}
		    
		    // The default flag is read when the tap happens, from the bean this view was bound to.
		    // A default address gets a toast and never reaches the delete listener.
		    GetViewHodler.getAdapterView(convertView, R.id.layout_address_right).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (!TextUtils.equals(addressBean.isdefault, "1")) {
						mDeleteListener.setDeleteAddressItem(position);
					}else{
						ToastTools.textToast("默认地址不可删除");
					}
				}
			});
		    
		    // Each bind installs a new listener, so a tap reports the position this view was most
		    // recently bound to.
		    convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					mViewListener.setViewListener(position);
				}
			});
		}
		
		return convertView;
	}

	/**
	 * Keeps the caller's list reference as given, so later edits to that list show after
	 * notifyDataSetChanged.
	 */
	public void setData(List<AddressBean> mData) {
		this.mData = mData;
	}

	public List<AddressBean> getData() {
		return mData;
	}

	/**
	 * Each callback receives the adapter position of the row, not an id, so the receiver looks the
	 * bean up in the same list.
	 */
	public interface AddressDeleteListener{
		public void setDeleteAddressItem(int postion);
	}
	
	public interface AddressAlterListener{
		public void setAlterAddressItem(int postion);
	}
	public interface  ViewListener{
		public void setViewListener(int postion);
	}
}
