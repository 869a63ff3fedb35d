/*
 * Base for home-page module views. Every constructor chains to the three-argument one, which calls
 * onInitView so a subclass builds its content during construction; bindData fills it with data
 * afterwards.
 */
package com.quamemex.yiguhui.Common.CommonType.BannerData;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.quamemex.yiguhui.MainActivity;

/**
 * 首页模块View：构造时由子类创建内容，再绑定数据
 */
public abstract class BaseHomeView extends FrameLayout {

    public BaseHomeView(Context context) {
        this(context, null);
    }

    public BaseHomeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseHomeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // This runs inside the base constructor, before a subclass's field initializers. A
        // subclass field with an initializer would therefore overwrite whatever onInitView stored
        // in it.
        onInitView(LayoutInflater.from(context));
    }

    protected abstract void onInitView(LayoutInflater inflater);

    public abstract void bindData(MainActivity.Data data);
}
