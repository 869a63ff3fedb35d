/*
 * Tabbed "my community" screen: a ViewPager holds three fragment pages and a SlidingTabLayout is
 * bound to it. The inner adapter takes its page count and tab titles from TITLE and picks the
 * fragment for each position.
 */
package com.quamemex.yiguhui.EPage.Tribe;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;

import com.quamemex.yiguhui.Common.Activity.ActionBarActivity;
import com.quamemex.yiguhui.Common.View.TabLayout.SlidingTabLayout;
import com.quamemex.yiguhui.EPage.Tribe.Page.Left.LeftPage;
import com.quamemex.yiguhui.EPage.Tribe.Page.Middle.MiddlePage;
import com.quamemex.yiguhui.EPage.Tribe.Page.Right.RightPage;
import com.quamemex.yiguhui.R;

/**
 * 列表标签
 */

public class TribeRecordActivity extends ActionBarActivity {
    /**
     * Its length sets the page count, and its order has to match the fragment order in getItem:
     * posts, replies to me, joined posts.
     */
    private final static String[] TITLE = new String[]{
            "我的帖子",
            "回复@我",
            "参与帖子"
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setPendingTransition(R.anim.slide_in_from_right, R.anim.one_slide_out_to_left,
                R.anim.one_slide_in_from_left, R.anim.slide_out_to_right);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pagee_tribe);
        initView();
    }

    private void initView() {
        setTitle("我的社区");
        final SlidingTabLayout mTabLayout = (SlidingTabLayout) findViewById(R.id.layout_tab_style);
        final ViewPager viewpager = (ViewPager) findViewById(R.id.viewpager);

        PagerAdapter adapter = new TribeIndicatorAdapter(getSupportFragmentManager());
        viewpager.setAdapter(adapter);
        // The tab layout is bound after the adapter is set, so the pager already has its pages
        // when the tabs are linked.
        mTabLayout.setViewPager(viewpager);
    }


    class TribeIndicatorAdapter extends FragmentPagerAdapter {

        TribeIndicatorAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment;
            // Position 0 gives LeftPage, 1 gives MiddlePage, and any other position gives
            // RightPage. FragmentPagerAdapter calls this only when it does not already hold a
            // fragment for that position.
            if (position == 0) {
                fragment = new LeftPage();
            } else if (position == 1) {
                fragment = new MiddlePage();
            } else {
                fragment = new RightPage();
            }

            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The modulo keeps the index inside the array; for example, position 4 gives 4 % 3 =
            // 1, which is "回复@我".
            return TITLE[position % TITLE.length];
        }

        @Override
        public int getCount() {
            return TITLE.length;
        }
    }
}
