/*
 * Main screen with four bottom tabs in a FragmentTabHost. Each tab is bound to a fragment class by
 * a string tag and gets a custom indicator view with an icon, a badge image and a label. Each tab
 * view gets its own click listener that switches tabs only when that tab is not already current,
 * and the home tab is selected at startup. onNewIntent stores the new intent so later getIntent
 * calls see it.
 */
package com.quamemex.yiguhui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.quamemex.yiguhui.APage.APageFragment;
import com.quamemex.yiguhui.BPage.BFragmentOther;
import com.quamemex.yiguhui.CPage.CPageFragment;
import com.quamemex.yiguhui.Common.Activity.BaseActivity;
import com.quamemex.yiguhui.EPage.EFragment;

public class MainActivity extends BaseActivity {

    public static final String USE_SCHEME = "useScheme";
    public static final String TAB_HOME_TAG = "APageFragment";
    private LayoutInflater laoutiInflater;
    private FragmentTabHost mTabHost;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(USE_SCHEME, true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_main_tab);
        initView();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Without this, getIntent keeps returning the intent that first started the activity.
        setIntent(intent);
    }

    private void initView() {
        laoutiInflater = LayoutInflater.from(this);
        mTabHost = (FragmentTabHost) this.findViewById(android.R.id.tabhost);
        // setup must run before any addTab; the tab fragments are placed into layout_tab_content.
        mTabHost.setup(this, getSupportFragmentManager(), R.id.layout_tab_content);

        // Tags given here must match TAB_HOME_TAG and the strings in the click listeners below,
        // and the addTab order sets the child index used by getChildTabViewAt.
        mTabHost.addTab(getTabSpc("APageFragment", R.drawable.tab_item_pagea, 0, getString(R.string.main)),
                APageFragment.class, null);

        mTabHost.addTab(getTabSpc("BPageFragment", R.drawable.tab_item_pageb, 0, getString(R.string.community)),
                BFragmentOther.class, null);

        mTabHost.addTab(getTabSpc("CPageFragment", R.drawable.tab_item_pagec, 0, getString(R.string.store)),
                CPageFragment.class, null);
        mTabHost.addTab(getTabSpc("EFragment", R.drawable.tab_item_pagee, 0, getString(R.string.persion)),
                EFragment.class, null);

        TabWidget tabWidget = mTabHost.getTabWidget();

        // Setting a listener replaces the one TabWidget installs on each tab view, so a tap
        // switches tabs only through this call, and tapping the current tab does nothing.
        tabWidget.getChildTabViewAt(0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!(TAB_HOME_TAG).equals(mTabHost.getCurrentTabTag()))
                    mTabHost.setCurrentTabByTag(TAB_HOME_TAG);
            }
        });
        tabWidget.getChildTabViewAt(1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!"BPageFragment".equals(mTabHost.getCurrentTabTag()))
                    mTabHost.setCurrentTabByTag("BPageFragment");
            }
        });
        tabWidget.getChildTabViewAt(2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!"CPageFragment".equals(mTabHost.getCurrentTabTag()))
                    mTabHost.setCurrentTabByTag("CPageFragment");
            }
        });
        tabWidget.getChildTabViewAt(3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!"EFragment".equals(mTabHost.getCurrentTabTag()))
                    mTabHost.setCurrentTabByTag("EFragment");
            }
        });

        // Opens the home tab at startup.
        mTabHost.setCurrentTabByTag(TAB_HOME_TAG);
    }

    /**
     * tabText carries the label text itself, not a resource id; it is passed straight to setText.
     */
    private TabHost.TabSpec getTabSpc(String tag, int srcResId, int msgResId, String tabText) {
        return mTabHost.newTabSpec(tag).setIndicator(getTabItemView(srcResId, msgResId, tabText));
    }

    /**
     * Every tab passes msgResId 0, and setImageResource(0) leaves the badge image empty.
     */
    private View getTabItemView(int srcResId, int msgResId, String tabText) {
        View view = laoutiInflater.inflate(R.layout.layout_main_tab_item_view, null);

        ImageView imageView = (ImageView) view.findViewById(R.id.imageview);
        imageView.setImageResource(srcResId);

        ImageView msgView = (ImageView) view.findViewById(R.id.iv_message);
        msgView.setImageResource(msgResId);
        TextView textView = (TextView) view.findViewById(R.id.textview);
        textView.setText(tabText);

        return view;
    }

    public interface Data {
    }
}
