/*
 * Lets a host start and stop a view's auto-scrolling loop.
 */
package com.quamemex.yiguhui.Common.CommonType.BannerData;

public interface Reloadable {
    /**
     * 滚动循环处理
     * */
    void onReload();

    /**
     * 停止滚动循环处理
     * */
    void onRecyle();
}
