/*
 * Empty type used only as the type argument of PersionTribeViewData; it holds no data.
 */
package com.quamemex.yiguhui.Common.CommonType.PersionItemOtherData;

public class PersionTribeBean {
}
