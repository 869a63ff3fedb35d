/*
 * Shows a two-page pager under a sliding tab strip. On the first onCreateView it inflates the
 * layout, adjusts the tab bar's height and padding for a translucent status bar, and connects the
 * ViewPager to the strip. It keeps the inflated view in a field, so later calls detach that view
 * from its old parent and return it instead of inflating again. The inner adapter creates a new
 * page fragment for each position it is asked for and reads page titles from TITLE.
 */
package com.quamemex.yiguhui.APage;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quamemex.yiguhui.APage.Informaion.InformationFragment;
import com.quamemex.yiguhui.APage.Recommend.RecommendFragment;
import com.quamemex.yiguhui.Common.Tools.DisplayMetricsTools;
import com.quamemex.yiguhui.Common.View.TabLayout.SlidingTabLayout;
import com.quamemex.yiguhui.R;

public class APageFragment extends Fragment {
    public static final String PAGE_TAG = "APageFragment";
    /**
     * TITLE's length sets the page count, but getItem only builds fragments for positions 0 and 1,
     * so adding a title needs a matching branch there.
     */
    private static final String[] TITLE = new String[] { "推荐", "资讯" };
    public View view;

    // 重写父类onCreateView（）方法
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // A View can have only one parent, so the cached view is removed from its previous
        // container before it is returned to be attached again.
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
        } else {

            view = inflater.inflate(R.layout.main_page_a, container, false);
            DisplayMetricsTools.addHeightToTargetForTranslucentStateus(view.findViewById(R.id.layout_tab));
            DisplayMetricsTools.addPaddingHeightToTragetForTranslucentStatus(view.findViewById(R.id.layout_tab));
            initView();
        }
        return view;
    }

    private void initView() {
        SlidingTabLayout mTabLayout = (SlidingTabLayout) view.findViewById(R.id.layout_tab_style);
        ViewPager vpager = (ViewPager) view.findViewById(R.id.viewpager);
        // The pages are nested inside this fragment, so they are managed by the child fragment
        // manager rather than the activity's manager.
        PagerAdapter adapter = new MainTabPageIndicatorAdapter(getChildFragmentManager());
        vpager.setAdapter(adapter);
        mTabLayout.setViewPager(vpager);
    }

    // 内部类PagerAdapter
    class MainTabPageIndicatorAdapter extends FragmentPagerAdapter {

        MainTabPageIndicatorAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            // FragmentPagerAdapter calls this only when it holds no fragment for the position yet;
            // any position other than 0 or 1 returns null.
            if (position == 0) {
                fragment = new RecommendFragment();
            } else if (position == 1) {
                fragment = new InformationFragment();
            }
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The modulo keeps the index inside the array for any non-negative position, for
            // example position 3 gives 3 % 2 = 1, the second title.
            return TITLE[position % TITLE.length];
        }

        @Override
        public int getCount() {
            return TITLE.length;
        }
    }
}
