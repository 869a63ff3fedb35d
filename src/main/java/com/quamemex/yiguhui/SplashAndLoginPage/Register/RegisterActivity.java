/*
 * Registration screen that collects a phone number, a verification code, a password typed twice
 * and an optional invite code. The code button sends the phone to the send-code request and starts
 * the countdown timer only when sending succeeds. The submit button validates the fields, asks for
 * confirmation when no invite code is given, then posts the registration. A successful
 * registration saves the returned account and signals the handler. The handler returns the phone
 * and password to the caller and finishes the screen. The fields mName and mPasswordAgain are
 * written by getData and read later by the handler, so the handler always sees the values of the
 * most recent submit.
 */
package com.quamemex.yiguhui.SplashAndLoginPage.Register;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.quamemex.yiguhui.Common.Account.AccountInfoBuilder;
import com.quamemex.yiguhui.Common.Activity.ActionBarActivity;
import com.quamemex.yiguhui.Common.Dialog.DialogFactory;
import com.quamemex.yiguhui.Common.Dialog.Listener.IOnClickListener;
import com.quamemex.yiguhui.Common.Http.BaseBean.BaseBean;
import com.quamemex.yiguhui.Common.Http.HttpFactory;
import com.quamemex.yiguhui.Common.Http.HttpRequestListener.HttpRequestListener;
import com.quamemex.yiguhui.Common.Tools.ToastTools;
import com.quamemex.yiguhui.Common.View.EditText.ClearEditText;
import com.quamemex.yiguhui.Common.View.timer.MyCountTimer;
import com.quamemex.yiguhui.R;
import com.quamemex.yiguhui.SplashAndLoginPage.Login.Bean.LoginBean;

import java.util.HashMap;
import java.util.Map;

public class RegisterActivity extends ActionBarActivity implements View.OnClickListener {
    private ClearEditText mNameEditText; //手机号
    private ClearEditText mVerifyNumEditText; //验证码
    private ClearEditText mPasswordEditText; //密码
    private ClearEditText mPasswordAgainEditText; //密码 2次
    private ClearEditText mInviteEditText; //邀请码

    /**
     * Counts down on the code button; it is started only from the send-code success callback.
     */
    private MyCountTimer btTimer;
    /**
     * Set on each submit and read by the handler to fill the result intent; the code button's
     * check does not touch it.
     */
    private String mName;
    private String mPasswordAgain;


