/*
 * Lists the signed-in user's delivery addresses and lets the user pull to reload, delete one, make
 * one the default, add a new one or pick one to return. Every request first gets the account map
 * from AccountInfoBuilder, adds its own fields and sends it through HttpFactory. The data field
 * holds the last loaded list, and that same list object is passed to the adapter. Row callbacks
 * index into data by position, delete and default edits change it in place, and onResume loads it
 * again each time the screen returns.
 */
package com.quamemex.yiguhui.CPage.Address;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import com.quamemex.yiguhui.CPage.Address.Adapter.AddressAdapter;
import com.quamemex.yiguhui.CPage.Address.Bean.AddressBean;
import com.quamemex.yiguhui.Common.Account.AccountInfoBuilder;
import com.quamemex.yiguhui.Common.Account.Listener.UserMapListener;
import com.quamemex.yiguhui.Common.Activity.ActionBarActivity;
import com.quamemex.yiguhui.Common.Http.BaseBean.BaseBean;
import com.quamemex.yiguhui.Common.Http.HttpFactory;
import com.quamemex.yiguhui.Common.Http.HttpRequestListener.HttpRequestListener;
import com.quamemex.yiguhui.Common.Tools.AmcTools;
import com.quamemex.yiguhui.Common.Tools.ToastTools;
import com.quamemex.yiguhui.Common.View.RefreshLayout.SwipyRefreshLayout;
import com.quamemex.yiguhui.Common.View.RefreshLayout.VerticalSwipeRefreshLayout;
import com.quamemex.yiguhui.R;

import java.util.List;
import java.util.Map;

public class AddressActivity extends ActionBarActivity {
	private VerticalSwipeRefreshLayout mRefreshLayout;
	private ListView mListView;
	private AddressAdapter mAdapter;
	/**
	 * Null until the first load returns a non-empty list. The delete, default and pick callbacks
	 * all read it at the adapter's position.
	 */
	private List<AddressBean> data;
	private AddressBean addressBean;

