package com.quamemex.yiguhui.Common.View.pickerview.model;

/**
 * 滚轮Model
 *
 */
public interface IPickerViewData {
    /**
     * 产品需求：PickerView需要显示的内容<br>
     * 实现的类：
     * @return 显示的内容
     */
    String getPickerViewText();
}
