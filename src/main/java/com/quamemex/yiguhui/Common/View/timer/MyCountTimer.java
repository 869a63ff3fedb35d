/*
 * Counts down 60 seconds in one-second ticks for a verification-code button. Each tick disables
 * the button and shows the whole seconds left, so 45300 ms left shows 45. When the count ends, the
 * button gets the get_verify_num string back and is re-enabled, but only if its text is non-empty.
 */
package com.quamemex.yiguhui.Common.View.timer;

import android.os.CountDownTimer;
import android.text.Html;
import android.text.TextUtils;
import android.widget.TextView;

import com.quamemex.yiguhui.R;

/**
 * 获取验证码的CountTimer
 */

public class MyCountTimer extends CountDownTimer {
    public static final int TIME_COUNT = 60000;

    private TextView btn;
    private int endStrRid;

    public MyCountTimer(TextView btn) {
        super(TIME_COUNT, 1000);
        this.btn = btn;
        endStrRid = R.string.get_verify_num;
    }

    @Override
    public void onFinish() {//计时完毕时触发
        if (!TextUtils.isEmpty(btn.getText())) {
            btn.setText(endStrRid);
            btn.setEnabled(true);
        }
    }

    @Override
    public void onTick(long millisUntilFinished) {
        btn.setEnabled(false);

        String strTime = "获取中" + millisUntilFinished / 1000 + "秒";
        btn.setText(Html.fromHtml(strTime));
    }
}
