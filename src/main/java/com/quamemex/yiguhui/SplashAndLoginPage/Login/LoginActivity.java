/*
 * Login screen: it validates phone and password, sends them to the account request, and on success
 * reformats the birthday, saves the account info and closes. The register and forgot-password
 * buttons open their screens for a result. onActivityResult copies the returned phone and password
 * into the input fields, so the user can log in straight away. Success and failure toasts go
 * through a Handler as MSG_SUCC and MSG_FAILED messages instead of being shown directly in the
 * callbacks.
 */
package com.quamemex.yiguhui.SplashAndLoginPage.Login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.quamemex.yiguhui.Common.Account.AccountInfoBuilder;
import com.quamemex.yiguhui.Common.Activity.BaseActivity;
import com.quamemex.yiguhui.Common.Http.BaseBean.BaseBean;
import com.quamemex.yiguhui.Common.Http.HttpFactory;
import com.quamemex.yiguhui.Common.Http.HttpRequestListener.HttpRequestListener;
import com.quamemex.yiguhui.Common.Tools.AmcTools;
import com.quamemex.yiguhui.Common.Tools.ToastTools;
import com.quamemex.yiguhui.Common.View.EditText.ClearEditText;
import com.quamemex.yiguhui.Paramer;
import com.quamemex.yiguhui.R;
import com.quamemex.yiguhui.SplashAndLoginPage.Forgot.FindPasswordActivity;
import com.quamemex.yiguhui.SplashAndLoginPage.Login.Bean.LoginBean;
import com.quamemex.yiguhui.SplashAndLoginPage.Register.RegisterActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 登录Activity
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener{
    //用户名
    private ClearEditText mUserName;
    //登录密码
    private ClearEditText mUserPassword;
    //消息处理
    private final int MSG_SUCC = 1;
    private final int MSG_FAILED = 2;
    /**
     * Created during activity construction, so the Handler is bound to that thread's looper. The
     * message obj carrying result.data is never read in handleMessage.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case MSG_SUCC:
                    ToastTools.textToast("登陆成功");
                    break;
                case MSG_FAILED:
                    ToastTools.textToast("登陆失败");
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_login);
        initView();
    }

    /**
     * 初始化view
     */
    private void initView(){

        mUserName = (ClearEditText) findViewById(R.id.user_name);

        mUserPassword = (ClearEditText) findViewById(R.id.user_password);

        findViewById(R.id.confirm_sumbit).setOnClickListener(this);

        findViewById(R.id.remind_password).setOnClickListener(this);

        findViewById(R.id.remind_register).setOnClickListener(this);
        //隐藏键盘
        AmcTools.hideInputMethod(this,mUserName);
        AmcTools.hideInputMethod(this,mUserPassword);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.confirm_sumbit://登陆
                getData();
                break;
            case R.id.remind_register://注册
                Intent intent = new Intent(this,RegisterActivity.class);
                // The request codes Paramer.REGISTER and Paramer.PASSWORD are what
                // onActivityResult switches on to route the returned extras.
                startActivityForResult(intent,Paramer.REGISTER);
                break;
            case R.id.remind_password://找回密码
                Intent forgotIntent = new Intent(this,FindPasswordActivity.class);
                startActivityForResult(forgotIntent,Paramer.PASSWORD);
                break;
            default:
                break;
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled, so leaving a child screen by back leaves the fields
        // untouched. Both known request codes fill the fields the same way from "phone" and
        // "password" extras.
        if (resultCode == RESULT_OK){
            switch (requestCode){
                case Paramer.PASSWORD:
                    mUserName.setText(data.getStringExtra("phone"));
                    mUserPassword.setText(data.getStringExtra("password"));
                    break;
                case Paramer.REGISTER:
                    mUserName.setText(data.getStringExtra("phone"));
                    mUserPassword.setText(data.getStringExtra("password"));
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 登陆get数据
     */
    private void getData(){
        final String name = mUserName.getText().toString().trim();
        String password = mUserPassword.getText().toString().trim();
        // The name is checked before the password, so only one toast appears. Both values are
        // trimmed, and the trimmed password is what gets sent.
        if (TextUtils.isEmpty(name)){
            ToastTools.textToast("用户名不能为空");
        }else if (TextUtils.isEmpty(password)){
            ToastTools.textToast("密码不能为空");
        }else {
            Map<String, String> map = new HashMap<String,String>();
            //传递的参数
            map.put("phone", name);
            map.put("password", password);
            showProgressDialog();
            HttpFactory.getAccountAddress(LoginActivity.this, map, new HttpRequestListener<LoginBean>() {
                @Override
                public void doSuccess(BaseBean<LoginBean> result) {
                    dismissProgressDialog();
                    // If result or its data is null, the dialog is dismissed but no toast appears
                    // and the screen stays open.
                    if(result != null && result.data != null){
                        LoginBean bean = result.data;
                        // Any exception from saving or messaging is caught here, in which case no
                        // toast is sent and finish is not called.
                        try {
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                            // birthday arrives in seconds; times 1000 gives milliseconds, e.g.
                            // 86400 gives 1970-01-02 in UTC, formatted in the device's time zone.
                            // A missing or non-numeric value is kept as it came.
                            try {
                                bean.birthday = sdf.format(new Date(Long.parseLong(bean.birthday)*1000L));
                            } catch (NumberFormatException e) {
                            }
                            // Saving comes after the conversion, so the stored bean holds the
                            // formatted date string rather than raw seconds.
                            AccountInfoBuilder.saveAccountInfo(bean, true);
                            //发送消息
                            Message msg = handler.obtainMessage(MSG_SUCC,result.data);
                            // The message is queued before finish, and the Handler processes it
                            // after this callback returns.
                            handler.sendMessage(msg);
                            finish();
                        } catch (Exception e) {
                        }
                    }
                }
                @Override
                public void doFail(BaseBean result) {
                    dismissProgressDialog();
                    // A null failure result sends no message, so the user sees only the dialog
                    // closing.
                    if(result != null){
                        Message msg = handler.obtainMessage(MSG_FAILED,result.data);
                        handler.sendMessage(msg);
                    }
                }

            });
        }
    }
}
