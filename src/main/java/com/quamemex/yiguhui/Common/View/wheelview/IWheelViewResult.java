/*
 * Result callback that passes back the chosen wheel position.
 */
package com.quamemex.yiguhui.Common.View.wheelview;

/**
 * WheelView的一个接口 提供结果回调
 */
public interface IWheelViewResult {
    void getItemPosition(int index);
}