	/**
	 * Codes for handler: MSG_SUCC carries the loaded list to getValueData, and MSG_FAILED shows a
	 * failure toast.
	 */
	private final int MSG_SUCC = 1;
	private final int MSG_FAILED = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setPendingTransition(R.anim.slide_in_from_right, R.anim.one_slide_out_to_left, R.anim.one_slide_in_from_left, R.anim.slide_out_to_right);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pagec_address);
		initTitle();
		initView();
	}

	private void initTitle() {
		setTitle("选择收货地址");
		setRightImageResId(R.mipmap.icon_add);
		setRightImageClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AddressActivity.this, AddressAddActivtiy.class);
				// The add screen sends this value as isdefault: "1" when no address is loaded yet,
				// so the first one added is marked default, and "0" otherwise.
				if (data != null && data.size() > 0) {
					intent.putExtra("state", "0");
				} else {
					intent.putExtra("state", "1");
				}
				AmcTools.startActivitySafely(AddressActivity.this, intent, false);
			}
		});
		addLeftListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same result as the back key: RESULT_CANCELED, since no address was picked, with the
				// "Address" extra taken from the addressBean field.
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putSerializable("Address", addressBean);
				intent.putExtras(bundle);
				AddressActivity.this.setResult(Activity.RESULT_CANCELED, intent);
				AddressActivity.this.finish();
			}
		});
	}

	private void initView() {
		mListView = (ListView) findViewById(R.id.lv_content);
		mAdapter = new AddressAdapter(this,mDeleteListener,mAlterListener,viewListener);
		mListView.setAdapter(mAdapter);

		mRefreshLayout = (VerticalSwipeRefreshLayout) findViewById(R.id.layout_refresh);
		mRefreshLayout.setColorSchemeResources(R.color.red_a, R.color.red_b, R.color.red_b, R.color.red_d);
		mRefreshLayout.setFirstIndex(0);
		mRefreshLayout.setSize(1);
		mRefreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh(int index) {
				getData();// 刷新
			}

			@Override
			public void onLoad(int index) {
				// Addresses arrive in one request, so a bottom pull only stops the spinner.
				mRefreshLayout.setRefreshing(false);
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean retValue = false;
		// Back returns the same canceled result as the left title button and consumes the key. Any
		// other key goes to the base class.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putSerializable("Address", addressBean);
			intent.putExtras(bundle);
			setResult(Activity.RESULT_CANCELED, intent);
			finish();
			retValue = true;
		} else {
			retValue = super.onKeyDown(keyCode, event);
		}
		return retValue;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on first show and on every return, for example after the add screen finishes, so
		// new addresses appear without a manual pull. With no network, only a toast appears and
		// the old rows stay.
		if (AmcTools.isNetworkConnected(this)) {
			getData();
		} else {
			ToastTools.textToast("网络异常，请重新连接网络");
		}
	}

	//调用网络请求
	private void getData() {
		// View.post queues the call on the UI thread, so the spinner also starts when getData runs
		// before the layout is attached, as on the first onResume.
		mRefreshLayout.post(new Runnable() {
			@Override
			public void run() {
				mRefreshLayout.setRefreshing(true);
			}
		});
		AccountInfoBuilder.getCurrentAccountLineMap(new UserMapListener() {
			@Override
			public void doUserMap(Map<String, String> mapToken) {
				HttpFactory.getAddressInfo(AddressActivity.this, mapToken, new HttpRequestListener<List<AddressBean>>() {
					@Override
					public void doSuccess(BaseBean<List<AddressBean>> bean) {
						mRefreshLayout.setRefreshing(false);
						if (null != bean) {
							// Only a non-empty list replaces data and reaches the handler. A null
							// or empty list leaves data and the rows on screen unchanged.
							if (bean.data != null && bean.data.size() > 0) {
								data = bean.data;
								// Sending through handler makes getValueData run on the thread
								// that built handler, the UI thread for an Activity field.
								Message msg = handler.obtainMessage(MSG_SUCC, bean.data);
								handler.sendMessage(msg);
							}
						}
					}
					@Override
					public void doFail(BaseBean<List<AddressBean>> bean) {
						mRefreshLayout.setRefreshing(false);
						if (null != bean) {
							// A null bean shows nothing. Otherwise the handler shows a generic
							// toast, and the attached bean.data is not read.
							Message msg = handler.obtainMessage(MSG_FAILED, bean.data);
							handler.sendMessage(msg);
						}
					}
				});
			}
		});
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case MSG_SUCC:
					getValueData((List<AddressBean>) msg.obj);
					break;
				case MSG_FAILED:
					ToastTools.textToast("数据请求失败，请重新尝试");
					break;
			}
		}
	};

	private void getValueData(List<AddressBean> lists) {
		mAdapter.setData(lists);
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * 点击删除事件
	 */
	private AddressAdapter.AddressDeleteListener mDeleteListener = new AddressAdapter.AddressDeleteListener() {
		@Override
		public void setDeleteAddressItem(int position) {
			// The position comes from the adapter row and must be valid in data; only the address
			// id is sent.
			getDeleteAddress(data.get(position).receiptaddressId, position);
		}
	};

	/**
	 * 删除请求
	 */
	private void getDeleteAddress(final String receiptaddressId, final int position) {
		mRefreshLayout.post(new Runnable() {
			@Override
			public void run() {
				mRefreshLayout.setRefreshing(true);
			}
		});
		AccountInfoBuilder.getCurrentAccountLineMap(new UserMapListener() {
			@Override
			public void doUserMap(Map<String, String> mapToken) {
				// Adds the row's id to the account map that the delete call sends.
				mapToken.put("receiptaddressId", receiptaddressId);
				HttpFactory.getAddressDel(AddressActivity.this, mapToken, new HttpRequestListener() {
					@Override
					public void doSuccess(BaseBean bean) {
						mRefreshLayout.setRefreshing(false);
						if (null != bean) {
							// Only status "1" counts as deleted. The row at the tapped position is
							// removed from data, and because the adapter holds this same list,
							// notifyDataSetChanged redraws without it. Any other status leaves the
							// list as it was and shows no toast.
							if (TextUtils.equals("1", bean.status)) {
								ToastTools.textToast("删除成功");
								data.remove(position);
								mAdapter.notifyDataSetChanged();
							}
						}
					}

					@Override
					public void doFail(BaseBean bean) {
						mRefreshLayout.setRefreshing(false);
						if (null != bean) {
							ToastTools.textToast("删除失败");
						}
					}
				});
			}
		});
	}

	/**
	 * 默认地址点击事件
	 */
	private AddressAdapter.AddressAlterListener mAlterListener = new AddressAdapter.AddressAlterListener() {
		@Override
		public void setAlterAddressItem(int position) {
			// The tapped address is sent back whole with isdefault "1"; name, phone and address go
			// unchanged.
			getAlterAddress(data.get(position), position);
		}
	};

	/**
	 * 点击当前地址是否为默认地址
	 */
	public void getAlterAddress(final AddressBean addressBean, final int position) {
		mRefreshLayout.post(new Runnable() {
			@Override
			public void run() {
				mRefreshLayout.setRefreshing(true);
			}
		});
		AccountInfoBuilder.getCurrentAccountLineMap(new UserMapListener() {
			@Override
			public void doUserMap(Map<String, String> mapToken) {
				mapToken.put("receiptaddressId", addressBean.receiptaddressId);
				mapToken.put("name", addressBean.name);
				mapToken.put("phone", addressBean.phone);
				mapToken.put("address", addressBean.address);
				mapToken.put("isdefault", "1");
				HttpFactory.getAddressAlter(AddressActivity.this, mapToken, new HttpRequestListener() {
					@Override
					public void doSuccess(BaseBean bean) {
						mRefreshLayout.setRefreshing(false);
						if (null != bean) {
							if (TextUtils.equals("1", bean.status)) {
								ToastTools.textToast("修改成功");
								// After a successful change the list keeps exactly one default
								// without reloading: the tapped row becomes "1" and every other
								// row "0". Example: with three addresses and position 1, the
								// values become "0", "1", "0".
								for (int i = 0; i < data.size(); i++) {
									if (i == position) {
										data.get(i).isdefault = "1";
									} else {
										data.get(i).isdefault = "0";
									}
								}
								mAdapter.setData(data);
								mAdapter.notifyDataSetChanged();
							}
						}
					}

					@Override
					public void doFail(BaseBean bean) {
						mRefreshLayout.setRefreshing(false);
						if (null != bean) {
							ToastTools.textToast("修改失败");
						}
					}
				});
			}
		});
	}

	/**
	 * Tapping a row returns the whole AddressBean with RESULT_OK under the "Address" key, the same
	 * key the cancel paths use.
	 */
	private AddressAdapter.ViewListener viewListener = new AddressAdapter.ViewListener() {
		@Override
		public void setViewListener(int position) {
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putSerializable("Address", data.get(position));
			intent.putExtras(bundle);
			//设置返回数据
			AddressActivity.this.setResult(Activity.RESULT_OK, intent);
			//关闭Activity
			AddressActivity.this.finish();
		}
	};

	@Override
	public void onStop() {
		super.onStop();
		// Stops the spinner when the screen leaves view, so a request still waiting does not leave
		// it running. It is posted like the starts, so it runs after any start already queued.
		mRefreshLayout.post(new Runnable() {
			@Override
			public void run() {
				mRefreshLayout.setRefreshing(false);
			}
		});
	}
}
