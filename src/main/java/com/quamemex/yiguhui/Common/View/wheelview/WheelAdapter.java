/*
 * Text wheel data source giving item count, item text and maximum length.
 */
package com.quamemex.yiguhui.Common.View.wheelview;

public interface WheelAdapter {
    int getItemsCount();

    String getItem(int index);

    int getMaximumLength();
}
