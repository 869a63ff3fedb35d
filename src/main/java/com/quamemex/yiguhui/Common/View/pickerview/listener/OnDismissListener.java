/*
 * Callback for a dismissal, receiving the dismissed object untyped.
 */
package com.quamemex.yiguhui.Common.View.pickerview.listener;

public interface OnDismissListener {
    void onDismiss(Object o);

}
