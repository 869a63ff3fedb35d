package com.quamemex.yiguhui.Common.Web.Base;

/**
 * WebView通用的key
 */

public class WebViewConst {
    /**
     * 标题
     */
    public static final String TITLE ="title";

    /**
     * 页面加载完成后是否用网页标题刷新标题
     */
    public static final String IS_REFRESHEN_TITLE ="isRefreshenTitle";

    /**
     * 默认加载的Url
     */
    public static final String DEFAULT_LOAD_URL="defaultLoadUrl";

}
