/*
 * Shows a picker for the payment method. Each choice dismisses the dialog, writes the channel into
 * the caller's map and asks HttpFactory for a payment order. When the reply has status "1", its
 * raw data goes to Pingpp.createPayment with a host screen chosen by mState. Any other status, or
 * a failed request, shows a toast. setMapData must be called before a choice is made, because ping
 * puts straight into mMap.
 */
package com.quamemex.yiguhui.Common.Dialog.PaymentBuilder;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;

import com.quamemex.yiguhui.CPage.StoreIndent.StoreIndentActivity;
import com.quamemex.yiguhui.Common.Dialog.DialogBuilder;
import com.quamemex.yiguhui.Common.Http.BaseBean.BaseBean;
import com.quamemex.yiguhui.Common.Http.HttpFactory;
import com.quamemex.yiguhui.Common.Http.HttpRequestListener.HttpRequestListener;
import com.quamemex.yiguhui.Common.Tools.ToastTools;
import com.quamemex.yiguhui.EPage.Indent.Page.Payment.PaymentFragment;
import com.quamemex.yiguhui.R;
import com.pingplusplus.android.Pingpp;

import java.util.Map;

/**
 * 支付的模板
 *
 */
public class PaymentBuilderDialog extends DialogBuilder {

	private View dialogView;
	//支付需要上传的data
	private Map<String, String> mMap;
	private Context context;

	/**
	 * true sends the payment to StoreIndentActivity, false to PaymentFragment.
	 */
	private boolean mState;

	public PaymentBuilderDialog(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	protected void onInit(final Dialog dialog) {
		super.onInit(dialog);
		dialogView = LayoutInflater.from(mContext).inflate(R.layout.common_payment, null);
		//微信支付
		dialogView.findViewById(R.id.transaction_pay_weixin_layout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				ping("wx");
                // The dialog closes right after the request starts; the reply is still handled by
                // the listener in ping.
                dialog.dismiss();
			}
		});

		//支付宝支付
		dialogView.findViewById(R.id.transaction_pay_zhifubao_layout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
					ping("alipay");
                    dialog.dismiss();
			}
		});

		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
				boolean result = false;
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					result = true;
					// The back key is consumed and closes the dialog without starting any request.
					dialog.dismiss();
				}
				return result;
			}
		});
	}

	@Override
	protected void onShow(Dialog dialog) {
		// Content is installed after show, as in the other builders, so the AlertDialog's own
		// setup does not replace it.
		dialog.setContentView(dialogView);
	}

	/**
	 * ping++支付
	 */
	private void ping(String payname) {
		// Writes into the caller's map, replacing any earlier "channel" value; for example,
		// picking WeChat stores "wx" before the request.
		mMap.put("channel", payname);
		HttpFactory.getPaymentOrder(mContext, mMap, mState, new HttpRequestListener() {
			@Override
			public void doSuccess(BaseBean bean) {
				// A successful reply with a null bean is ignored with no toast.
				if (bean != null) {
					try {
						if (TextUtils.equals(bean.status, "1")) {
							// A new order pays from StoreIndentActivity, an existing one from the
							// order list's PaymentFragment, which reads the result.
							if (mState) {
								Pingpp.createPayment(StoreIndentActivity.mStoreIndentActivity, bean.mRawData);
							} else {
								Pingpp.createPayment(PaymentFragment.mPaymentFragment, bean.mRawData);
							}
						} else {
							ToastTools.textToast(bean.message);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void doFail(BaseBean bean) {
				// Shows the server message when a bean came back, otherwise a generic
				// network-failure text.
				if (bean != null)
					ToastTools.textToast(bean.message);
				else {
					ToastTools.textToast("网络请求失败");
				}
			}
		});
	}

	/**
	 * 设置支付的data
	 */
	public void setMapData(Map<String, String> mMap) {
		this.mMap = mMap;
	}

	public void setState(boolean state) {
		this.mState = state;
	}
}
