/*
 * Screen for sending user feedback text: the action bar's right button trims and checks the typed
 * text, then, once the current account's parameter map arrives through a callback, adds the text
 * under "content" and posts it with HttpFactory.getOptionBack. A progress dialog covers the
 * request; success shows a toast and closes the screen, and failure shows the server's message or
 * a generic network error.
 */
package com.quamemex.yiguhui.EPage.Option;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.quamemex.yiguhui.Common.Account.AccountInfoBuilder;
import com.quamemex.yiguhui.Common.Account.Listener.UserMapListener;
import com.quamemex.yiguhui.Common.Activity.ActionBarActivity;
import com.quamemex.yiguhui.Common.Http.BaseBean.BaseBean;
import com.quamemex.yiguhui.Common.Http.HttpFactory;
import com.quamemex.yiguhui.Common.Http.HttpRequestListener.HttpRequestListener;
import com.quamemex.yiguhui.Common.Tools.ToastTools;
import com.quamemex.yiguhui.R;

import java.util.Map;

public class OptionBackAcctivity extends ActionBarActivity{
    private EditText mEditText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the transitions are already in place when the base class's
        // onCreate runs.
        setPendingTransition(R.anim.slide_in_from_right, R.anim.one_slide_out_to_left, R.anim.one_slide_in_from_left, R.anim.slide_out_to_right);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pageb_reply);
        initView();
    }

    private void initView() {
        setTitle(getString(R.string.user_option));
        setRightText(getString(R.string.send));
        // The listener reads mEditText, which is assigned a few lines below; that works because a
        // click can only arrive after initView has returned.
        setRightTextClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming first means whitespace-only input counts as empty and is rejected by
                // validateAdvice.
                String mContent = mEditText.getText().toString().trim();
                if (validateAdvice(mContent)) {
                    initLine(mContent);
                }
            }
        });
        mEditText = (EditText) findViewById(R.id.et_repyle);
    }

    private void initLine(final String mContent) {
        AccountInfoBuilder.getCurrentAccountLineMap(new UserMapListener() {
            @Override
            public void doUserMap(Map<String, String> map) {
                map.put("content",mContent);
                showProgressDialog();
                HttpFactory.getOptionBack(OptionBackAcctivity.this, map, new HttpRequestListener() {
                    @Override
                    public void doSuccess(BaseBean result) {
                        dismissProgressDialog();
                        ToastTools.textToast(getString(R.string.reply_option_success));
                        finish();
                    }

                    @Override
                    public void doFail(BaseBean result) {
                        dismissProgressDialog();
                        // An empty or null server message falls back to the generic network-error
                        // text.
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

    /**
     * Accepts only text of 1 to 1000 characters: empty or null shows the send_data prompt, and
     * 1001 characters or more shows the too-long reminder; both return false so nothing is sent.
     */
    private boolean validateAdvice(String advice) {
        boolean valid = false;
        if (advice != null && advice.length() > 0) {
            if (advice.length() > 1000) {
                ToastTools.textToast(getString(R.string.comment_reminder_more));
            } else {
                valid = true;
            }
        } else {
            ToastTools.textToast(getString(R.string.send_data));
        }
        return valid;
    }
}
