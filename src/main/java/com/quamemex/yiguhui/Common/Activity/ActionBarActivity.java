/*
 * Base activity that wraps every content view in a shared action bar layout. The content is placed
 * below the bar, the bar's widgets are looked up once, and the setters change their text, images,
 * visibility and click listeners. When content is set from a layout id, the activity label becomes
 * the title. The bar view is reported to BaseActivity as the target for status-bar height and
 * padding. Every setter uses the bar fields, so it must be called after setContentView.
 */
package com.quamemex.yiguhui.Common.Activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quamemex.yiguhui.R;

/**
 * 功能：自定义actionbar的activity
 */

public class ActionBarActivity extends BaseActivity {
    /**
     * Clickable back area; by default a click finishes the activity.
     */
    private LinearLayout leftIv;
    private TextView mCenterTv, mCenterNegativeTv;
    private ImageView mCenterIv;
    private TextView rightTv;
    private ImageView rightIv;
    private TextView nearRightTv;
    private ImageView nearRightIv;
    private RelativeLayout layout;
    private RelativeLayout mCenterLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void setContentView(int layoutResID) {
        // Inflated without a parent, so the root's own layout_* attributes are not applied; the
        // wrapper supplies MATCH_PARENT params instead.
        View contentView = getLayoutInflater().inflate(layoutResID, null);
        setContentView(contentView);
        // Runs after the wrapper exists, so the title view is already bound; getTitle returns the
        // activity label unless it was changed.
        CharSequence title = getTitle();
        if (title != null) {
            setActionBarTitle(title.toString());
        }
    }

