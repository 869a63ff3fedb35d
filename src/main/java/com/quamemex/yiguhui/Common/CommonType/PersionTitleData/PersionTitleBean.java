/*
 * Empty type used only as the type argument of PersionTitleViewData; it holds no data.
 */
package com.quamemex.yiguhui.Common.CommonType.PersionTitleData;

public class PersionTitleBean {
}
