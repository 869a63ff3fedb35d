/*
 * Builds a dialog with a title, one text field and two buttons, on top of the create-then-show
 * sequence in DialogBuilder. onInit inflates the layout and wires the buttons and back key before
 * the dialog is shown. onShow runs after show, clears the window flags that block the keyboard and
 * installs the inflated view, so both methods share dialogView and must run in that order. The
 * right button passes the trimmed text to the PasswordClickListener, and empty text only shows a
 * toast. The left button and the back key report to the listener and always dismiss.
 */
package com.quamemex.yiguhui.Common.Dialog.CommonBuilder;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.quamemex.yiguhui.Common.Dialog.DialogBuilder;
import com.quamemex.yiguhui.Common.Dialog.Listener.PasswordClickListener;
import com.quamemex.yiguhui.Common.Tools.AmcTools;
import com.quamemex.yiguhui.Common.Tools.ToastTools;
import com.quamemex.yiguhui.R;

/**
 * 带输入框的通用对话框
 */
public class CommonDialog extends DialogBuilder {

	/**
	 * Inflated in onInit and attached in onShow; it stays null until create has run.
	 */
	private View dialogView;
	private PasswordClickListener iPasswordClickListener;
	private String mEmptyhint;

	public CommonDialog(Context context) {
		super(context);
	}

	@Override
	protected void onInit(final Dialog dialog) {
		super.onInit(dialog);
		dialogView = LayoutInflater.from(mContext).inflate(R.layout.dialog_text,
                null);
		final EditText passwordEditText = (EditText) dialogView
                .findViewById(R.id.et_password);
		Button btn_left = (Button) dialogView.findViewById(R.id.btn_left);
		Button btn_right = (Button) dialogView.findViewById(R.id.btn_right);
		btn_left.setText(mLeft);
		btn_right.setText(mRight);
		// The title view is set only for non-empty text, so an unset title keeps whatever text the
		// layout defines.
		if (!TextUtils.isEmpty(mTitle))
			((TextView) dialogView.findViewById(R.id.iv_title)).setText(mTitle);
		if (!TextUtils.isEmpty(mEmptyhint))
			passwordEditText.setHint(mEmptyhint);

		btn_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (iPasswordClickListener != null) {
					iPasswordClickListener.cancel();
					// The keyboard is hidden only when a listener is set, and the cast needs
					// mContext to be an Activity.
					AmcTools.hidetKeyboard((Activity) mContext, passwordEditText);
				}
				dialog.dismiss();
			}
		});
		btn_right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				String editTextStr = passwordEditText.getText().toString()
                        .trim();
				// Trimming makes whitespace-only input count as empty, so "  " gives the toast and
				// the dialog stays open.
				if (!TextUtils.isEmpty(editTextStr)) {
					if (iPasswordClickListener != null) {
						iPasswordClickListener.ok(editTextStr);
						// The dismiss sits inside the listener check, so with no listener a
						// non-empty confirm leaves the dialog open.
						dialog.dismiss();
					}
				} else {
					ToastTools.textToast("内容不能为空！");
				}
			}
		});

		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
				boolean result = false;
				// Returning true consumes the back key; the listener hears onKeyBackDown rather
				// than cancel.
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					result = true;
					if (iPasswordClickListener != null)
						iPasswordClickListener.onKeyBackDown();
					dialog.dismiss();
				}
				return result;
			}
		});
	}

	public void setEditTextHint(String hint) {
		this.mEmptyhint = hint;
	}

	public void setDialogClickListener(PasswordClickListener l) {
		this.iPasswordClickListener = l;
	}

	@Override
	protected void onShow(Dialog dialog) {
		// allow the EditText inside the AlertDialog to bring up the soft keyboard
		dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE|WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		// ADJUST_PAN shifts the window so the focused field stays visible above the soft keyboard.
		dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		// Set after show, because the AlertDialog sets up its own content while showing and would
		// replace a view installed earlier.
		dialog.setContentView(dialogView);
	}

}
