// Stands in for the Ping++ payment SDK (com.pingplusplus.android), a billing service this build cannot use.
package com.pingplusplus.android;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

/**
 * 支付入口：启动 PaymentActivity，结果经 onActivityResult(REQUEST_CODE_PAYMENT, ...) 带 pay_result 返回。
 * 这里没有支付渠道，结果总是未支付（"fail"）。
 */
public class Pingpp {

    public static final int REQUEST_CODE_PAYMENT = 0x201;

    /**
     * @param charge 服务端返回的支付凭据（JSON 原文）
     */
    public static void createPayment(Activity activity, String charge) {
        // 凭据在此无渠道可交，付款页直接回报未支付
        activity.startActivityForResult(new Intent(activity, PaymentActivity.class), REQUEST_CODE_PAYMENT);
    }

    /** 结果回到该 Fragment 的 onActivityResult */
    public static void createPayment(Fragment fragment, String charge) {
        fragment.startActivityForResult(new Intent(fragment.getActivity(), PaymentActivity.class), REQUEST_CODE_PAYMENT);
    }
}
