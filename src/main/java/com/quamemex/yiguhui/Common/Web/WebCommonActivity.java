/*
 * Web screen that sets its transition animations and then loads the URL from its launching Intent.
 */
package com.quamemex.yiguhui.Common.Web;

import android.os.Bundle;

import com.quamemex.yiguhui.Common.Web.Base.BaseWebActivity;
import com.quamemex.yiguhui.R;

/**
 * webview通用界面
 */

public class WebCommonActivity extends BaseWebActivity{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setPendingTransition(R.anim.slide_in_from_right, R.anim.one_slide_out_to_left, R.anim.one_slide_in_from_left,
                R.anim.slide_out_to_right);
        super.onCreate(savedInstanceState);
        // Must follow super.onCreate, which creates mWebView and reads defaultLoadUrl.
        setDefaultLoadUrl(defaultLoadUrl);
    }

    public void setDefaultLoadUrl(String url) {
        mWebView.loadUrl(url);
    }
}
