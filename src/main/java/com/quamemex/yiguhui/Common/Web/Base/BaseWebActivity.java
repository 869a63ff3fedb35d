/*
 * Provides a full-screen WebView for subclasses. onCreate inflates the layout, wires the clients
 * and applies the settings, then reads the title, the title-refresh flag and the start URL from
 * the launching Intent. It never loads a page itself, so subclasses load defaultLoadUrl after
 * super.onCreate. Page start and finish show and hide the progress dialog, links stay in the view
 * except tel and sms, and Back walks the page history before closing.
 */
package com.quamemex.yiguhui.Common.Web.Base;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.quamemex.yiguhui.Common.Activity.ActionBarActivity;
import com.quamemex.yiguhui.R;

/**
 * webview基础界面
 */

public class BaseWebActivity extends ActionBarActivity {
    protected WebView mWebView;
    /**
     * Read from the Intent in defaultSetting; when true, each finished page replaces the screen
     * title with the page's own title.
     */
    private boolean isRefreshenTitle = false;

    /**
     * Set at the end of onCreate and null if the extra is absent; it is only stored here.
     */
    protected String defaultLoadUrl;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_base_web);
        // initView must come first because defaultSetting applies its settings to mWebView, which
        // initView looks up.
        initView();
        defaultSetting();
        //设置title
        setTitle(getIntent().getStringExtra(WebViewConst.TITLE));
        //获取带进来的url
        defaultLoadUrl = getIntent().getStringExtra(WebViewConst.DEFAULT_LOAD_URL);
    }

    @Override
    protected void onPause() {
        mWebView.reload();
        super.onPause();
    }

    private void initView() {
        mWebView = (WebView) findViewById(R.id.webView);
        mWebView.setHorizontalScrollBarEnabled(false);
        mWebView.setVerticalScrollBarEnabled(false);
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }
        });
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Both page callbacks go through runOnUiThread, which runs the block at once on
                // the UI thread and queues it from any other thread.
                BaseWebActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showProgressDialog();
                    }
                });
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                BaseWebActivity.this.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        dismissProgressDialog();
                    }
                });
                // With the flag off, the Intent title set in onCreate stays.
                if (isRefreshenTitle) {
                    setTitle(view.getTitle());
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Dial and SMS links go to the system as ACTION_DIAL and ACTION_SENDTO intents,
                // which open the dialer or composer rather than calling or sending. Every other
                // URL loads in this same view, and returning true marks the URL as handled here.
                if (url.startsWith("tel:")) {
                    Intent intent = new Intent(
                            Intent.ACTION_DIAL, Uri.parse(url));
                    startActivity(intent);
                    view.reload();
                } else if (url.startsWith("sms:") || url.startsWith("smsto:")) {
                    Intent intent = new Intent(Intent.ACTION_SENDTO,
                            Uri.parse(url));
                    startActivity(intent);
                    view.reload();
                } else {
                    view.loadUrl(url);
                }
                return true;
            }
        });
    }

    private void defaultSetting() {
        isRefreshenTitle = getIntent().getBooleanExtra(WebViewConst.IS_REFRESHEN_TITLE, false);
        WebSettings webSettings = mWebView.getSettings();
        //本地缓存
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        //单列显示
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSaveFormData(true);
        webSettings.setJavaScriptEnabled(true);
        // setDisplayZoomControls exists only from API 11, so the SDK check guards the call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            webSettings.setDisplayZoomControls(false);
        }
        //使网页可访问本地存储
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        //扩大比例的缩放
        webSettings.setUseWideViewPort(true);
        //设置是否支持缩放
        webSettings.setSupportZoom(true);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handler;
        // With back history, Back goes back a page. Without history, it falls through to default
        // handling, which closes the activity.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
            // Any load in progress is stopped before stepping back one page in history.
            mWebView.stopLoading();
            mWebView.goBack();
            handler = true;
        } else {
            handler = super.onKeyDown(keyCode, event);
        }
        return handler;
    }



}
