/*
 * Settings screen that routes taps on six rows to other screens or to confirmed actions. onCreate
 * reads the stored "version" string before initView and checkVersion use it. Clearing the cache
 * rereads the total size so the label matches. Logging out asks the server first; only on success
 * is the most recent account marked as cancelled, the login screen opened and this screen
 * finished.
 */
package com.quamemex.yiguhui.EPage.Setting;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.quamemex.yiguhui.Common.Account.AccountInfoBuilder;
import com.quamemex.yiguhui.Common.Activity.ActionBarActivity;
import com.quamemex.yiguhui.Common.Dialog.DialogFactory;
import com.quamemex.yiguhui.Common.Dialog.Listener.IOnClickListener;
import com.quamemex.yiguhui.Common.Http.BaseBean.BaseBean;
import com.quamemex.yiguhui.Common.Http.HttpFactory;
import com.quamemex.yiguhui.Common.Http.HttpRequestListener.HttpRequestListener;
import com.quamemex.yiguhui.Common.Tools.AmcTools;
import com.quamemex.yiguhui.Common.Tools.DataCleanManager;
import com.quamemex.yiguhui.Common.Tools.SharedPreferencesTools;
import com.quamemex.yiguhui.Common.Tools.ToastTools;
import com.quamemex.yiguhui.Common.Web.WebCommonActivity;
import com.quamemex.yiguhui.EPage.Option.OptionBackAcctivity;
import com.quamemex.yiguhui.EPage.Password.AlterLoginPasswordActivity;
import com.quamemex.yiguhui.EPage.Version.VersionUpGradeActivity;
import com.quamemex.yiguhui.GAppliaction;
import com.quamemex.yiguhui.R;
import com.quamemex.yiguhui.SplashAndLoginPage.Login.LoginActivity;

/**
 * 设置
 * <hr/>
 */

public class SettingActivity extends ActionBarActivity implements View.OnClickListener {
    /**
     * Read from shared preferences under "version"; null when the key was never stored, which
     * checkVersion treats like the newest version.
     */
    private String version;
    private TextView tv_user_delete_num;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setPendingTransition(R.anim.slide_in_from_right, R.anim.one_slide_out_to_left,
                R.anim.one_slide_in_from_left, R.anim.slide_out_to_right);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pagee_setting);
        version = SharedPreferencesTools.getString(this, "version", null);
        initTitle();
        initView();
    }

    private void initTitle() {
        setTitle(getString(R.string.setting));
    }

    private void initView() {

        findViewById(R.id.rl_user_password).setOnClickListener(this);
        findViewById(R.id.rl_user_delete_num).setOnClickListener(this);
        findViewById(R.id.tv_user_option_back).setOnClickListener(this);
        findViewById(R.id.rl_user_alter_version).setOnClickListener(this);
        findViewById(R.id.rl_user_about_us).setOnClickListener(this);
        findViewById(R.id.rl_user_exit).setOnClickListener(this);
        tv_user_delete_num = (TextView) findViewById(R.id.tv_user_delete_num);
        TextView tv = (TextView) findViewById(R.id.tv_user_alter_version_num);
        // Both branches produce the text "V 1.0.0", so a stored version other than 1.0.0 is not
        // shown here.
        if (TextUtils.equals(version, "1.0.0")) {
            tv.setText("V " + version);
        } else {
            tv.setText("V 1.0.0");
        }
        // If reading the cache size throws, the label keeps whatever text the layout gave it.
        try {
            tv_user_delete_num.setText(DataCleanManager.getTotalCacheSize());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // One handler serves all six rows registered in initView; an unknown id falls through to
        // the empty default.
        switch (v.getId()) {
            case R.id.rl_user_password: {
                AmcTools.startActivitySafely
                        (this, new Intent(this, AlterLoginPasswordActivity.class), false);

            }
            break;
            // Clearing only happens after the user confirms in the dialog.
            case R.id.rl_user_delete_num: {
                DialogFactory.setMessage(this, getString(R.string.message_hint) ,
                        getString(R.string.message_delete_data),
                        getString(R.string.cancle),
                        getString(R.string.query),
                        new IOnClickListener() {
                            @Override
                            public void ok() {
                                DataCleanManager.clearAllCache();
                                try {
                                    // The size is read again after clearing, so the label shows
                                    // the total that remains; the success toast appears only if
                                    // that read does not throw.
                                    SettingActivity.this.tv_user_delete_num.setText(DataCleanManager.getTotalCacheSize());
                                    ToastTools.textToast("缓存清除成功！");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void cancel() {
                            }
                        });

            }
            break;
            case R.id.tv_user_option_back: {
                AmcTools.startActivitySafely
                        (this, new Intent(this, OptionBackAcctivity.class), false);
            }
            break;
            case R.id.rl_user_alter_version: {
                checkVersion();
            }
            break;
            case R.id.rl_user_about_us: {
                // WebCommonActivity receives the page to load and the title through the
                // "defaultLoadUrl" and "title" extras.
                Intent intentAbout = new Intent(this, WebCommonActivity.class);
                intentAbout.putExtra("defaultLoadUrl", "https://www.company.example/index/index/yghabout");
                intentAbout.putExtra("title", getString(R.string.user_about_us));
                AmcTools.startActivitySafely(this, intentAbout, false);
            }
            break;
            case R.id.rl_user_exit: {
                alterExit();
            }
            break;
            default:
                break;
        }
    }

    /**
     * 检测版本
     */
    private void checkVersion() {
        // A missing version and "1.0.0" both give the "already newest" toast. Any other stored
        // value opens the upgrade screen; for example "1.0.1" goes to doUpdate.
        if (TextUtils.isEmpty(version)) {
            ToastTools.textToast(getString(R.string.version_update_new));
        } else if (TextUtils.equals(version, "1.0.0")) {
            ToastTools.textToast(getString(R.string.version_update_new));
        } else {
            doUpdate();
        }
    }

    /**
     * 做更新
     */
    private void doUpdate() {
        AmcTools.startActivitySafely(this, new Intent(this, VersionUpGradeActivity.class), false);
    }


    private void alterExit() {
        // The logout request is sent only from ok; cancel leaves the session untouched.
        DialogFactory.setMessage(this, getString(R.string.message_hint), getString(R.string.message_exit_state),
                getString(R.string.cancle),
                getString(R.string.query),
                new IOnClickListener() {
                    @Override
                    public void ok() {
                        getExitData();
                    }

                    @Override
                    public void cancel() {
                    }
                });
    }

    private void getExitData() {
        // The progress dialog is shown before the request, and each callback dismisses it first so
        // it never stays up after a reply.
        showProgressDialog();
        HttpFactory.getUserLogout(this, null, new HttpRequestListener() {
            @Override
            public void doSuccess(BaseBean result) {
                dismissProgressDialog();
                ToastTools.textToast(getString(R.string.person_logout_success));
                //设置账号退出
                AccountInfoBuilder.setAccountCancle(AccountInfoBuilder.getRecentlyAccountInfo());
                // The intent is built from the application context rather than from this activity,
                // which finishes on the next line.
                AmcTools.startActivitySafely(GAppliaction.getAppContext(), new Intent(GAppliaction.getAppContext(), LoginActivity.class), false);
                finish();
            }

            @Override
            public void doFail(BaseBean result) {
                dismissProgressDialog();
                // A null or empty server message falls back to the generic network-error text.
                if (!TextUtils.isEmpty(result.message)) {
                    ToastTools.textToast(result.message);
                } else {
                    ToastTools.textToast(getString(R.string.net_exception));
                }
            }
        });
    }
}
