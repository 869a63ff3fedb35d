/*
 * Application subclass that stores itself in static fields in onCreate, so any code can reach the
 * application or its Context; both getters return null until onCreate has run.
 */
package com.quamemex.yiguhui;

import android.app.Application;
import android.content.Context;

public class GAppliaction extends Application {

    private static Context mContext;

    private static GAppliaction instance;

    public static final boolean DEBUG = BuildConfig.DEBUG;

    /** 是否启用透明状态栏 */
    public static final boolean TRANSLUCENT_STATES_ENABLE = true;

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = this;
        instance = this;

    }

    public static GAppliaction getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        return mContext;
    }
}
