/*
 * Single callback fired when the save-picture dialog's save action is chosen.
 */
package com.quamemex.yiguhui.Common.Dialog.Listener;

public interface ISavePicListener {
	/**
	 * 保存图片按钮点击
	 */
	public void savePic();
}
