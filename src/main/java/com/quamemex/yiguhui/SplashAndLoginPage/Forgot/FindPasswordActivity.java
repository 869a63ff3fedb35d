/*
 * Password-reset screen: the user enters a phone number, requests an SMS code, and then submits
 * the code with a new password typed twice. Both buttons route through onClick. The code button
 * calls getNumData, which sends the phone number and, on success, starts a countdown on that
 * button. The submit button calls getSumbitData, which validates the fields in order and sends
 * phone, password and code. On success the phone and new password go back to the caller as
 * RESULT_OK extras and the screen finishes. Each request shows a progress dialog, and both of its
 * callbacks dismiss it first.
 */
package com.quamemex.yiguhui.SplashAndLoginPage.Forgot;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.quamemex.yiguhui.Common.Activity.ActionBarActivity;
import com.quamemex.yiguhui.Common.Http.BaseBean.BaseBean;
import com.quamemex.yiguhui.Common.Http.HttpFactory;
import com.quamemex.yiguhui.Common.Http.HttpRequestListener.HttpRequestListener;
import com.quamemex.yiguhui.Common.Tools.ToastTools;
import com.quamemex.yiguhui.Common.View.EditText.ClearEditText;
import com.quamemex.yiguhui.Common.View.timer.MyCountTimer;
import com.quamemex.yiguhui.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 找回密码
 */

public class FindPasswordActivity extends ActionBarActivity implements View.OnClickListener {
    //用户名
    private ClearEditText mNameEditText;
    //验证码
    private ClearEditText mVerifyNumEditText;
    //密码
    private ClearEditText mPasswordEditText;
    //确认密码
    private ClearEditText mPasswordAgainEditText;
    //发送验证码
    private MyCountTimer btTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setPendingTransition(R.anim.slide_in_from_right, R.anim.one_slide_out_to_left, R.anim.one_slide_in_from_left, R.anim.slide_out_to_right);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_password);
        // initView must run before any click, since it assigns the edit-text fields and the timer
        // that onClick reaches.
        initView();
    }

    private void initView(){
        setTitle(getString(R.string.user_find_password));
        mNameEditText = (ClearEditText) findViewById(R.id.input_phone_email);
        mVerifyNumEditText = (ClearEditText) findViewById(R.id.input_verify_num);
        mPasswordEditText = (ClearEditText) findViewById(R.id.input_password);
        mPasswordAgainEditText = (ClearEditText) findViewById(R.id.input_password_again);
        findViewById(R.id.btn_num).setOnClickListener(this);
        findViewById(R.id.confirm_sumbit).setOnClickListener(this);
        // The timer wraps the send-code button itself. It is started only after the server
        // confirms the code was sent.
        btTimer = new MyCountTimer((Button) findViewById(R.id.btn_num));
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_num:
                getNumData();
                break;
            case R.id.confirm_sumbit:
                getSumbitData();
                break;
            default:
                break;
        }
    }

    /**
     * 获取验证码
     */
    private void getNumData(){
        // The input is trimmed, so a phone made only of spaces counts as empty and sends no
        // request.
        final String mName = mNameEditText.getText().toString().trim();
        if (TextUtils.isEmpty(mName)) {
            ToastTools.textToast("手机号码不能为空");
        } else {
            Map<String,String> map = new HashMap<>();
            map.put("phone",mName);
            showProgressDialog();
            HttpFactory.getForgotSendCodeAddress(this, map, new HttpRequestListener() {
                @Override
                public void doSuccess(BaseBean result) {
                    dismissProgressDialog();
                    ToastTools.textToast("验证码发送成功");
                    btTimer.start();
                }
                @Override
                public void doFail(BaseBean result) {
                    dismissProgressDialog();
                    // A non-empty server message is preferred. Otherwise the generic network error
                    // string is shown.
                    if (!TextUtils.isEmpty(result.message)) {
                        ToastTools.textToast(result.message);
                    } else {
                        ToastTools.textToast(getString(R.string.net_except));
                    }
                }
            });
        }
    }

    /**
     * 提交数据
     */
    private void getSumbitData(){
        final String mName = mNameEditText.getText().toString().trim();
        final String mNum = mVerifyNumEditText.getText().toString().trim();
        final String mPassword = mPasswordEditText.getText().toString().trim();
        final String mPasswordAgain = mPasswordAgainEditText.getText().toString().trim();
        // Checks run in order, and only the first failing field is reported. For example, with
        // both code and password empty, only the missing-code toast appears.
        if (TextUtils.isEmpty(mName)){
            ToastTools.textToast("手机号码不能为空");
        }else if (TextUtils.isEmpty(mNum)){
            ToastTools.textToast(getString(R.string.register_send_code_sms));
        }else if (TextUtils.isEmpty(mPassword)){
            ToastTools.textToast(getString(R.string.register_password_sms));
        }else if (TextUtils.isEmpty(mPasswordAgain)){
            ToastTools.textToast(getString(R.string.register_query_password_sms));
        }else if (!TextUtils.equals(mPassword,mPasswordAgain)){
            ToastTools.textToast(getString(R.string.register_different_password_sms));
        }else{
            Map<String,String> map = new HashMap<>();
            map.put("phone",mName);
            // mPasswordAgain is sent, which equals mPassword here because the equality check above
            // passed.
            map.put("password",mPasswordAgain);
            map.put("code",mNum);
            showProgressDialog();
            HttpFactory.getForgotPasAddress(this, map, new HttpRequestListener() {
                @Override
                public void doSuccess(BaseBean result) {
                    dismissProgressDialog();
                    Intent intent = new Intent();
                    // LoginActivity reads these "phone" and "password" extras under its PASSWORD
                    // request code to prefill its login fields.
                    intent.putExtra("phone",mName);
                    intent.putExtra("password",mPasswordAgain);
                    setResult(RESULT_OK,intent);
                    // finish only schedules the close, so the success toast below is still
                    // reached.
                    finish();
                    ToastTools.textToast(getString(R.string.password_alter_success));
                }
                @Override
                public void doFail(BaseBean result) {
                    dismissProgressDialog();
                    if (!TextUtils.isEmpty(result.message)) {
                        ToastTools.textToast(result.message);
                    } else {
                        // This failure path uses the net_exception string, while the send-code
                        // failure path uses net_except.
                        ToastTools.textToast(getString(R.string.net_exception));
                    }
                }
            });
        }
    }
}
