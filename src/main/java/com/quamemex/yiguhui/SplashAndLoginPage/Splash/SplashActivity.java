/*
 * Splash screen built in code from a full-screen image and a skip button in the top-right corner.
 * onCreate queues a TIOMEOUT message three seconds later. When the handler gets it, the first
 * launch opens the guide pages and stores a flag so that later launches go straight to
 * MainActivity; either way the splash finishes. The skip button sends the same message at once.
 * onDestroy clears any pending message, and the back key is swallowed so the timer or the skip
 * button are the only ways forward.
 */
package com.quamemex.yiguhui.SplashAndLoginPage.Splash;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quamemex.yiguhui.Common.Activity.BaseActivity;
import com.quamemex.yiguhui.Common.Tools.AmcTools;
import com.quamemex.yiguhui.Common.Tools.DisplayMetricsTools;
import com.quamemex.yiguhui.Common.Tools.SharedPreferencesTools;
import com.quamemex.yiguhui.Common.View.ImageView.SplashImageView;
import com.quamemex.yiguhui.GAppliaction;
import com.quamemex.yiguhui.MainActivity;
import com.quamemex.yiguhui.R;

/**
 * 闪屏页面
 */
public class SplashActivity extends BaseActivity {
    /**
     * The value only tags the handler message; both the timer and the skip button post it.
     */
    private static final int TIOMEOUT = 4;// 定时设置

    /**
     * Delay of 3000 ms before leaving the splash on its own.
     */
    private static final int OUT_TIME = 1000 * 3;
    /**
     * When the key has never been saved, the read defaults to true, which is what marks a first
     * launch.
     */
    private final String KEY_SHOW_GUIDE = "showguide111";
    private SplashImageView splash_iv;


    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case TIOMEOUT:
                    // 首次启动时进入引导页
                    if (SharedPreferencesTools.getBoolean(SplashActivity.this, KEY_SHOW_GUIDE, true)) {
                        startActivity(new Intent(SplashActivity.this, ScrollSplashActivity.class));
                        // Saved as false right after the guide is started, so the guide branch
                        // runs only while the flag is still unset or true.
                        SharedPreferencesTools.saveBoolean(SplashActivity.this, KEY_SHOW_GUIDE, false);
                        SplashActivity.this.finish();
                    }
                    // 否则直接进入主页面
                    else {
                        // Later launches start MainActivity through the application context
                        // instead of this activity.
                        AmcTools.startActivitySafely(GAppliaction.getAppContext(),
                                new Intent(SplashActivity.this, MainActivity.class), false);
                        SplashActivity.this.finish();
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        handler.sendEmptyMessageDelayed(TIOMEOUT, OUT_TIME);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops a timer message that is still queued so no navigation starts after the activity is
        // gone.
        handler.removeMessages(TIOMEOUT);
    }

    private void initView() {

        RelativeLayout splashParent = new RelativeLayout(this);
        splashParent.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        splash_iv = new SplashImageView(this);

        RelativeLayout.LayoutParams splashParms = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        splash_iv.setLayoutParams(splashParms);
        splash_iv.setBackgroundColor(Color.TRANSPARENT);
        splash_iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        splash_iv.setCustomOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });
        splashParent.addView(splash_iv);
        RelativeLayout.LayoutParams skipParms = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Aligns the skip frame to the right edge; its distance from the top comes from the text's
        // margins inside the frame.
        skipParms.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        splashParent.addView(getSkipView(), skipParms);
        setContentView(splashParent);


    }

    /**
     * 屏蔽返回键事件
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        /**
         * 屏蔽该activity的返回键
         */
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Consuming the back key means the user cannot leave the splash before it moves on;
            // other keys keep their default handling.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 在闪屏页上增加一个跳过按钮
     */
    private View getSkipView() {
        TextView textView = new TextView(this);
        textView.setText(R.string.splash_skip);
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(getResources().getColor(R.color.white));
        textView.setBackgroundResource(R.drawable.splash_skip_bg);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.text_12sp));
        FrameLayout.LayoutParams textViewParms = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // With a translucent status bar, the bar height is added so the button sits below it; for
        // example, a 20 px margin and a 60 px bar give an 80 px top margin.
        if (DisplayMetricsTools.isTranslucentStatusCanBeEnable()) {// 沉浸式
            textViewParms.topMargin = getResources().getDimensionPixelSize(R.dimen.splash_skip_vertical_margin)
                    + DisplayMetricsTools.getStatesBarHeight();
        } else {
            textViewParms.topMargin = getResources().getDimensionPixelSize(R.dimen.splash_skip_vertical_margin);
        }

        textViewParms.rightMargin = getResources().getDimensionPixelSize(R.dimen.splash_skip_horizontal_margin);
        // Fixed width and height from dimension resources replace the WRAP_CONTENT size given in
        // the constructor.
        textViewParms.width = getResources().getDimensionPixelSize(R.dimen.splash_skip_width);
        textViewParms.height = getResources().getDimensionPixelSize(R.dimen.splash_skip_height);

        // The click listener sits on the wrapping frame, whose size includes the text's margins,
        // so taps in that margin area also skip.
        FrameLayout skip = new FrameLayout(this);
        skip.addView(textView, textViewParms);
        skip.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Removing first means the delayed message cannot fire a second time, and repeated
                // taps leave at most one queued message because each tap clears the previous one.
                handler.removeMessages(TIOMEOUT);
                handler.sendEmptyMessage(TIOMEOUT);
            }
        });
        return skip;
    }
}
