/*
 * Callbacks for the two buttons of the reminder dialog from setMessage.
 */
package com.quamemex.yiguhui.Common.Dialog.Listener;

public interface IOnClickListener {

	public void ok();
	
	public void cancel();
}
