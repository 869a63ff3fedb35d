/*
 * Shows a confirmation dialog asking whether to update the app. Cancel just closes it, and confirm
 * opens the update link in a viewer and then closes. onCreate sets the layout, turns off finishing
 * on outside touches where the platform supports that, and wires both buttons to onClick. The back
 * key is consumed, so it does not dismiss the dialog.
 */
package com.quamemex.yiguhui.EPage.Version;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.quamemex.yiguhui.Common.APIUtil.APIUtils;
import com.quamemex.yiguhui.Common.Http.HttpConst;
import com.quamemex.yiguhui.Common.Tools.AmcTools;
import com.quamemex.yiguhui.R;

public class VersionUpGradeActivity extends Activity implements View.OnClickListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_version_upgrade);
        // setFinishOnTouchOutside exists only from Honeycomb on, so the call is kept behind this
        // version check.
        if (APIUtils.hasHoneycomb()) {
            setTouchOutside();
        }
        initView();
    }

    private void initView() {
        TextView mTextContent = (TextView) findViewById(R.id.tv_dialog_content);
        Button mTextDenial = (Button) findViewById(R.id.btn_dialog_confirm_cancel);
        Button mTextConfirm = (Button) findViewById(R.id.btn_dialog_confirm_submit);
        mTextContent.setText("请确认是否进行更新");
        mTextDenial.setOnClickListener(this);
        mTextConfirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_dialog_confirm_cancel:
                finish();
                break;
            case R.id.btn_dialog_confirm_submit:
                Intent updateIntent = new Intent(Intent.ACTION_VIEW);
                updateIntent.setData(Uri.parse(HttpConst.GET_VERSION_LINL));
                // A false return means the implicit view intent could not be started, so the same
                // intent is retried with an explicit browser component.
                if (!AmcTools.startActivitySafely(VersionUpGradeActivity.this, updateIntent, false)) {
                    // Fall back to the stock browser
                    updateIntent.setClassName("com.android.browser", "com.android.browser.BrowserActivity");
                    AmcTools.startActivitySafely(VersionUpGradeActivity.this, updateIntent, true);
                }
                // Runs whether or not either start attempt succeeded, so the dialog closes in
                // every confirm case.
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            // Returning true marks the back key as handled, so the default back behaviour of
            // finishing the activity never runs.
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void setTouchOutside() {
        this.setFinishOnTouchOutside(false);
    }
}
