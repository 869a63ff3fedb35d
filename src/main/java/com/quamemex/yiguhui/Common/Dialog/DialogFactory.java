/*
 * Static entry points that each build one concrete dialog builder, fill in its texts and listener,
 * make it cancelable by touching outside, and show it at once. Nothing is returned, so callers
 * learn the outcome only through the listener they pass in. The payment helper also passes a map
 * that the dialog later changes.
 */
package com.quamemex.yiguhui.Common.Dialog;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.quamemex.yiguhui.Common.Dialog.CommonBuilder.CommonDialog;
import com.quamemex.yiguhui.Common.Dialog.Listener.IOnClickListener;
import com.quamemex.yiguhui.Common.Dialog.Listener.ISavePicListener;
import com.quamemex.yiguhui.Common.Dialog.Listener.PasswordClickListener;
import com.quamemex.yiguhui.Common.Dialog.PaymentBuilder.PaymentBuilderDialog;
import com.quamemex.yiguhui.Common.Dialog.ReminderBuilder.ReminderDialogBuilder;
import com.quamemex.yiguhui.Common.Dialog.SavePicbBuilder.SavePicDialogBuilder;
import com.quamemex.yiguhui.Common.Dialog.UserBottomBuilder.UserBottomDialogBuilder;
import com.quamemex.yiguhui.Common.Dialog.WheelViewBuilder.WheelViewBuilder;
import com.quamemex.yiguhui.Common.View.wheelview.IWheelViewResult;
import com.quamemex.yiguhui.EPage.Persion.Listener.HeadPictureListener;

import java.util.Map;

public class DialogFactory {

	public static void setMessage(Context activity, String title, String content, String left, String right, IOnClickListener iOnClickListener) {
		// Two-button reminder; the button clicks are reported through iOnClickListener.
		ReminderDialogBuilder reminderDialogBuilder = new ReminderDialogBuilder(activity);
		reminderDialogBuilder.setTitle(title);
		reminderDialogBuilder.setContent(content);
		reminderDialogBuilder.setLeftBtn(left);
		reminderDialogBuilder.setRightBtn(right);
		reminderDialogBuilder.setCanceledOnTouchOutside(true);
		reminderDialogBuilder.setMessageDialogListener(iOnClickListener);
		reminderDialogBuilder.show();
	}

	public static void showUserPictureView(Activity activity,HeadPictureListener listener){
		// Bottom sheet for choosing a head picture; choices reach the HeadPictureListener.
		UserBottomDialogBuilder selectPictureDialog=new UserBottomDialogBuilder(activity);
		selectPictureDialog.setCanceledOnTouchOutside(true);
		selectPictureDialog.setPhoneListener(listener);
		selectPictureDialog.show();

	}

	/**
	 * @param view
	 *            用于获取上下文的View
	 * @param left
	 *            左边按钮的显示的文字
	 * @param right
	 *            右边按钮的显示文字
	 * @param hint
	 *            EditText显示的内容
	 */
	public static void setCommonDialog(View view, String title, String left,
                                       String right, String hint, PasswordClickListener iPasswordClickListener) {
		// The view is used only for its context, and CommonDialog's left button casts that context
		// to Activity, so the view should belong to an Activity window.
		Context activity = view.getContext();
		CommonDialog dialog = new CommonDialog(activity);
		dialog.setTitle(title);
		dialog.setLeftBtn(left);
		dialog.setRightBtn(right);
		// An empty or null hint leaves the layout's own hint in place.
		dialog.setEditTextHint(hint);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setDialogClickListener(iPasswordClickListener);
		dialog.show();
	}

	/**
	 * 显示可滑动的选择器
	 * 
	 * @param act
	 *            context环境
	 * @param items
	 *            显示的数值
	 * @param getResult
	 *            接口回调
	 */
	public static void showWheelView(Activity act, String[] items,
			IWheelViewResult getResult) {
		// Same picker with no title: passes null for titleStr.
		showWheelView(act, items, null, getResult);
	}

	/**
	 * 显示可滑动的选择器
	 * @param act
	 * context环境
	 * @param items
	 *            显示的数值
	 * @param getResult
	 *            接口回调
	 */
	public static void showWheelView(Activity act, String[] items,
                                     String titleStr, IWheelViewResult getResult) {
		WheelViewBuilder builder = new WheelViewBuilder(act);
		builder.setContent(items);
		builder.setViewResult(getResult);
		builder.setCanceledOnTouchOutside(true);
		// titleStr may be null when reached through the shorter overload.
		builder.setTitle(titleStr);
		builder.show();
	}


	/**
	 * 保存图片
     */
	public static void showSavePicView(Activity activity,ISavePicListener iSavePicListener) {
		SavePicDialogBuilder savePicDialog = new SavePicDialogBuilder(
				activity);
		savePicDialog.setCanceledOnTouchOutside(true);
		savePicDialog.setPhoneListener(iSavePicListener);
		savePicDialog.show();
	}

	/**
	 * The map is kept by reference and gets a "channel" entry put into it when a payment method is
	 * picked, so it must be mutable. state picks the payment host: true for StoreIndentActivity,
	 * false for PaymentFragment.
	 */
	public static void showPaymentView(Context activity,Map<String,String> map,boolean state) {
		PaymentBuilderDialog paymentDialog = new PaymentBuilderDialog(activity);
		paymentDialog.setCanceledOnTouchOutside(true);
		paymentDialog.setMapData(map);
		paymentDialog.setState(state);
		paymentDialog.show();
	}
}
