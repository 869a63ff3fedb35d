/*
 * Empty type used only as the type argument of PersionQrViewData; it holds no data.
 */
package com.quamemex.yiguhui.Common.CommonType.PersionQrData;

public class PersionQrBean {
}
