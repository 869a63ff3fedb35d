/*
 * Base for the app's dialog builders: setters store texts and flags in protected fields for
 * subclasses to read. create makes an empty AlertDialog and hands it to onInit for wiring. show
 * then shows it and calls onShow, so subclasses can set content once the dialog is showing. Any
 * exception from show or onShow is discarded, and the dialog is still returned.
 */
package com.quamemex.yiguhui.Common.Dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

public abstract class DialogBuilder {

	protected Context mContext;
	protected boolean mCanceledOnTouchOutside;

	protected String mTitle;
	protected String mContent;
	protected String mLeft;
	protected String mRight;
	protected String mSingle;
	protected String mContentTop;
	protected String	mContentBottom;
	protected boolean mBackState;

	public DialogBuilder(Context context) {
		this.mContext = context;
	}

	public AlertDialog create() {
		AlertDialog d = new AlertDialog.Builder(mContext).create();
		onInit(d);
		return d;
	}

	/**
	 * Setters must be called before show, because onInit reads the fields while create runs.
	 */
	public AlertDialog show() {
		AlertDialog d = create();
		try{
			d.show();
			onShow(d);
		}catch (Exception e){

		}

		return d;
	}

	/**
	 * Subclasses call super first so the outside-touch setting is applied before their own wiring.
	 */
	protected void onInit(Dialog dialog) {
		dialog.setCanceledOnTouchOutside(mCanceledOnTouchOutside);
	}

	protected abstract void onShow(Dialog dialog);

	public void setCanceledOnTouchOutside(boolean mCanceledOnTouchOutside) {
		this.mCanceledOnTouchOutside = mCanceledOnTouchOutside;
	}

	public void setTitle(String mTitle) {
		this.mTitle = mTitle;
	}

	public void setContent(String mContent) {
		this.mContent = mContent;
	}

	public void setLeftBtn(String mLeft) {
		this.mLeft = mLeft;
	}

	public void setRightBtn(String mRight) {
		this.mRight = mRight;
	}
	public void setSingleBtn(String string){
		mSingle=string;
	}

	public void setBackListener(boolean state) {
		this.mBackState = state;
	}

	public void setContextTop(String mContentTop) {
		this.mContentTop = mContentTop;
	}

	public void setContextBottom(String mContentBottom) {
		this.mContentBottom = mContentBottom;
	}
}
