/*
 * Screen for changing the login password: the confirm button hides the keyboard and runs getData,
 * which checks the three trimmed fields in order and stops at the first failure with a toast. Only
 * when all checks pass is the current account's parameter map fetched through a callback, given
 * the old and new passwords, and posted with HttpFactory.getAlterPassword. A progress dialog
 * covers the request; success toasts and closes the screen, and failure shows the server's message
 * or a network error.
 */
package com.quamemex.yiguhui.EPage.Password;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.quamemex.yiguhui.Common.Account.AccountInfoBuilder;
import com.quamemex.yiguhui.Common.Account.Listener.UserMapListener;
import com.quamemex.yiguhui.Common.Activity.ActionBarActivity;
import com.quamemex.yiguhui.Common.Http.BaseBean.BaseBean;
import com.quamemex.yiguhui.Common.Http.HttpFactory;
import com.quamemex.yiguhui.Common.Http.HttpRequestListener.HttpRequestListener;
import com.quamemex.yiguhui.Common.Tools.AmcTools;
import com.quamemex.yiguhui.Common.Tools.ToastTools;
import com.quamemex.yiguhui.Common.View.EditText.ClearEditText;
import com.quamemex.yiguhui.R;

import java.util.Map;

public class AlterLoginPasswordActivity extends ActionBarActivity {

    private ClearEditText mEditTextOld;
    private ClearEditText mEditTextNew;
    private ClearEditText mEditTextQuery;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setPendingTransition(R.anim.slide_in_from_right, R.anim.one_slide_out_to_left, R.anim.one_slide_in_from_left, R.anim.slide_out_to_right);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pagee_password);
        initView();
    }

    private void initView() {
        setTitle(getString(R.string.user_alter_password));
        setRightText("确认");
        setRightTextClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the soft keyboard of all three fields before the checks run.
                AmcTools.hidetKeyboard(AlterLoginPasswordActivity.this,mEditTextOld,mEditTextNew,mEditTextQuery);
                getData();
            }
        });
        mEditTextOld = (ClearEditText) findViewById(R.id.et_password_now);
        mEditTextNew = (ClearEditText) findViewById(R.id.et_password_new);
        mEditTextQuery = (ClearEditText) findViewById(R.id.et_password_query_new);
    }

    /**
     * Order of checks: each field non-empty, then new equals confirmation, then new differs from
     * old. Example: old "a", new "b", confirmation "c" fails the match check; old "a", new "a",
     * confirmation "a" passes that and fails the last one.
     */
    private void getData() {
        // Declared final because the anonymous callbacks below read them; the confirmation value
        // is only compared, never sent.
        final String passwordOld = mEditTextOld.getText().toString().trim();
        final String passwordNew = mEditTextNew.getText().toString().trim();
        String passwordQuery = mEditTextQuery.getText().toString().trim();
        if (TextUtils.isEmpty(passwordOld)) {
            ToastTools.textToast(getString(R.string.password_old_no_null));
        } else if (TextUtils.isEmpty(passwordNew)) {
            ToastTools.textToast(getString(R.string.password_new_no_null));
        } else if (TextUtils.isEmpty(passwordQuery)) {
            ToastTools.textToast(getString(R.string.password_query_no_null));
        } else if (!TextUtils.equals(passwordNew, passwordQuery)) {
            ToastTools.textToast(getString(R.string.password_new_query_no_same));
        } else if (TextUtils.equals(passwordNew, passwordOld)) {
            ToastTools.textToast(getString(R.string.password_new_query_same));
        } else {
            AccountInfoBuilder.getCurrentAccountLineMap(new UserMapListener() {
                @Override
                public void doUserMap(Map<String, String> map) {
                    map.put("oldpassword", passwordOld);
                    map.put("newpassword", passwordNew);
                    // The dialog is shown only once the account map has arrived, and each of the
                    // two result callbacks dismisses it.
                    showProgressDialog();
                    HttpFactory.getAlterPassword(AlterLoginPasswordActivity.this, map, new HttpRequestListener() {
                        @Override
                        public void doSuccess(BaseBean result) {
                            dismissProgressDialog();
                            ToastTools.textToast(getString(R.string.password_alter_success));
                            finish();
                        }

                        @Override
                        public void doFail(BaseBean result) {
                            dismissProgressDialog();
                            // Falls back to the generic network-error text when the server message
                            // is empty or null.
                            if (!TextUtils.isEmpty(result.message)) {
                                ToastTools.textToast(result.message);
                            } else {
                                ToastTools.textToast(getString(R.string.net_exception));
                            }

                        }
                    });
                }
            });
        }
    }
}