    @Override
    public void setContentView(View view) {
        // Each call inflates a fresh bar layout, so calling setContentView again replaces the bar
        // and every widget reference.
        layout = (RelativeLayout) getLayoutInflater().inflate(R.layout.layout_actionbar, null);
        mCenterLayout = (RelativeLayout) layout.findViewById(R.id.rl_actionbar_center_add_layout);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.BELOW, R.id.rl_actionBar);
        // Inserted at index 1 and positioned below the bar view, filling the rest of the wrapper.
        layout.addView(view, 1, params);
        // The widgets must be bound and layout assigned before super.setContentView, because
        // BaseActivity then calls targetViewToAddHeight, which reads layout.
        initActionBar(layout);
        super.setContentView(layout);
    }

    @Override
    protected View targetViewToAddHeight() {

        // The bar receives both the extra height and the top padding for the translucent status
        // bar.
        return layout.findViewById(R.id.rl_actionBar);
    }

    @Override
    protected View targetViewToAddPaddingHeight() {
        return layout.findViewById(R.id.rl_actionBar);
    }




    public View addViewToCenterContainer(int viewId) {
        mCenterTv.setVisibility(View.GONE);
        mCenterLayout.setVisibility(View.VISIBLE);
        // Inflated against the container so it gets the right layout params, but not attached; it
        // is added explicitly on the next line.
        View mView = LayoutInflater.from(this).inflate(viewId, mCenterLayout, false);
        mCenterLayout.addView(mView);
        return mView;
    }

    public void addViewToCenterContainer(View view) {
        mCenterTv.setVisibility(View.GONE);
        mCenterLayout.setVisibility(View.VISIBLE);
        mCenterLayout.addView(view);
    }


    public void removeViewFromCenterContainer(View view) {
        mCenterLayout.removeView(view);
        // When the last custom view is removed, the text title is shown again.
        if (mCenterLayout.getChildCount() == 0) {
            mCenterLayout.setVisibility(View.GONE);
            mCenterTv.setVisibility(View.VISIBLE);
        }
    }

    private void initActionBar(View layout) {
        leftIv = (LinearLayout) layout.findViewById(R.id.iv_actionBar_left);
        mCenterTv = (TextView) layout.findViewById(R.id.tv_actionbar_middle_title);
        mCenterNegativeTv = (TextView) layout.findViewById(R.id.tv_actionbar_second_title);
        mCenterIv = (ImageView) layout.findViewById(R.id.iv_actionbar_middle_title);
        rightTv = (TextView) layout.findViewById(R.id.tv_actionbar_layout_right);
        rightIv = (ImageView) layout.findViewById(R.id.iv_actionbar_layout_right);
        nearRightTv = (TextView) layout.findViewById(R.id.tv_actionbar_right);
        nearRightIv = (ImageView) layout.findViewById(R.id.iv_actionbar_right);
        addLeftListener();
    }

    public void addLeftListener() {
        addLeftListener(null);
    }

    /**
     * Null restores the default behaviour of finishing the activity on click.
     */
    public void addLeftListener(View.OnClickListener listener) {
        if (listener == null) {
            leftIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackBtnClicked();
                }
            });
        } else {
            leftIv.setOnClickListener(listener);
        }
    }

    private void onBackBtnClicked() {
        finish();
    }

    public void hideBtnLeft() {
        if (leftIv != null) {
            leftIv.setVisibility(View.GONE);
        }
    }

    //自己定义的actionbar标题
    private void setActionBarTitle(String title) {
        setTitle(title, null);
    }

    //没有子标题的actionbar标题。
    public void setTitle(String title) {
        setTitle(title, null);
    }

    /**
     * @param mainTitle     主标题
     * @param negativeTitle 副标题
     */
    public void setTitle(String mainTitle, String negativeTitle) {
        // The main title is always set, but the subtitle is set and shown only for non-empty text,
        // so passing null leaves any earlier subtitle visible.
        mCenterTv.setText(mainTitle);
        if (!TextUtils.isEmpty(negativeTitle)) {
            mCenterNegativeTv.setText(negativeTitle);
            mCenterNegativeTv.setVisibility(View.VISIBLE);
        }
    }


    public void setTitleImage(int resId) {
        // -1 is the sentinel for no image; the image replaces both title texts.
        if (resId != -1) {
            mCenterTv.setVisibility(View.GONE);
            mCenterNegativeTv.setVisibility(View.GONE);
            mCenterIv.setImageResource(resId);
            mCenterIv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 右侧备用控件
     *
     */
    public void setRightImageResId(int resId) {
        // The right-side setters treat -1 or empty text as a no-op and only ever show views, never
        // hide them; a null listener leaves the previous one in place.
        if (resId != -1) {
            rightIv.setImageResource(resId);
            rightIv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 右侧备用控件
     *
     * @param listener
     */
    public void setRightImageClickListener(View.OnClickListener listener) {
        if (listener != null) {
            rightIv.setOnClickListener(listener);
        }
    }


    /**
     * 右侧文字
     */
    public void setRightText(String tag) {
        if (!TextUtils.isEmpty(tag)) {
            rightTv.setText(tag);
            rightTv.setVisibility(View.VISIBLE);
        }

    }

    /**
     * 右侧文字
     */
    public void setRightText(int tag) {
        if (tag != -1) {
            // Treated as a string resource id.
            rightTv.setText(tag);
            rightTv.setVisibility(View.VISIBLE);
        }

    }

    public void setRightTextClickListener(View.OnClickListener listener) {
        if (listener != null) {
            rightTv.setOnClickListener(listener);
        }
    }

    /**
     * 右侧第二备用控件
     */
    public void seRightSideImageResId(int resId) {
        if (resId != -1) {
            nearRightIv.setImageResource(resId);
            nearRightIv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 右侧第二备用控件
     *
     * @param listener
     */
    public void setRightSideImageClickListener(View.OnClickListener listener) {
        if (listener != null) {
            nearRightIv.setOnClickListener(listener);
        }
    }

    /**
     * 右侧第二文字
     */
    public void setRightSideText(String tag) {
        if (!TextUtils.isEmpty(tag)) {
            nearRightTv.setText(tag);
            nearRightTv.setVisibility(View.VISIBLE);
        }
    }

    public void setRightSideTextClickListener(View.OnClickListener listener) {
        if (listener != null) {
            nearRightTv.setOnClickListener(listener);
        }
    }
}
