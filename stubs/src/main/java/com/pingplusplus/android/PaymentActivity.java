// Stands in for the Ping++ payment SDK (com.pingplusplus.android), a billing service this build cannot use.
package com.pingplusplus.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * 支付页：没有可用的支付渠道，立即以 pay_result="fail" 结束，从不返回成功。
 */
public class PaymentActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent data = new Intent();
        data.putExtra("pay_result", "fail");
        data.putExtra("error_msg", "channel_unavailable");
        data.putExtra("extra_msg", "此版本不含支付渠道，订单未支付");
        setResult(RESULT_OK, data);
        finish();
    }
}