    //消息常量
    private final int MSG_SUCC = 0x01;
    /**
     * Both codes tell the handler whether to finish with a result or just show a failure toast.
     */
    private final int MSG_FAILED = 0x02;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setPendingTransition(R.anim.slide_in_from_right,
                R.anim.one_slide_out_to_left,
                R.anim.one_slide_in_from_left,
                R.anim.slide_out_to_right);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        initView();

    }

    private void initView() {
        setTitle("注册");


        mNameEditText = (ClearEditText) findViewById(R.id.input_phone_email); //手机号
        mVerifyNumEditText = (ClearEditText) findViewById(R.id.input_verify_num); //验证码
        mPasswordEditText = (ClearEditText) findViewById(R.id.input_password); //密码
        mPasswordAgainEditText = (ClearEditText) findViewById(R.id.input_password_again); //密码 2次
        mInviteEditText = (ClearEditText)findViewById(R.id.input_invite); //邀请码


        //点击获取验证码
        findViewById(R.id.btn_num).setOnClickListener(this);

        //点击完成注册
        findViewById(R.id.confirm_sumbit).setOnClickListener(this);

        btTimer = new MyCountTimer((Button) findViewById(R.id.btn_num));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_num: //获取验证码
                getNumData();
                break;
            case R.id.confirm_sumbit:
                getData();
                break;
        }
    }

    //获取验证码
    private void getNumData() {

        // Reads into a local of the same name, so the field mName keeps whatever the last submit
        // stored.
        String mName = mNameEditText.getText().toString().trim();
        // An empty phone (after trimming) stops here with a toast and sends no request.
        if (TextUtils.isEmpty(mName)) { //手机号码为空
            ToastTools.textToast("手机号码不能为空");
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("phone", mName);
        showProgressDialog();
        HttpFactory.getSendCodeAddress(this, map, new HttpRequestListener() {
            @Override
            public void doSuccess(BaseBean result) {
                dismissProgressDialog();
                ToastTools.textToast("验证码发送成功");
                btTimer.start();
            }

            @Override
            public void doFail(BaseBean result) {
                dismissProgressDialog();
                // Prefers the server's message and falls back to a fixed text when it is null or
                // empty.
                if (!TextUtils.isEmpty(result.message))
                    ToastTools.textToast(result.message);
                else
                    ToastTools.textToast("验证码发送失败");
            }
        });
    }

    //点击完成时的相关操作
    private void getData() {
        mName = mNameEditText.getText().toString().trim();
        String mNum = mVerifyNumEditText.getText().toString().trim();
        String mPassword = mPasswordEditText.getText().toString().trim();
        mPasswordAgain = mPasswordAgainEditText.getText().toString().trim();
        final String mInvite = mInviteEditText.getText().toString().trim();
        // Only the first failing check shows a toast and nothing is sent; with an empty code and
        // mismatched passwords, only the code prompt appears.
        if (TextUtils.isEmpty(mName)) { //手机号码为空
            ToastTools.textToast("手机号码不能为空");
        } else if (TextUtils.isEmpty(mNum)) { //验证码为空
            ToastTools.textToast(getString(R.string.register_send_code_sms));
        } else if (TextUtils.isEmpty(mPassword)) { //密码为空
            ToastTools.textToast(getString(R.string.register_password_sms));
        } else if (TextUtils.isEmpty(mPasswordAgain)) { //再次密码为空
            ToastTools.textToast(getString(R.string.register_query_password_sms));
        } else if (!TextUtils.equals(mPassword, mPasswordAgain)) { //两次密码不一致
            ToastTools.textToast(getString(R.string.register_different_password_sms));
        } else if (!TextUtils.isEmpty(mInvite)) {  //邀请码不为空

            getSumbitData(mName, mPasswordAgain, mNum, mInvite);

        } else { //邀请码为空
            // Only the confirm button submits, passing an empty invite code; cancel leaves the
            // form as it is.
            DialogFactory.setMessage(this, getString(R.string.message_hint), getString(R.string.message_register), getString(R.string.cancle), getString(R.string.query), new IOnClickListener() {
                @Override
                public void ok() {

                    getSumbitData(mName, mPasswordAgain, mNum, mInvite);
                }

                @Override
                public void cancel() {

                }
            });
        }


    }

    /**
     * 获取注册结果
     */
    private void getSumbitData(String mName, String mPasswordAgain, String mNum, String mInvite) {

        // The referral key is always sent, holding an empty string when no invite code was
        // entered.
        Map<String, String> hashMap = new HashMap<>();
        hashMap.put("phone", mName);
        hashMap.put("password", mPasswordAgain);
        hashMap.put("code", mNum);
        hashMap.put("referral", mInvite);
        showProgressDialog();
        HttpFactory.getRegisterAddress(RegisterActivity.this, hashMap, new HttpRequestListener<LoginBean>() {
            @Override
            public void doSuccess(BaseBean<LoginBean> result) {
                dismissProgressDialog();
                // If the result or its data is null, the dialog still closes but no message is
                // posted, so the screen stays open with no toast.
                if (result != null && result.data != null) {
                    LoginBean data = result.data;
                    // The account is saved before the success message is posted, so it is stored
                    // before the screen finishes.
                    AccountInfoBuilder.saveAccountInfo(data, true);
                    Message msg = handler.obtainMessage(MSG_SUCC, result.data);
                    handler.sendMessage(msg);
                }
            }

            @Override
            public void doFail(BaseBean result) {
                dismissProgressDialog();
                if (result != null) {
                    // The handler ignores the attached data and shows a fixed failure text, so the
                    // server's message is not shown here; a null result posts nothing.
                    Message msg = handler.obtainMessage(MSG_FAILED, result.data);
                    handler.sendMessage(msg);
                }
            }
        });
    }

    /**
     * 处理handle消息事件
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SUCC:
                    Intent intent = new Intent();
                    // Returns the trimmed phone and the confirmed password with RESULT_OK so the
                    // starting screen can use them.
                    intent.putExtra("phone", mName);
                    intent.putExtra("password", mPasswordAgain);
                    RegisterActivity.this.setResult(RESULT_OK, intent);
                    ToastTools.textToast("注册成功");
                    RegisterActivity.this.finish();
                    break;
                case MSG_FAILED:

                    ToastTools.textToast("注册失败");
                    break;
            }
        }
    };
}
